// Stand-in for the host IDE's class com.m7.wide.mldoc.DocFragmentElem: detached tags gathered for one insert (a DOM fragment).
package com.m7.wide.mldoc;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

public class DocFragmentElem extends DocumentElement
{
	private final Document mDocument;
	private final DocumentFragment mFragment;

	public DocFragmentElem(Document document)
	{
		mDocument = document;
		mFragment = ((org.w3c.dom.Document) document.getNode()).createDocumentFragment();
	}

	public DocFragmentElem(TagElem tag)
	{
		this(tag.getDocument());
		append(tag);
	}

	public int getChildrenCount()
	{
		return getChildTags().size();
	}

	@Override
	public Document getDocument()
	{
		return mDocument;
	}

	@Override
	public Node getNode()
	{
		return mFragment;
	}

	void append(TagElem tag)
	{
		DocModifierUtil.deleteEntireTag(tag);
		mFragment.appendChild(tag.getNode());
	}
}
