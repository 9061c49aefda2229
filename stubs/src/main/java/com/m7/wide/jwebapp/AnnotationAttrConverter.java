// Stand-in for the host IDE's class com.m7.wide.jwebapp.AnnotationAttrConverter: copies annotation member values into tag attributes.
package com.m7.wide.jwebapp;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.NestedTagAttrUtil;
import com.m7.wide.mldoc.TagElem;

public class AnnotationAttrConverter
{
	public void setAttrValues(TagElem tag, AnnotationData ad, String[] attrNames, boolean nested)
	{
		if (ad == null)
		{
			return;
		}
		for (String attrName : attrNames)
		{
			setAttrValue(tag, nested ? NestedTagAttrUtil.getNestedTagAttrName(attrName) : attrName, ad,
				getMemberName(attrName));
		}
	}

	public void setAttrValue(TagElem tag, String attrName, AnnotationData ad, String memberName)
	{
		String value = ad == null ? null : ad.getStrMemberValue(memberName);
		if (value != null)
		{
			tag.setAttributeValue(attrName, new AttributeValue(convertValue(value)));
		}
	}

	protected String getMemberName(String attrName)
	{
		return attrName;
	}

	protected String convertValue(String value)
	{
		return value;
	}
}
