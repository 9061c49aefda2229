// Stand-in for the host IDE's interface com.m7.wide.webapp.WebAppPlugin: a feature plug-in attached to a web app.
package com.m7.wide.webapp;

import java.net.URL;

public interface WebAppPlugin
{
	WebAppPluginMetaData getMetaData();

	WebApp getWebApp();

	String mapUrlToDocType(URL url);

	boolean isEnabled();

	void configurationChanged();

	String computeFacetVersion();
}
