// Stand-in for the host IDE's class com.m7.wide.mldoc.AttributeValue: the string value of a tag attribute.
package com.m7.wide.mldoc;

public class AttributeValue
{
	private final String mString;

	public AttributeValue(String string)
	{
		mString = string;
	}

	public String getString()
	{
		return mString;
	}

	@Override
	public String toString()
	{
		return mString;
	}
}
