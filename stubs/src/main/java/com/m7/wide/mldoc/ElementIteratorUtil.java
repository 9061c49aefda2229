// Stand-in for the host IDE's class com.m7.wide.mldoc.ElementIteratorUtil: finds tags by name, slash path or class.
package com.m7.wide.mldoc;

import com.m7.wide.mldoc.xml.TagPath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ElementIteratorUtil
{
	public static <T> List<T> getTags(String tagName, DocumentElement parent, Class<T> elemClass)
	{
		return getTags(new TagPath(tagName), null, parent, elemClass);
	}

	public static <T> List<T> getTags(TagPath path, String nsPrefix, DocumentElement parent, Class<T> elemClass)
	{
		List<T> result = new ArrayList<T>();
		if (parent == null)
		{
			return result;
		}
		List<DocumentElement> level = Collections.singletonList(parent);
		for (String name : path.getNames())
		{
			List<DocumentElement> next = new ArrayList<DocumentElement>();
			for (DocumentElement elem : level)
			{
				for (TagElem child : elem.getChildTags())
				{
					if (child.getTagName().equals(name))
					{
						next.add(child);
					}
				}
			}
			level = next;
		}
		for (DocumentElement elem : level)
		{
			if (elemClass.isInstance(elem))
			{
				result.add(elemClass.cast(elem));
			}
		}
		return result;
	}

	public static TagElem getFirstTag(TagPath path, DocumentElement parent)
	{
		List<TagElem> tags = getTags(path, null, parent, TagElem.class);
		return tags.isEmpty() ? null : tags.get(0);
	}

	public static TagElem getFirstTag(String tagName, DocumentElement parent)
	{
		return getFirstTag(new TagPath(tagName), parent);
	}

	public static TagElem getFirstTag(Class<?> elemClass, DocumentElement parent)
	{
		if (parent != null)
		{
			for (TagElem child : parent.getChildTags())
			{
				if (elemClass.isInstance(child))
				{
					return child;
				}
			}
		}
		return null;
	}
}
