// Stand-in for the host IDE's class com.m7.wide.orm.ORMProvider: an object-relational mapping framework of a web app.
package com.m7.wide.orm;

import com.m7.wide.webapp.WebApp;

import java.net.URL;

public abstract class ORMProvider
{
	private final WebApp mWebApp;

	public ORMProvider(WebApp webApp)
	{
		mWebApp = webApp;
	}

	public WebApp getWebApp()
	{
		return mWebApp;
	}

	public abstract ORMConfigurator getConfigurator();

	public abstract String getDisplayName();

	public URL getIconUrl()
	{
		return null;
	}

	public boolean isEnabled()
	{
		ORMConfigurator configurator = getConfigurator();
		return configurator != null && configurator.getConfigFileUrl() != null;
	}
}
