// Stand-in for the host IDE's class com.m7.wide.tagedit.TagEditorFactory: creates the editor the tag library names for a tag (DefaultTagEditor if none).
package com.m7.wide.tagedit;

import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagDefinition;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.TagLib;
import com.m7.wide.webapp.WebAppPluginMetaData;

public class TagEditorFactory
{
	public static TagEditor createTagEditor(TagElem tag)
	{
		TagLib tagLib = ElementUtil.getTagLib(tag);
		TagDefinition def = tagLib == null ? null : tagLib.getTagDefinition(tag.getTagName());
		TagEditInfo info = new TagEditInfo(def);
		String editorClass = def == null ? null : def.getEditorClassName();
		if (editorClass == null)
			return new DefaultTagEditor(tag, info);
		return (TagEditor) newInstance(tag, editorClass, new Class[] { DocumentElement.class, TagEditInfo.class },
			new Object[] { tag, info });
	}

	public static Object newInstance(DocumentElement elem, String className, Class[] paramTypes, Object[] args)
	{
		try
		{
			return loadClass(elem, className).getConstructor(paramTypes).newInstance(args);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Cannot create " + className + ": " + e, e);
		}
	}

	private static Class loadClass(DocumentElement elem, String className) throws ClassNotFoundException
	{
		try
		{
			ClassLoader loader = elem.getClass().getClassLoader();
			if (loader != null)
				return loader.loadClass(className);
		}
		catch (ClassNotFoundException e)
		{
		}
		WebAppPluginMetaData meta = WebAppPluginMetaData.getMetaDataForDocType(elem.getDocument().getDocType());
		if (meta != null)
		{
			try
			{
				return meta.loadClass(className);
			}
			catch (Exception e)
			{
			}
		}
		return Class.forName(className);
	}
}
