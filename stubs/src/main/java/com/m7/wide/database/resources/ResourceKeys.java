// Stand-in for the host IDE's class com.m7.wide.database.resources.ResourceKeys: anchors the database images (conn.gif) for class-relative loading.
package com.m7.wide.database.resources;

public class ResourceKeys
{
	public static Class baseClass()
	{
		return ResourceKeys.class;
	}
}
