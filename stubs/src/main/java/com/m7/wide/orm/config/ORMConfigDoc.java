// Stand-in for the host IDE's class com.m7.wide.orm.config.ORMConfigDoc: the XML configuration document of an ORM provider, with named properties.
package com.m7.wide.orm.config;

import com.m7.wide.mldoc.DocumentMetaData;
import com.m7.wide.mldoc.xml.XmlDocument;
import com.m7.wide.webapp.WebApp;

public abstract class ORMConfigDoc extends XmlDocument
{
	public ORMConfigDoc(DocumentMetaData metaData, WebApp webApp)
	{
		super(metaData, webApp);
	}

	public abstract String getORMPropertyValue(String name);

	public abstract void setORMPropertyValue(String name, String value);
}
