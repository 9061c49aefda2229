// Stand-in for the host IDE's tag-definition type com.m7.wide.mldoc.TagDefinition: one tag of a tag library.
package com.m7.wide.mldoc;

import java.util.Collections;
import java.util.List;

public class TagDefinition
{
	private final String mName;
	private final String mElementClassName;
	private final String mEditorClassName;
	private final List<TagAttribute> mAttributes;
	private final List<String> mChildTagNames;

	TagDefinition(String name, String elementClassName, String editorClassName, List<TagAttribute> attributes,
		List<String> childTagNames)
	{
		mName = name;
		mElementClassName = elementClassName;
		mEditorClassName = editorClassName;
		mAttributes = Collections.unmodifiableList(attributes);
		mChildTagNames = Collections.unmodifiableList(childTagNames);
	}

	public String getName()
	{
		return mName;
	}

	public String getElementClassName()
	{
		return mElementClassName;
	}

	public String getEditorClassName()
	{
		return mEditorClassName;
	}

	public List<TagAttribute> getAttributes()
	{
		return mAttributes;
	}

	public List<String> getChildTagNames()
	{
		return mChildTagNames;
	}
}
