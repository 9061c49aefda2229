// Stand-in for the host IDE's class com.m7.util.ObjectUtil: qualified-name splitting and null-safe equality.
package com.m7.util;

public class ObjectUtil
{
	public static String getPackageName(String className)
	{
		int dot = className.lastIndexOf('.');
		return dot < 0 ? "" : className.substring(0, dot);
	}

	public static String getClassName(String qualifiedName)
	{
		return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
	}

	public static boolean equalObjects(Object o1, Object o2)
	{
		return o1 == null ? o2 == null : o1.equals(o2);
	}
}
