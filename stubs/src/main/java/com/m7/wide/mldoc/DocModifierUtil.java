// Stand-in for the host IDE's class com.m7.wide.mldoc.DocModifierUtil: removes tags from their document.
package com.m7.wide.mldoc;

import org.w3c.dom.Node;

public class DocModifierUtil
{
	public static void deleteEntireTag(TagElem tag)
	{
		Node element = tag.getNode();
		Node parent = element.getParentNode();
		if (parent == null)
		{
			return;
		}
		Node previous = element.getPreviousSibling();
		if (isBlank(previous))
		{
			parent.removeChild(previous);
		}
		parent.removeChild(element);
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (!isBlank(n))
			{
				return;
			}
		}
		while (parent.getFirstChild() != null)
		{
			parent.removeChild(parent.getFirstChild());
		}
	}

	private static boolean isBlank(Node n)
	{
		return n != null && n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty();
	}
}
