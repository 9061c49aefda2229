// Stand-in for the host IDE's class com.m7.wide.doceditor.DocEditorUtil: helpers for finding tags in a document being edited.
package com.m7.wide.doceditor;

import java.util.ArrayList;
import java.util.List;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;

public class DocEditorUtil
{
	public static TagElem getTagParent(TagElem tag, Class parentClass)
	{
		Object parent = tag.getParent();
		while (parent instanceof TagElem)
		{
			if (parentClass.isInstance(parent))
				return (TagElem) parent;
			parent = ((TagElem) parent).getParent();
		}
		return null;
	}

	public static List<TagElem> getTagsAtPath(Document doc, String path)
	{
		String[] names = path.split("/");
		List<TagElem> level = new ArrayList<>();
		TagElem root = doc.getRootTag();
		if (root != null && root.getTagName().equals(names[0]))
			level.add(root);
		for (int i = 1; i < names.length; i++)
		{
			List<TagElem> next = new ArrayList<>();
			for (TagElem tag : level)
			{
				for (TagElem child : tag.getChildTags())
				{
					if (child.getTagName().equals(names[i]))
						next.add(child);
				}
			}
			level = next;
		}
		return level;
	}
}
