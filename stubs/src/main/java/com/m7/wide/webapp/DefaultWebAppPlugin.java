// Stand-in for the host IDE's class com.m7.wide.webapp.DefaultWebAppPlugin: base web-app plug-in holding its metadata and web app.
package com.m7.wide.webapp;

import java.net.URL;

public class DefaultWebAppPlugin implements WebAppPlugin
{
	private final WebAppPluginMetaData mMetaData;
	private final WebApp mWebApp;

	public DefaultWebAppPlugin(WebAppPluginMetaData metaData, WebApp webApp)
	{
		mMetaData = metaData;
		mWebApp = webApp;
	}

	public WebAppPluginMetaData getMetaData()
	{
		return mMetaData;
	}

	public WebApp getWebApp()
	{
		return mWebApp;
	}

	public String mapUrlToDocType(URL url)
	{
		return null;
	}

	public boolean isEnabled()
	{
		return true;
	}

	public void configurationChanged()
	{
	}

	public String computeFacetVersion()
	{
		return null;
	}
}
