/*
 * Represents the properties tag that holds property entries; it adds only its tag name to the base
 * tag element.
 */
package com.m7.wide.ejb3p.config;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;

public class PropertiesElem extends TagElem
	{
	public static final String TAG_NAME = "properties";

	////////// Public interface //////////

	public PropertiesElem( Document document )
		{
		super( document );
		}
	}
