// Stand-in for the host IDE's class com.m7.wide.javasrc.JavaSrcUriResolver: finds a resource path on a web app's source folders.
package com.m7.wide.javasrc;

import com.m7.wide.webapp.WebApp;

import java.io.File;

public class JavaSrcUriResolver
{
	private final WebApp mWebApp;

	public JavaSrcUriResolver(WebApp webApp)
	{
		mWebApp = webApp;
	}

	public File resolve(String uri)
	{
		for (File folder : mWebApp.getSourceFolders())
		{
			File file = new File(folder, uri);
			if (file.exists())
			{
				return file;
			}
		}
		return null;
	}
}
