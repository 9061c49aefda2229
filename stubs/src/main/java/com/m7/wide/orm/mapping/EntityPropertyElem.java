// Stand-in for the host IDE's class com.m7.wide.orm.mapping.EntityPropertyElem: the mapping tag of one bean property of an entity.
package com.m7.wide.orm.mapping;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.webapp.DataType;

public abstract class EntityPropertyElem extends TagElem
{
	public EntityPropertyElem(Document doc)
	{
		super(doc);
	}

	public abstract String getBeanPropertyAttrName();

	public String getBeanPropertyName()
	{
		AttributeValue value = getAttributeValue(getBeanPropertyAttrName());
		return value == null ? null : value.getString();
	}

	public void setBeanPropertyName(String name)
	{
		setAttributeValue(getBeanPropertyAttrName(), name == null ? null : new AttributeValue(name));
	}

	public EntityElem getEntity()
	{
		for (TagElem tag = getParent(); tag != null; tag = tag.getParent())
		{
			if (tag instanceof EntityElem)
			{
				return (EntityElem) tag;
			}
		}
		return null;
	}

	public DataType getDataType()
	{
		EntityElem entity = getEntity();
		String name = getBeanPropertyName();
		DataType entityType = entity == null || name == null ? null : entity.getDataType();
		DataType.Field field = entityType == null ? null : entityType.getField(name);
		return field == null ? null : field.getType();
	}
}
