// Stand-in for the host IDE's class com.bea.workshop.common.util.classloader.JarClassLoader: a URL class loader over class folders and jars, closable without checked exceptions.
package com.bea.workshop.common.util.classloader;

import com.m7.wide.LogMgr;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

public class JarClassLoader extends URLClassLoader
{
	public JarClassLoader(URL[] urls, ClassLoader parent)
	{
		super(urls, parent);
	}

	@Override
	public void close()
	{
		try
		{
			super.close();
		}
		catch (IOException e)
		{
			LogMgr.getUnhandledExceptionLogger().error("JarClassLoader.close", e);
		}
	}
}
