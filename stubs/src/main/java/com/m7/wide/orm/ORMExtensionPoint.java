// Stand-in for the host IDE's class com.m7.wide.orm.ORMExtensionPoint: one registered JPA provider with the facet it needs.
package com.m7.wide.orm;

public class ORMExtensionPoint
{
	private final ORMProvider mProvider;
	private final String mFacet;
	private final String mVersion;

	public ORMExtensionPoint(ORMProvider provider, String facetId, String version)
	{
		mProvider = provider;
		mFacet = facetId;
		mVersion = version;
	}

	public ORMProvider getProvider()
	{
		return mProvider;
	}

	public String getFacet()
	{
		return mFacet;
	}

	public String getVersion()
	{
		return mVersion;
	}
}
