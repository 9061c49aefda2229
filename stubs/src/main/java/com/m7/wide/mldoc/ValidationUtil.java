// Stand-in for the host IDE's class com.m7.wide.mldoc.ValidationUtil: shared validation checks.
package com.m7.wide.mldoc;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ValidationUtil
{
	public static void validateDuplicate(TagElem parent, Class elemClass, String attrName, List errors)
	{
		if (parent == null)
		{
			return;
		}
		Set<String> seen = new HashSet<String>();
		for (TagElem tag : parent.getChildTags())
		{
			AttributeValue value = elemClass.isInstance(tag) ? tag.getAttributeValue(attrName) : null;
			if (value != null && !seen.add(value.getString()))
			{
				errors.add(tag.createErrorMessage("Duplicate " + tag.getTagName() + " \"" + value.getString() + "\"",
					ElementMessage.ERROR));
			}
		}
	}
}
