// Stand-in for the host IDE's class com.m7.wide.mldoc.ElementUtil: tag text and attribute helpers.
package com.m7.wide.mldoc;

import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;

import org.w3c.dom.Node;

public class ElementUtil
{
	public static String getTagText(TagElem tag)
	{
		StringBuilder text = new StringBuilder();
		for (Node n = tag.getNode().getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (isText(n))
			{
				text.append(n.getNodeValue());
			}
		}
		return text.toString().trim();
	}

	public static void setTagText(TagElem tag, String text)
	{
		Node element = tag.getNode();
		for (Node n = element.getFirstChild(); n != null;)
		{
			Node next = n.getNextSibling();
			if (isText(n))
			{
				element.removeChild(n);
			}
			n = next;
		}
		if (text != null && !text.isEmpty())
		{
			element.insertBefore(element.getOwnerDocument().createTextNode(text), element.getFirstChild());
		}
	}

	public static String getTagText(String childTag, TagElem tag)
	{
		return getTagText(new TagPath(childTag), tag);
	}

	public static void setTagText(String childTag, TagElem tag, String text)
	{
		setTagText(new TagPath(childTag), tag, text);
	}

	public static String getTagText(TagPath path, TagElem tag)
	{
		TagElem child = ElementIteratorUtil.getFirstTag(path, tag);
		return child == null ? null : getTagText(child);
	}

	public static void setTagText(TagPath path, TagElem tag, String text)
	{
		if (text != null)
		{
			setTagText(XmlDocumentUtil.ensureTagPath(tag, path.toString()), text);
			return;
		}
		TagElem child = ElementIteratorUtil.getFirstTag(path, tag);
		while (child != null && child != tag)
		{
			TagElem parent = child.getParent();
			DocModifierUtil.deleteEntireTag(child);
			child = parent != null && isEmpty(parent) ? parent : null;
		}
	}

	public static String getFixedAttrValue(TagElem tag, String attrName)
	{
		AttributeValue value = tag.getAttributeValue(attrName);
		return value == null ? null : value.getString();
	}

	public static String getFixedAttrValue(DocumentElement elem, AttributeValue value)
	{
		return value == null ? null : value.getString();
	}

	public static void appendEndedTag(DocFragmentElem fragment, TagElem tag)
	{
		fragment.append(tag);
	}

	public static TagLib getTagLib(TagElem tag)
	{
		return tag.getDocument().getMetaData().getTagLib();
	}

	private static boolean isText(Node n)
	{
		return n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE;
	}

	private static boolean isEmpty(TagElem tag)
	{
		Node element = tag.getNode();
		return !element.hasAttributes() && tag.getChildTags().isEmpty() && getTagText(tag).isEmpty();
	}
}
