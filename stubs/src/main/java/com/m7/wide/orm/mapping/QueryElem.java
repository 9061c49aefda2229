// Stand-in for the host IDE's class com.m7.wide.orm.mapping.QueryElem: a named query tag of a mapping document.
package com.m7.wide.orm.mapping;

import com.m7.wide.Marker;
import com.m7.wide.UrlMarker;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;

public class QueryElem extends TagElem
{
	public QueryElem(Document doc)
	{
		super(doc);
	}

	public Marker getMarker()
	{
		Document doc = getDocument();
		return doc.getDocumentUrl() == null ? null : new UrlMarker(doc.getDocumentUrl(), 0, 0, doc.getWebApp());
	}
}
