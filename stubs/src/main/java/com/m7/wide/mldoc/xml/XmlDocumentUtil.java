// Stand-in for the host IDE's class com.m7.wide.mldoc.xml.XmlDocumentUtil: inserts tags into an XML document, in the
package com.m7.wide.mldoc.xml;

import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocModifierUtil;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.TagElem;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlDocumentUtil
{
	private static final String INDENT = "    ";

	public static TagElem ensureTagPath(DocumentElement parent, String slashPath)
	{
		DocumentElement current = parent;
		for (String name : new TagPath(slashPath).getNames())
		{
			TagElem next = ElementIteratorUtil.getFirstTag(name, current);
			if (next == null)
			{
				next = parent.getDocument().createTagElement(null, name);
				insertTag(next, current, null);
			}
			current = next;
		}
		return (TagElem) current;
	}

	public static void insertTagFragment(DocFragmentElem fragment, DocumentElement parent, TagElem before)
	{
		for (TagElem tag : fragment.getChildTags())
		{
			insertTag(tag, parent, before);
		}
	}

	public static void insertTag(TagElem tag, DocumentElement parent, TagElem before)
	{
		DocModifierUtil.deleteEntireTag(tag);
		Node element = tag.getNode();
		Node parentNode = parent.getNode();
		if (!(parentNode instanceof Element))
		{
			parentNode.appendChild(element);
			return;
		}
		Node ref = before != null ? before.getNode() : orderedPosition(tag.getTagName(), (TagElem) parent);
		String parentIndent = indentOf(parentNode) == null ? "" : indentOf(parentNode);
		String indent = parentIndent + INDENT;
		for (Node n = parentNode.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && indentOf(n) != null)
			{
				indent = indentOf(n);
				break;
			}
		}
		String unit = indent.startsWith(parentIndent) && indent.length() > parentIndent.length()
			? indent.substring(parentIndent.length()) : INDENT;
		Node last = parentNode.getLastChild();
		if (ref != null)
		{
			parentNode.insertBefore(element, ref);
			parentNode.insertBefore(text(parentNode, "\n" + indent), ref);
		}
		else if (isBlank(last))
		{
			parentNode.insertBefore(text(parentNode, "\n" + indent), last);
			parentNode.insertBefore(element, last);
		}
		else
		{
			parentNode.appendChild(text(parentNode, "\n" + indent));
			parentNode.appendChild(element);
			parentNode.appendChild(text(parentNode, "\n" + parentIndent));
		}
		format(element, indent, unit);
	}

	private static Node orderedPosition(String tagName, TagElem parent)
	{
		List<String> order = parent.getTagDefinition().getChildTagNames();
		int index = order.indexOf(tagName);
		if (index < 0)
		{
			return null;
		}
		for (TagElem child : parent.getChildTags())
		{
			if (order.indexOf(child.getTagName()) > index)
			{
				return child.getNode();
			}
		}
		return null;
	}

	private static void format(Node element, String indent, String unit)
	{
		List<Node> children = new ArrayList<Node>();
		boolean hasElements = false;
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.CDATA_SECTION_NODE || (n.getNodeType() == Node.TEXT_NODE && !isBlank(n)))
			{
				return;
			}
			hasElements |= n instanceof Element;
			children.add(n);
		}
		if (!hasElements)
		{
			return;
		}
		for (Node n : children)
		{
			if (isBlank(n))
			{
				element.removeChild(n);
			}
			else
			{
				element.insertBefore(text(element, "\n" + indent + unit), n);
				format(n, indent + unit, unit);
			}
		}
		element.appendChild(text(element, "\n" + indent));
	}

	private static String indentOf(Node node)
	{
		Node previous = node.getPreviousSibling();
		if (!isBlank(previous) || previous.getNodeValue().indexOf('\n') < 0)
		{
			return null;
		}
		String blanks = previous.getNodeValue();
		return blanks.substring(blanks.lastIndexOf('\n') + 1);
	}

	private static boolean isBlank(Node n)
	{
		return n != null && n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty();
	}

	private static Node text(Node context, String text)
	{
		return context.getOwnerDocument().createTextNode(text);
	}
}
