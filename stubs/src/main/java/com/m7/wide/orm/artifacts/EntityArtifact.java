// Stand-in for the host IDE's class com.m7.wide.orm.artifacts.EntityArtifact: an entity class as a project artifact (class name and source).
package com.m7.wide.orm.artifacts;

import java.net.URL;

public class EntityArtifact
{
	private final String mClassName;
	private final URL mUrl;

	public EntityArtifact(String className, URL url)
	{
		mClassName = className;
		mUrl = url;
	}

	public String getClassName()
	{
		return mClassName;
	}

	public URL getUrl()
	{
		return mUrl;
	}

	public String toString()
	{
		return mClassName;
	}
}
