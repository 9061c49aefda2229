// Stand-in for the host IDE's class com.m7.wide.webapp.WebAppPluginMetaData: a web-app plug-in type declared in the com.m7.wide.webapp.plugins registry.
package com.m7.wide.webapp;

import com.m7.wide.eclipse.util.ExtensionPointUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class WebAppPluginMetaData
{
	private static List<WebAppPluginMetaData> sAll;

	private final IConfigurationElement mElement;
	private URL mUrl;

	private WebAppPluginMetaData(IConfigurationElement element)
	{
		mElement = element;
	}

	static synchronized List<WebAppPluginMetaData> getAllMetaData()
	{
		if (sAll == null || sAll.isEmpty())
		{
			List<WebAppPluginMetaData> all = new ArrayList<>();
			for (IConfigurationElement e : ExtensionPointUtil.getConfigurationElementsFor("com.m7.wide.webapp", "plugins"))
			{
				if ("plugin".equals(e.getName()))
				{
					all.add(new WebAppPluginMetaData(e));
				}
			}
			sAll = all;
		}
		return sAll;
	}

	public static WebAppPluginMetaData getMetaDataByType(String pluginType)
	{
		for (WebAppPluginMetaData md : getAllMetaData())
		{
			if (pluginType.equals(md.getType()))
			{
				return md;
			}
		}
		return null;
	}

	public static WebAppPluginMetaData getMetaDataForDocType(String docType)
	{
		for (WebAppPluginMetaData md : getAllMetaData())
		{
			if (md.getDocTypeElement(docType) != null)
			{
				return md;
			}
		}
		return null;
	}

	public String getType()
	{
		return mElement.getAttribute("type");
	}

	public synchronized URL getUrl()
	{
		if (mUrl == null)
		{
			try
			{
				Bundle bundle = getBundle();
				for (String path : Collections.list(bundle.getEntryPaths("/")))
				{
					FileLocator.toFileURL(bundle.getEntry(path));
				}
				URL url = FileLocator.toFileURL(bundle.getEntry("/"));
				mUrl = url.toExternalForm().endsWith("/") ? url : new URL(url.toExternalForm() + "/");
			}
			catch (IOException e)
			{
				throw new IllegalStateException("no folder for bundle " + getBundle().getSymbolicName(), e);
			}
		}
		return mUrl;
	}

	public Class loadClass(String className) throws ClassNotFoundException
	{
		return getBundle().loadClass(className);
	}

	public String getDocTypeAttribute(String docType, String attr)
	{
		IConfigurationElement e = getDocTypeElement(docType);
		return e == null ? null : e.getAttribute(attr);
	}

	WebAppPlugin createPlugin(WebApp webApp) throws ReflectiveOperationException
	{
		Class<?> cls = loadClass(mElement.getAttribute("class"));
		return (WebAppPlugin) cls.getConstructor(WebAppPluginMetaData.class, WebApp.class).newInstance(this, webApp);
	}

	private IConfigurationElement getDocTypeElement(String docType)
	{
		for (IConfigurationElement e : mElement.getChildren("document-type"))
		{
			if (docType.equals(e.getAttribute("id")))
			{
				return e;
			}
		}
		return null;
	}

	private Bundle getBundle()
	{
		return Platform.getBundle(mElement.getContributor().getName());
	}
}
