// Stand-in for the host IDE's class com.m7.util.StringUtil: joins a list into a string.
package com.m7.util;

import java.util.List;

public class StringUtil
{
	public static String listToStr(List list, String separator)
	{
		StringBuilder sb = new StringBuilder();
		for (Object o : list)
		{
			if (sb.length() > 0)
			{
				sb.append(separator);
			}
			sb.append(o);
		}
		return sb.toString();
	}
}
