// Stand-in for the host IDE's class com.m7.wide.tagedit.TagEditInfo: what a tag editor is told about the tag it edits (its tag-library definition).
package com.m7.wide.tagedit;

import com.m7.wide.mldoc.TagDefinition;

public class TagEditInfo
{
	private final TagDefinition mTagDefinition;

	public TagEditInfo(TagDefinition tagDefinition)
	{
		mTagDefinition = tagDefinition;
	}

	public TagDefinition getTagDefinition()
	{
		return mTagDefinition;
	}
}
