// Stand-in for the host IDE's class com.m7.swing.resources.ResourceKeys: anchor class for the Swing images beside it.
package com.m7.swing.resources;

public class ResourceKeys
{
	public static Class baseClass()
	{
		return ResourceKeys.class;
	}
}
