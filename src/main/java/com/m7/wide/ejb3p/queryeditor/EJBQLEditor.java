/*
 * Describes the EJB QL query editor to the query tool. It creates a new EJB3QueryEditorPart on
 * each request and supplies the title, open-action texts and open icon from the action resource
 * bundle.
 */
package com.m7.wide.ejb3p.queryeditor;

import com.m7.wide.eclipse.database.xaminer.query.QueryEditor;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorPart;

public class EJBQLEditor implements QueryEditor
{
	
	public EJBQLEditor(){
		
	}
	
	
	public IEditorPart createEditor()
	{
		return new EJB3QueryEditorPart();			
	}
	
	public String getEditorTitle(){
		return EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "ejbql.editor.title");
	}
	
	public String getOpenActionName(){
		return EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "ejbql.editor.open");
	}
	
	/**
	 * The description and the tooltip use the same message key as the action name, so all three
	 * show the same text.
	 */
	public String getOpenActionDescription(){
		return EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "ejbql.editor.open");
	}
	
	public String getOpenActionToolTip(){
		return EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "ejbql.editor.open");
	}
	
	
	public ImageDescriptor getOpenActionImageDescriptor()
	{
		return ImageDescriptor.createFromFile(ResourceKeys.baseClass(), "images/openejbqleditor.gif");
	}

}
