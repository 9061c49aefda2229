// Stand-in for the host IDE's class com.m7.wide.eclipse.jsp.NewExampleProjectAction: creates a workspace project from an example contributed under com.m7.wide.eclipse.examples.
package com.m7.wide.eclipse.jsp;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.osgi.framework.Bundle;

public class NewExampleProjectAction extends Action
{
	private final String mExampleId;

	private IProject mCreatedProject;

	public NewExampleProjectAction(String exampleId)
	{
		mExampleId = exampleId;
		IConfigurationElement example = findExample();
		setText(example != null && example.getAttribute("name") != null ? example.getAttribute("name") : exampleId);
	}

	public IProject getCreatedProject()
	{
		return mCreatedProject;
	}

	@Override
	public void run()
	{
		IConfigurationElement example = findExample();
		if (example == null)
		{
			throw new IllegalStateException("No example " + mExampleId + " under " + EXTENSION_POINT);
		}
		try
		{
			Bundle bundle = Platform.getBundle(example.getNamespaceIdentifier());
			URL entry = bundle.getEntry(example.getAttribute("folder"));
			if (entry == null)
			{
				throw new IOException("Missing folder " + example.getAttribute("folder") + " in " + bundle.getSymbolicName());
			}
			File source = new File(FileLocator.toFileURL(entry).getPath());

			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();
			String baseName = example.getAttribute("name") != null ? example.getAttribute("name") : mExampleId;
			String name = baseName;
			for (int i = 2; root.getProject(name).exists() || root.getLocation().append(name).toFile().exists(); i++)
			{
				name = baseName + " " + i;
			}
			File target = root.getLocation().append(name).toFile();
			copyFolder(source.toPath(), target.toPath());

			IProject project = root.getProject(name);
			File dotProject = new File(target, ".project");
			IProjectDescription description;
			if (dotProject.isFile())
			{
				description = workspace.loadProjectDescription(
						org.eclipse.core.runtime.Path.fromOSString(dotProject.getAbsolutePath()));
				description.setName(name);
				description.setLocation(null);
			}
			else
			{
				description = workspace.newProjectDescription(name);
			}
			workspace.run(monitor ->
			{
				project.create(description, monitor);
				project.open(monitor);
				project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
			}, null);
			mCreatedProject = project;
		}
		catch (IOException | CoreException e)
		{
			throw new IllegalStateException("Could not create the example project " + mExampleId + ": " + e.getMessage(), e);
		}
	}

	private IConfigurationElement findExample()
	{
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry != null)
		{
			for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT))
			{
				if ("example".equals(element.getName()) && mExampleId.equals(element.getAttribute("id")))
				{
					return element;
				}
			}
		}
		return null;
	}

	private static void copyFolder(Path source, Path target) throws IOException
	{
		try (Stream<Path> paths = Files.walk(source))
		{
			for (Path path : (Iterable<Path>) paths::iterator)
			{
				Path to = target.resolve(source.relativize(path).toString());
				if (Files.isDirectory(path))
				{
					Files.createDirectories(to);
				}
				else
				{
					Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static final String EXTENSION_POINT = "com.m7.wide.eclipse.examples";
}
