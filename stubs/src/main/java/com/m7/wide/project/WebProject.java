// Stand-in for the host IDE's class com.m7.wide.project.WebProject: a workspace project with its properties file and its web app.
package com.m7.wide.project;

import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class WebProject
{
	private static final String PROPERTIES_FILE = ".wideproject";
	private static final Map<IProject, WebProject> PROJECTS = new HashMap<>();

	private final IProject mProject;
	private WebApp mWebApp;

	private WebProject(IProject project)
	{
		mProject = project;
	}

	public static synchronized WebProject getWebProject(IProject project)
	{
		if (project == null || !project.isOpen())
		{
			return null;
		}
		return PROJECTS.computeIfAbsent(project, WebProject::new);
	}

	public IProject getProject()
	{
		return mProject;
	}

	public File getProjectFolder()
	{
		return mProject.getLocation().toFile();
	}

	public synchronized String getProperty(String name)
	{
		try
		{
			return load().getProperty(name);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("cannot read " + getPropertiesFile(), e);
		}
	}

	public synchronized boolean setProperty(String name, String value) throws IOException
	{
		Properties props = load();
		if (Objects.equals(props.getProperty(name), value))
		{
			return false;
		}
		if (value == null)
		{
			props.remove(name);
		}
		else
		{
			props.setProperty(name, value);
		}
		try (OutputStream out = Files.newOutputStream(getPropertiesFile().toPath()))
		{
			props.store(out, "project properties");
		}
		try
		{
			mProject.getFile(PROPERTIES_FILE).refreshLocal(IResource.DEPTH_ZERO, null);
		}
		catch (CoreException e)
		{
			throw new IOException(e);
		}
		return true;
	}

	public synchronized WebApp getWebApp(int index)
	{
		if (index != 0)
		{
			return null;
		}
		if (mWebApp == null)
		{
			mWebApp = new File(getProjectFolder(), ".classpath").isFile() ? new JavaWebApp(this) : new WebApp(this);
		}
		return mWebApp;
	}

	private File getPropertiesFile()
	{
		return new File(getProjectFolder(), PROPERTIES_FILE);
	}

	private Properties load() throws IOException
	{
		Properties props = new Properties();
		File file = getPropertiesFile();
		if (file.isFile())
		{
			try (InputStream in = Files.newInputStream(file.toPath()))
			{
				props.load(in);
			}
		}
		return props;
	}
}
