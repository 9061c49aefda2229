// Stand-in for the host IDE's class com.m7.wide.orm.mapping.MappingDoc: an XML document mapping entity classes to tables.
package com.m7.wide.orm.mapping;

import com.m7.wide.mldoc.DocumentMetaData;
import com.m7.wide.mldoc.xml.XmlDocument;
import com.m7.wide.webapp.WebApp;

public abstract class MappingDoc extends XmlDocument
{
	public MappingDoc(DocumentMetaData metaData, WebApp webApp)
	{
		super(metaData, webApp);
	}

	public abstract String getDefaultSchema();

	public abstract String getDefaultPackage();

	public abstract boolean isTypeBased();

	public abstract void saveTypeBasedDocument() throws Exception;
}
