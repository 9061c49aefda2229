// Stand-in for the host IDE's tag-library type com.m7.wide.mldoc.TagLib: the tags of a document type, read from the
package com.m7.wide.mldoc;

import com.m7.wide.webapp.WebAppPluginMetaData;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class TagLib
{
	private static final Map<String, TagLib> sTagLibs = new ConcurrentHashMap<String, TagLib>();

	private final URL mUrl;
	private final WebAppPluginMetaData mPluginMetaData;
	private final Map<String, TagDefinition> mTags = new HashMap<String, TagDefinition>();
	private final Map<String, Class<?>> mClasses = new ConcurrentHashMap<String, Class<?>>();

	private TagLib(URL url, WebAppPluginMetaData pluginMetaData)
	{
		mUrl = url;
		mPluginMetaData = pluginMetaData;
	}

	public URL getUrl()
	{
		return mUrl;
	}

	public TagDefinition getTagDefinition(String tagName)
	{
		return mTags.get(tagName);
	}

	Class<?> loadClass(String className) throws ClassNotFoundException
	{
		Class<?> cls = mClasses.get(className);
		if (cls == null)
		{
			if (mPluginMetaData == null)
			{
				throw new ClassNotFoundException(className);
			}
			try
			{
				cls = mPluginMetaData.loadClass(className);
			}
			catch (Exception e)
			{
				throw new ClassNotFoundException(className, e);
			}
			mClasses.put(className, cls);
		}
		return cls;
	}

	static TagLib forDocType(String docType)
	{
		WebAppPluginMetaData md = docType == null ? null : WebAppPluginMetaData.getMetaDataForDocType(docType);
		String path = md == null ? null : md.getDocTypeAttribute(docType, "taglib");
		if (path == null)
		{
			return new TagLib(null, md);
		}
		URL url;
		try
		{
			url = new URL(md.getUrl(), path);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Bad tag library path " + path + " of " + docType, e);
		}
		return sTagLibs.computeIfAbsent(url.toString(), key -> read(url, md));
	}

	private static TagLib read(URL url, WebAppPluginMetaData md)
	{
		TagLib tagLib = new TagLib(url, md);
		try (InputStream in = url.openStream())
		{
			Element root = Document.newBuilder().parse(new InputSource(in)).getDocumentElement();
			for (Element tag : children(root, "tag"))
			{
				List<TagAttribute> attributes = new ArrayList<TagAttribute>();
				for (Element attr : children(tag, "attribute"))
				{
					attributes.add(new TagAttribute(attr.getAttribute("name"), attribute(attr, "editor"), attribute(attr, "group")));
				}
				String order = attribute(tag, "children");
				List<String> childNames = order == null ? new ArrayList<String>() : Arrays.asList(order.trim().split("\\s+"));
				String name = tag.getAttribute("name");
				tagLib.mTags.put(name, new TagDefinition(name, attribute(tag, "class"), attribute(tag, "editor"), attributes,
					childNames));
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot read the tag library " + url, e);
		}
		return tagLib;
	}

	private static List<Element> children(Element parent, String name)
	{
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && name.equals(n.getNodeName()))
			{
				list.add((Element) n);
			}
		}
		return list;
	}

	private static String attribute(Element element, String name)
	{
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
