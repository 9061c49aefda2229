// Stand-in for the host IDE's class com.m7.wide.eclipse.project.facet.FacetUtil: facet look-ups on workspace projects and pending wizard actions (WST facet core).
package com.m7.wide.eclipse.project.facet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.ui.IWizardContext;

public class FacetUtil
{
	public static final String NewWebProjectWizard_New = "Configuring the new project's facets";

	public static IProject getProject(String projectName)
	{
		if (projectName == null || projectName.length() == 0)
		{
			return null;
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		return project.exists() ? project : null;
	}

	public static IProjectFacetVersion getProjectFacetVersion(IProject project, String facetId)
	{
		if (project == null || !project.isOpen() || !ProjectFacetsManager.isProjectFacetDefined(facetId))
		{
			return null;
		}
		try
		{
			IFacetedProject facetedProject = ProjectFacetsManager.create(project);
			return facetedProject == null ? null
					: facetedProject.getProjectFacetVersion(ProjectFacetsManager.getProjectFacet(facetId));
		}
		catch (CoreException e)
		{
			return null;
		}
	}

	public static IFacetedProject.Action getInstalledAction(IWizardContext context, String facetId)
	{
		return getAction(context, facetId, IFacetedProject.Action.Type.INSTALL);
	}

	public static IFacetedProject.Action getVersionChangeAction(IWizardContext context, String facetId)
	{
		return getAction(context, facetId, IFacetedProject.Action.Type.VERSION_CHANGE);
	}

	private static IFacetedProject.Action getAction(IWizardContext context, String facetId,
			IFacetedProject.Action.Type type)
	{
		if (context == null || context.getActions() == null)
		{
			return null;
		}
		for (IFacetedProject.Action action : context.getActions())
		{
			if (action.getType() == type
					&& action.getProjectFacetVersion().getProjectFacet().getId().equals(facetId))
			{
				return action;
			}
		}
		return null;
	}
}
