// Stand-in for the host IDE's class com.m7.util.FileUtil: file URL, extension and relative path helpers.
package com.m7.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class FileUtil
{
	public static URL getFileUrl(File file)
	{
		try
		{
			return file.getAbsoluteFile().toURI().toURL();
		}
		catch (MalformedURLException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	public static String getFileExtension(String fileName)
	{
		if (fileName == null)
		{
			return null;
		}
		int dot = fileName.lastIndexOf('.');
		return dot < 0 || dot < fileName.lastIndexOf('/') ? null : fileName.substring(dot + 1);
	}

	public static String getRelative(File root, File file)
	{
		String rootPath = root.getAbsoluteFile().toPath().normalize().toString();
		String filePath = file.getAbsoluteFile().toPath().normalize().toString();
		if (filePath.equals(rootPath))
		{
			return "";
		}
		if (filePath.startsWith(rootPath + File.separator))
		{
			return filePath.substring(rootPath.length() + 1).replace(File.separatorChar, '/');
		}
		return filePath;
	}
}
