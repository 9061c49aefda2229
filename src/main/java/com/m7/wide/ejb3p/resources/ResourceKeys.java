/*
 * Builds dotted base names by joining the package name derived from this class's name with one of
 * four fixed file names, one method per name, and also returns the class itself.
 */
package com.m7.wide.ejb3p.resources;

import com.m7.util.ObjectUtil;

public class ResourceKeys
{
	/**
	 * Each constant goes after a dot, so a package prefix p gives p.resources here.
	 */
	private static final String RSRC_FILE_NAME = "resources";
	private static final String MAPPING_RSRC_FILE_NAME = "mapping-resources";
	private static final String CONFIG_RSRC_FILE_NAME = "config-resources";
	private static final String ACTION_RSRC_FILE_NAME = "action-resources";

	public static String baseName()
	{
		// The prefix is worked out again on every call, not cached.
		return ObjectUtil.getPackageName(ResourceKeys.class.getName()) + "." + RSRC_FILE_NAME;
	}
	
	public static Class baseClass()
	{
		return ResourceKeys.class;
	}
	
	public static String configBaseName()
	{
		return ObjectUtil.getPackageName(ResourceKeys.class.getName()) + "." + CONFIG_RSRC_FILE_NAME;
	}

	public static String mappingBaseName()
	{
		return ObjectUtil.getPackageName(ResourceKeys.class.getName()) + "." + MAPPING_RSRC_FILE_NAME;
	}	

	public static String actionBaseName()
	{
		return ObjectUtil.getPackageName(ResourceKeys.class.getName()) + "." + ACTION_RSRC_FILE_NAME;
	}
}
