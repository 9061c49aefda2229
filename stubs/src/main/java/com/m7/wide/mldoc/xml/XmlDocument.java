// Stand-in for the host IDE's class com.m7.wide.mldoc.xml.XmlDocument: a Document of an XML document type.
package com.m7.wide.mldoc.xml;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentMetaData;
import com.m7.wide.webapp.WebApp;

public class XmlDocument extends Document
{
	public XmlDocument(DocumentMetaData metaData, WebApp webApp)
	{
		super(metaData, webApp);
	}
}
