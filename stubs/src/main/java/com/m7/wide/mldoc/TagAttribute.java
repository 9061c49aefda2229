// Stand-in for the host IDE's class com.m7.wide.mldoc.TagAttribute: an attribute a tag library declares for a tag.
package com.m7.wide.mldoc;

public class TagAttribute
{
	private final String mName;
	private final String mEditorClassName;
	private final String mGroup;

	TagAttribute(String name, String editorClassName, String group)
	{
		mName = name;
		mEditorClassName = editorClassName;
		mGroup = group;
	}

	public String getName()
	{
		return mName;
	}

	public String getEditorClassName()
	{
		return mEditorClassName;
	}

	public String getGroup()
	{
		return mGroup;
	}
}
