// Stand-in for the host IDE's start-up (class com.m7.wide.eclipse.HostPlatform): launches Equinox through Atomos on the class path and opens workspace projects.
package com.m7.wide.eclipse;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.connect.ConnectFrameworkFactory;
import org.osgi.framework.launch.Framework;

public class HostPlatform
{
	private static final List<String> START_FIRST = Arrays.asList("org.apache.felix.scr", "org.eclipse.equinox.common",
		"org.eclipse.core.jobs", "org.eclipse.equinox.registry", "org.eclipse.equinox.preferences",
		"org.eclipse.core.contenttype", "org.eclipse.equinox.app", "org.eclipse.core.runtime");

	private static Framework sFramework;

	public static synchronized void start(Path workFolder) throws BundleException
	{
		if (sFramework != null)
		{
			return;
		}
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_STORAGE, workFolder.resolve("osgi-storage").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put("osgi.instance.area", workFolder.resolve("workspace").toUri().toString());
		config.put("osgi.user.area", workFolder.resolve("user").toUri().toString());
		config.put("atomos.content.start", "false");
		Atomos atomos = Atomos.newAtomos(config);
		Framework framework = ServiceLoader.load(ConnectFrameworkFactory.class, HostPlatform.class.getClassLoader())
			.findFirst().orElseThrow().newFramework(config, new DirEntriesFix(atomos.getModuleConnector()));
		framework.start();
		List<Bundle> bundles = new ArrayList<>(Arrays.asList(framework.getBundleContext().getBundles()));
		bundles.sort(Comparator.comparingInt(b ->
		{
			int i = START_FIRST.indexOf(b.getSymbolicName());
			return i < 0 ? START_FIRST.size() : i;
		}));
		for (Bundle b : bundles)
		{
			if (b.getState() != Bundle.ACTIVE && b.getHeaders("").get(Constants.FRAGMENT_HOST) == null)
			{
				try
				{
					b.start();
				}
				catch (BundleException | RuntimeException e)
				{
					Throwable root = e;
					while (root.getCause() != null)
					{
						root = root.getCause();
					}
					System.out.println("cannot start " + b.getSymbolicName() + ": " + e
						+ (root != e ? " (root cause: " + root + ")" : ""));
				}
			}
		}
		sFramework = framework;
	}

	public static IProject openProject(File folder) throws CoreException
	{
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		File location = folder.getAbsoluteFile();
		IProject project = workspace.getRoot().getProject(location.getName());
		if (!project.exists())
		{
			IProjectDescription description = workspace.newProjectDescription(project.getName());
			File defaultLocation = new File(workspace.getRoot().getLocation().toFile(), project.getName());
			if (!location.equals(defaultLocation))
			{
				description.setLocation(new org.eclipse.core.runtime.Path(location.getPath()));
			}
			project.create(description, null);
		}
		project.open(null);
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		return project;
	}
}
