// Stand-in for the host IDE's class com.m7.util.ExceptionUtil: turns an exception into a message for the user.
package com.m7.util;

public class ExceptionUtil
{
	public static String getExceptionMessage(Throwable t)
	{
		String msg = t.getMessage() != null ? t.getMessage() : t.getClass().getName();
		Throwable root = t;
		while (root.getCause() != null && root.getCause() != root)
		{
			root = root.getCause();
		}
		if (root != t && root.getMessage() != null && !msg.contains(root.getMessage()))
		{
			msg += ": " + root.getMessage();
		}
		return msg;
	}
}
