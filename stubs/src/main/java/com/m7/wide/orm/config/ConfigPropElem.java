// Stand-in for the host IDE's class com.m7.wide.orm.config.ConfigPropElem: a property tag of an ORM configuration document.
package com.m7.wide.orm.config;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;

public class ConfigPropElem extends TagElem
{
	public ConfigPropElem(Document document)
	{
		super(document);
	}
}
