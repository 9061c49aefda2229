// Stand-in for the host IDE's class com.m7.wide.jwebapp.JavaValidationUtil: checks that a tag names a class of the web app.
package com.m7.wide.jwebapp;

import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.TagElem;

import java.util.List;

public class JavaValidationUtil
{
	public static void validateType(TagElem elem, String typeName, List errors)
	{
		if (typeName == null || typeName.trim().isEmpty())
		{
			errors.add(elem.createErrorMessage("Missing class name", ElementMessage.WANNABE_ERROR));
		}
		else if (elem.getDocument().getWebApp().getDataType(typeName.trim(), null).isUnknown())
		{
			errors.add(elem.createErrorMessage("Class " + typeName.trim() + " not found", ElementMessage.WANNABE_ERROR));
		}
	}
}
