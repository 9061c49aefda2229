// Stand-in for the host IDE's class com.m7.util.TypeUtil: tells Java primitive type names.
package com.m7.util;

import java.util.Set;

public class TypeUtil
{
	private static final Set<String> PRIMITIVES = Set.of("boolean", "byte", "char", "short", "int", "long", "float",
		"double", "void");

	public static boolean isPrimitive(String typeName)
	{
		return PRIMITIVES.contains(typeName);
	}
}
