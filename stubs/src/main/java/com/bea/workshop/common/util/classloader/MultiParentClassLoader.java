// Stand-in for the host IDE's class com.bea.workshop.common.util.classloader.MultiParentClassLoader: delegates to several parent loaders in order.
package com.bea.workshop.common.util.classloader;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class MultiParentClassLoader extends ClassLoader
{
	private final ClassLoader[] mParents;

	public MultiParentClassLoader(ClassLoader[] parents)
	{
		super(null);
		mParents = parents.clone();
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException
	{
		for (ClassLoader parent : mParents)
		{
			try
			{
				return parent.loadClass(name);
			}
			catch (ClassNotFoundException e)
			{
			}
		}
		throw new ClassNotFoundException(name);
	}

	@Override
	protected URL findResource(String name)
	{
		for (ClassLoader parent : mParents)
		{
			URL url = parent.getResource(name);
			if (url != null)
			{
				return url;
			}
		}
		return null;
	}

	@Override
	protected Enumeration<URL> findResources(String name) throws IOException
	{
		List<URL> urls = new ArrayList<>();
		for (ClassLoader parent : mParents)
		{
			urls.addAll(Collections.list(parent.getResources(name)));
		}
		return Collections.enumeration(urls);
	}
}
