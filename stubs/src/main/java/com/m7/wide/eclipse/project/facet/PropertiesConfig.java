// Stand-in for the host IDE's class com.m7.wide.eclipse.project.facet.PropertiesConfig: a facet configuration kept as a property map with defaults.
package com.m7.wide.eclipse.project.facet;

import java.util.HashMap;
import java.util.Map;

public class PropertiesConfig implements IConfigurationProperties
{
	private final Map<String, Object> mProperties = new HashMap<String, Object>();

	public Object getProperty(String name)
	{
		Object value = mProperties.get(name);
		return value != null ? value : getDefaultProperty(name);
	}

	public void setProperty(String name, Object value)
	{
		mProperties.put(name, value);
	}

	public String getStringProperty(String name)
	{
		Object value = getProperty(name);
		return value == null ? null : value.toString();
	}

	public void setStringProperty(String name, String value)
	{
		setProperty(name, value);
	}

	public Object getDefaultProperty(String name)
	{
		if (CONFIG_FILE_TYPE.equals(name))
		{
			return NEW_FILE;
		}
		return null;
	}
}
