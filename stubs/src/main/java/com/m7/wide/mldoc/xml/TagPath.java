// Stand-in for the host IDE's class com.m7.wide.mldoc.xml.TagPath: a slash-separated path of tag names.
package com.m7.wide.mldoc.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TagPath
{
	private final List<String> mNames = new ArrayList<String>();

	public TagPath(String slashPath)
	{
		for (String name : slashPath.split("/"))
		{
			if (!name.isEmpty())
			{
				mNames.add(name);
			}
		}
	}

	public List<String> getNames()
	{
		return Collections.unmodifiableList(mNames);
	}

	@Override
	public String toString()
	{
		return String.join("/", mNames);
	}
}
