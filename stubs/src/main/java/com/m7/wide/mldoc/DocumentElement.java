// Stand-in for the host IDE's class com.m7.wide.mldoc.DocumentElement: a node of the document model (document, tag or
package com.m7.wide.mldoc;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class DocumentElement implements Cloneable
{
	public abstract Document getDocument();

	public abstract Node getNode();

	public List<TagElem> getChildTags()
	{
		List<TagElem> tags = new ArrayList<TagElem>();
		for (Node n = getNode().getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element)
			{
				tags.add(getDocument().getTag((Element) n));
			}
		}
		return tags;
	}

	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static String localName(Node node)
	{
		String name = node.getNodeName();
		return name.substring(name.indexOf(':') + 1);
	}
}
