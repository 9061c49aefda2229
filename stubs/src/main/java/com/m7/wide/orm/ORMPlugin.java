// Stand-in for the host IDE's class com.m7.wide.orm.ORMPlugin: the web-app plug-in that picks the web app's ORM provider from the registry.
package com.m7.wide.orm;

import com.m7.wide.LogMgr;
import com.m7.wide.eclipse.util.ExtensionPointUtil;
import com.m7.wide.webapp.DefaultWebAppPlugin;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPluginMetaData;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class ORMPlugin extends DefaultWebAppPlugin
{
	private ORMProvider mORMProvider;

	public ORMPlugin(WebAppPluginMetaData metaData, WebApp webApp)
	{
		super(metaData, webApp);
	}

	public synchronized ORMProvider getORMProvider()
	{
		if (mORMProvider == null)
		{
			ORMProvider first = null;
			for (IConfigurationElement element : ExtensionPointUtil.getConfigurationElementsFor("com.m7.nitrox.orm", "provider"))
			{
				if (element.getAttribute("id") == null || element.getAttribute("parent-id") != null)
				{
					continue;
				}
				ORMProvider provider = createProvider(element);
				if (provider != null && provider.isEnabled())
				{
					mORMProvider = provider;
					break;
				}
				if (first == null)
				{
					first = provider;
				}
			}
			if (mORMProvider == null)
			{
				mORMProvider = first;
			}
		}
		return mORMProvider;
	}

	public boolean isEnabled()
	{
		ORMProvider provider = getORMProvider();
		return provider != null && provider.isEnabled();
	}

	public void configurationChanged()
	{
		synchronized (this)
		{
			mORMProvider = null;
		}
		super.configurationChanged();
	}

	private ORMProvider createProvider(IConfigurationElement element)
	{
		String className = element.getAttribute("class");
		try
		{
			Class<?> cls = Platform.getBundle(element.getNamespaceIdentifier()).loadClass(className);
			return (ORMProvider) cls.getConstructor(WebApp.class).newInstance(getWebApp());
		}
		catch (Exception | LinkageError e)
		{
			LogMgr.getUnhandledExceptionLogger().error("ORMPlugin: cannot create ORM provider " + className, e);
			return null;
		}
	}
}
