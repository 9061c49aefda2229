// Stand-in for the host IDE's class com.m7.wide.jsp.facet.FacetInstallUtil: shared steps of the facet install delegates (project checks, telling the web-app plug-ins).
package com.m7.wide.jsp.facet;

import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.WebAppPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class FacetInstallUtil
{
	public static void ensureValidWebProject(IProject project) throws CoreException
	{
		if (project == null || !project.exists() || !project.isOpen())
		{
			String name = project == null ? null : project.getName();
			throw new CoreException(new Status(IStatus.ERROR, "com.m7.wide.host",
					"The project " + name + " does not exist or is not open."));
		}
	}

	public static WebProject getValidWebProject(IProject project)
	{
		return WebProject.getWebProject(project);
	}

	public static void facetInstalled(IProject project, WebAppPlugin[] plugins, IProgressMonitor monitor,
			String taskName) throws CoreException
	{
		monitor.subTask(taskName);
		for (WebAppPlugin plugin : plugins)
		{
			if (plugin != null)
			{
				plugin.configurationChanged();
			}
		}
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
	}
}
