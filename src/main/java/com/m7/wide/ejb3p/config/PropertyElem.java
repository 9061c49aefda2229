/*
 * Represents a property tag whose name and value are kept in its name and value attributes, both
 * read with ElementUtil.getFixedAttrValue.
 */
package com.m7.wide.ejb3p.config;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.orm.config.ConfigPropElem;

public class PropertyElem extends ConfigPropElem
	{
	public static final String TAG_NAME = "property";

	private static final String NAME_ATTR = "name";
	private static final String VALUE_ATTR = "value";

	////////// Public interface //////////

	public PropertyElem( Document document )
		{
		super( document );
		}

	public String getName()
		{
		return ElementUtil.getFixedAttrValue( this, NAME_ATTR );
		}
		
	public void setName( String name )
		{
		// A null argument is passed on as a null AttributeValue instead of being wrapped, here and
		// in setValue; EJB3ConfigDoc matches properties by the name stored here.
		setAttributeValue( NAME_ATTR, name != null ? new AttributeValue( name ) : null );
		}
		
	public String getValue()
		{
		return ElementUtil.getFixedAttrValue( this, VALUE_ATTR );
		}
		
	public void setValue( String value )
		{
		setAttributeValue( VALUE_ATTR, value != null ? new AttributeValue( value ) : null );
		}

	}
