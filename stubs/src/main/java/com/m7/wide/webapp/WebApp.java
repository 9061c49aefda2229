// Stand-in for the host IDE's class com.m7.wide.webapp.WebApp: the web application of a project, with its plug-ins and Java class path.
package com.m7.wide.webapp;

import com.m7.wide.LogMgr;
import com.m7.wide.project.WebProject;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebApp
{
	private final WebProject mProject;
	private WebAppPlugin[] mPlugins;

	public WebApp(WebProject project)
	{
		mProject = project;
	}

	public WebProject getProject()
	{
		return mProject;
	}

	public synchronized WebAppPlugin[] getPlugins()
	{
		if (mPlugins == null)
		{
			List<WebAppPlugin> plugins = new ArrayList<>();
			for (WebAppPluginMetaData md : WebAppPluginMetaData.getAllMetaData())
			{
				try
				{
					plugins.add(md.createPlugin(this));
				}
				catch (ReflectiveOperationException | RuntimeException | LinkageError e)
				{
					LogMgr.getUnhandledExceptionLogger().error("cannot create web-app plug-in " + md.getType(), e);
				}
			}
			mPlugins = plugins.toArray(new WebAppPlugin[0]);
		}
		return mPlugins;
	}

	public WebAppPlugin getPlugin(String pluginType)
	{
		for (WebAppPlugin p : getPlugins())
		{
			if (pluginType.equals(p.getMetaData().getType()))
			{
				return p;
			}
		}
		return null;
	}

	public String getDocType(URL url)
	{
		for (WebAppPlugin p : getPlugins())
		{
			String docType = p.mapUrlToDocType(url);
			if (docType != null)
			{
				return docType;
			}
		}
		return null;
	}

	public File[] getSourceFolders()
	{
		return readClasspath("src").toArray(new File[0]);
	}

	public File[] getLibraryJars()
	{
		return readClasspath("lib").toArray(new File[0]);
	}

	public File getClassesFolder()
	{
		List<File> output = readClasspath("output");
		return output.isEmpty() ? null : output.get(0);
	}

	public DataType getDataType(String className, Object ignored)
	{
		return new DataType(className);
	}

	private List<File> readClasspath(String kind)
	{
		List<File> files = new ArrayList<>();
		File projectFolder = mProject.getProjectFolder();
		File classpath = new File(projectFolder, ".classpath");
		if (!classpath.isFile())
		{
			return files;
		}
		try
		{
			NodeList entries = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(classpath)
				.getElementsByTagName("classpathentry");
			for (int i = 0; i < entries.getLength(); i++)
			{
				Element entry = (Element) entries.item(i);
				String path = entry.getAttribute("path");
				if (kind.equals(entry.getAttribute("kind")) && !path.isEmpty())
				{
					File f = new File(path);
					files.add(f.isAbsolute() && f.exists() ? f : new File(projectFolder, path));
				}
			}
		}
		catch (Exception e)
		{
			LogMgr.getUnhandledExceptionLogger().error("cannot read " + classpath, e);
		}
		return files;
	}
}
