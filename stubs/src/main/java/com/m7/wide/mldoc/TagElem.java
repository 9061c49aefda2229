// Stand-in for the host IDE's class com.m7.wide.mldoc.TagElem: one tag of a document, over its DOM element.
package com.m7.wide.mldoc;

import com.m7.wide.FileMessage;
import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TagElem extends DocumentElement
{
	static final String USER_DATA_KEY = TagElem.class.getName();

	private final Document mDocument;
	private Element mElement;
	private TagElem mFutureParent;

	public TagElem(Document document)
	{
		mDocument = document;
	}

	void init(Element element)
	{
		mElement = element;
		element.setUserData(USER_DATA_KEY, this, null);
	}

	@Override
	public Document getDocument()
	{
		return mDocument;
	}

	@Override
	public Node getNode()
	{
		return mElement;
	}

	public String getTagName()
	{
		return localName(mElement);
	}

	public TagDefinition getTagDefinition()
	{
		TagDefinition def = mDocument.getMetaData().getTagLib().getTagDefinition(getTagName());
		if (def == null)
		{
			def = new TagDefinition(getTagName(), null, null, Collections.<TagAttribute>emptyList(),
				Collections.<String>emptyList());
		}
		return def;
	}

	public AttributeValue getAttributeValue(String attrName)
	{
		String value;
		if (attrName.equals("@"))
		{
			value = ElementUtil.getTagText(this);
			value = value.isEmpty() ? null : value;
		}
		else if (attrName.startsWith("@"))
		{
			value = ElementUtil.getTagText(new TagPath(attrName.substring(1)), this);
		}
		else
		{
			value = mElement.hasAttribute(attrName) ? mElement.getAttribute(attrName) : null;
		}
		return value == null ? null : new AttributeValue(value);
	}

	public void setAttributeValue(String attrName, AttributeValue value)
	{
		String str = value == null ? null : value.getString();
		if (attrName.equals("@"))
		{
			ElementUtil.setTagText(this, str);
		}
		else if (attrName.startsWith("@"))
		{
			ElementUtil.setTagText(new TagPath(attrName.substring(1)), this, str);
		}
		else if (str == null)
		{
			mElement.removeAttribute(attrName);
		}
		else
		{
			mElement.setAttribute(attrName, str);
		}
	}

	public void appendChild(TagElem child)
	{
		XmlDocumentUtil.insertTag(child, this, null);
	}

	public TagElem getParent()
	{
		Node parent = mElement.getParentNode();
		return parent instanceof Element ? mDocument.getTag((Element) parent) : mFutureParent;
	}

	public void setFutureParent(TagElem parent)
	{
		mFutureParent = parent;
	}

	public void validate(List errorList)
	{
	}

	public FileMessage createErrorMessage(String messageStr, int type)
	{
		FileMessage message = new FileMessage(messageStr, type);
		message.setUrl(mDocument.getDocumentUrl(), 0, 0);
		return message;
	}

	@Override
	public Object clone()
	{
		TagElem copy = (TagElem) super.clone();
		copy.init((Element) mElement.cloneNode(true));
		copy.mFutureParent = getParent();
		return copy;
	}
}
