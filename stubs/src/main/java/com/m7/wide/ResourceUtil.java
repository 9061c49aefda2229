// Stand-in for the host IDE's class com.m7.wide.ResourceUtil: messages from resource bundles, formatted with MessageFormat.
package com.m7.wide;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ResourceUtil
{
	public String getMessage(String baseName, String key)
	{
		return ResourceBundle.getBundle(baseName).getString(key);
	}

	public String getMessage(String baseName, String key, String arg)
	{
		return MessageFormat.format(getMessage(baseName, key), arg);
	}

	public String getMessage(String baseName, String key, String arg0, String arg1)
	{
		return MessageFormat.format(getMessage(baseName, key), arg0, arg1);
	}
}
