// Stand-in for the host IDE's class com.m7.util.ReflectionUtil: finds a method by class and parameter type names.
package com.m7.util;

import java.lang.reflect.Method;
import java.util.Map;

public class ReflectionUtil
{
	private static final Map<String, Class<?>> PRIMITIVES = Map.of("boolean", boolean.class, "byte", byte.class,
		"char", char.class, "short", short.class, "int", int.class, "long", long.class, "float", float.class,
		"double", double.class);

	public static Method findMethod(ClassLoader loader, String className, String methodName, String[] paramTypeNames)
		throws ClassNotFoundException
	{
		Class<?> cls = Class.forName(className, false, loader);
		Class<?>[] paramTypes = new Class<?>[paramTypeNames.length];
		for (int i = 0; i < paramTypeNames.length; i++)
		{
			Class<?> p = PRIMITIVES.get(paramTypeNames[i]);
			paramTypes[i] = p != null ? p : Class.forName(paramTypeNames[i], false, loader);
		}
		try
		{
			return cls.getMethod(methodName, paramTypes);
		}
		catch (NoSuchMethodException e)
		{
		}
		for (Class<?> c = cls; c != null; c = c.getSuperclass())
		{
			try
			{
				Method m = c.getDeclaredMethod(methodName, paramTypes);
				m.setAccessible(true);
				return m;
			}
			catch (NoSuchMethodException e)
			{
			}
		}
		return null;
	}
}
