// Stand-in for the host IDE's class com.m7.wide.mldoc.NestedTagAttrUtil: nested-tag attributes ("@a/b" = text of child path a/b).
package com.m7.wide.mldoc;

import java.util.Map;

public class NestedTagAttrUtil
{
	public static String getNestedTagAttrName(String tagPath)
	{
		return "@" + tagPath;
	}

	public static void setAttributeValues(TagElem tag, Map<String, AttributeValue> values)
	{
		for (Map.Entry<String, AttributeValue> entry : values.entrySet())
		{
			tag.setAttributeValue(entry.getKey(), entry.getValue());
		}
	}

	public static void setAttributeValue(TagElem tag, String nestedAttrName, AttributeValue value)
	{
		tag.setAttributeValue(nestedAttrName, value);
	}
}
