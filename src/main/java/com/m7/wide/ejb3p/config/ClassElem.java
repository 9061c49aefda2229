/*
 * Models a class tag whose text content is a class name, read and written through the ElementUtil
 * tag-text helpers; validation first runs JavaValidationUtil.validateType on that name, then the
 * inherited TagElem checks, and both add to the same error list.
 */
package com.m7.wide.ejb3p.config;

import com.m7.wide.jwebapp.JavaValidationUtil;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;

import java.util.List;

public class ClassElem extends TagElem
	{
	public static final String TAG_NAME = "class";

	////////// Public interface //////////

	public ClassElem( Document document )
		{
		super( document );
		}

	public String getClassName()
		{
		return ElementUtil.getTagText( this );
		}

	public void setClassName( String className )
		{
		ElementUtil.setTagText( this, className );
		}


	////////// Overrides TagElem //////////

	public void validate( List errorList )
		{
		JavaValidationUtil.validateType( this, getClassName(), errorList );
		super.validate( errorList );
		}
	}
