// Stand-in for the host IDE's class com.m7.wide.eclipse.project.property.WebProjectPropertyPage: base of the project property pages of a web project.
package com.m7.wide.eclipse.project.property;

import com.m7.wide.project.WebProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;

public abstract class WebProjectPropertyPage extends PropertyPage
{
	public IProject getProject()
	{
		return getElement() == null ? null : Adapters.adapt(getElement(), IProject.class);
	}

	public WebProject getWebProject()
	{
		IProject project = getProject();
		return project == null ? null : WebProject.getWebProject(project);
	}

	protected Control createNoFacetContents(Composite parent, String message, String linkText)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		new Label(composite, SWT.WRAP).setText(message);
		Link link = new Link(composite, SWT.NONE);
		link.setText("<a>" + linkText + "</a>");
		if (getContainer() instanceof IWorkbenchPreferenceContainer)
		{
			IWorkbenchPreferenceContainer container = (IWorkbenchPreferenceContainer) getContainer();
			link.addListener(SWT.Selection, e -> container.openPage(FACETS_PAGE_ID, null));
		}
		else
		{
			link.setEnabled(false);
		}
		return composite;
	}

	protected void rebuildProjectArtifacts()
	{
		try
		{
			getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
		}
		catch (CoreException e)
		{
			setErrorMessage(e.getMessage());
		}
	}

	private static final String FACETS_PAGE_ID = "org.eclipse.wst.common.project.facet.ui.FacetsPropertyPage";
}
