/*
 * Toolbar action that runs the query of its EJB3QueryEditorPart. Its label, description, tooltip
 * and icon come from the action resource bundle.
 */
package com.m7.wide.ejb3p.queryeditor;

import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class ExecuteQueryAction extends Action
{
	EJB3QueryEditorPart mQueryViewer;
	
	public ExecuteQueryAction (EJB3QueryEditorPart part){		
		super(EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "ejbql.excecute.title"));
		
		setDescription(EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "ejbql.excecute.desc"));
		setToolTipText(EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "ejbql.excecute.tooltip"));
		setImageDescriptor(ImageDescriptor.createFromFile(ResourceKeys.baseClass(), "images/ejbqlexecute.gif"));		
		mQueryViewer = part;		
	}	
	
	/**
	 * Overrides enablement so the action is reported as enabled whatever state the base class
	 * tracks.
	 */
	public boolean isEnabled(){
		return true;
	}
	
	public void run(){	
		mQueryViewer.executeQuery();
	}
}
