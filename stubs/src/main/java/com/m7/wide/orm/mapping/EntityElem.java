// Stand-in for the host IDE's class com.m7.wide.orm.mapping.EntityElem: the mapping tag of one entity class (class, table, properties, queries).
package com.m7.wide.orm.mapping;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.WebApp;

import java.util.ArrayList;
import java.util.List;

public abstract class EntityElem extends TagElem
{
	public EntityElem(Document doc)
	{
		super(doc);
	}

	public abstract String getClassAttrName();

	public abstract String getTableAttrName();

	public abstract String getSchemaAttrName();

	public abstract boolean isPropertyAccess();

	public abstract void setPropertyAccess(boolean isPropertyAccess);

	public abstract EntityPropertyElem getPkProperty();

	public abstract TagPath getQueryTagPath();

	public String getBeanClassName()
	{
		AttributeValue value = getAttributeValue(getClassAttrName());
		return value == null ? null : value.getString();
	}

	public void setBeanClassName(String className)
	{
		setAttributeValue(getClassAttrName(), className == null ? null : new AttributeValue(className));
	}

	public List getBeanProperties()
	{
		List properties = new ArrayList();
		for (TagElem child : getChildTags())
		{
			if (child instanceof EntityPropertyElem)
			{
				properties.add(child);
			}
		}
		return properties;
	}

	public DataType getDataType()
	{
		String className = getBeanClassName();
		WebApp webApp = getDocument().getWebApp();
		if (className == null || webApp == null)
		{
			return null;
		}
		DataType dataType = webApp.getDataType(className, null);
		dataType.setPropertyAccess(isPropertyAccess());
		return dataType;
	}

	public String getTableName(boolean useDefault)
	{
		AttributeValue value = getAttributeValue(getTableAttrName());
		if (value != null || !useDefault)
		{
			return value == null ? null : value.getString();
		}
		String className = getBeanClassName();
		return className == null ? null : className.substring(className.lastIndexOf('.') + 1);
	}

	public void addQueryTag(QueryElem query)
	{
		String path = getQueryTagPath().toString();
		int slash = path.lastIndexOf('/');
		TagElem parent = slash < 0 ? getDocument().getRootTag()
			: XmlDocumentUtil.ensureTagPath(getDocument(), path.substring(0, slash));
		XmlDocumentUtil.insertTag(query, parent, null);
	}

	public void validate(List errors)
	{
		DataType dataType = getDataType();
		if (dataType != null && dataType.isUnknown())
		{
			errors.add(createErrorMessage("The class " + getBeanClassName() + " cannot be found.", ElementMessage.ERROR));
		}
		super.validate(errors);
	}
}
