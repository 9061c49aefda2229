// Stand-in for the host IDE's class com.m7.util.UrlUtil: URL file name, relative resolution and file: URL to File.
package com.m7.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class UrlUtil
{
	public static String getUrlFileName(URL url)
	{
		String path = url == null ? null : url.getPath();
		if (path == null || path.isEmpty() || path.endsWith("/"))
		{
			return null;
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static URL resolveUri(URL base, String relative)
	{
		try
		{
			return new URL(base, relative);
		}
		catch (MalformedURLException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	public static File getUrlFile(URL url)
	{
		if (url == null || !"file".equals(url.getProtocol()))
		{
			return null;
		}
		try
		{
			return new File(url.toURI());
		}
		catch (URISyntaxException | IllegalArgumentException e)
		{
			return new File(url.getPath());
		}
	}
}
