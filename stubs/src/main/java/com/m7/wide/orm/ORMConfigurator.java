// Stand-in for the host IDE's class com.m7.wide.orm.ORMConfigurator: finds and edits the configuration file of an ORM provider in a web app.
package com.m7.wide.orm;

import com.m7.util.UrlUtil;
import com.m7.wide.LogMgr;
import com.m7.wide.WideEnv;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.orm.config.ConfigConnectionInfo;
import com.m7.wide.orm.config.ConfigConnectionInfoPropNames;
import com.m7.wide.orm.config.ORMConfigDoc;
import com.m7.wide.webapp.WebApp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public abstract class ORMConfigurator
{
	private final WebApp mWebApp;
	private URL mConfigFileUrl;

	public ORMConfigurator(WebApp webApp)
	{
		mWebApp = webApp;
	}

	public WebApp getWebApp()
	{
		return mWebApp;
	}

	public URL getConfigFileUrl()
	{
		if (mConfigFileUrl == null)
		{
			mConfigFileUrl = computeConfigFileUrl();
		}
		return mConfigFileUrl;
	}

	protected abstract URL computeConfigFileUrl();

	public String mapUrlToConfigDocType(URL url)
	{
		return getWebApp().getDocType(url);
	}

	protected ORMConfigDoc getConfigDoc()
	{
		URL url = getConfigFileUrl();
		if (url == null)
		{
			return null;
		}
		File file = UrlUtil.getUrlFile(url);
		if (file != null && !file.isFile())
		{
			return null;
		}
		try
		{
			Document doc = DocumentFactory.createDocument(url, mapUrlToConfigDocType(url), getWebApp(), false);
			return doc instanceof ORMConfigDoc ? (ORMConfigDoc) doc : null;
		}
		catch (Exception e)
		{
			LogMgr.getUnhandledExceptionLogger().error("ORMConfigurator: cannot read " + url, e);
			return null;
		}
	}

	public URL getDocUrlFromClass(String className)
	{
		return null;
	}

	public String getPropertyValue(String name)
	{
		ORMConfigDoc doc = getConfigDoc();
		return doc == null ? null : doc.getORMPropertyValue(name);
	}

	public Set computeMappingClasses()
	{
		return new HashSet();
	}

	public URL getPropertiesInfoUrl()
	{
		return null;
	}

	public Map getPropertiesInfo()
	{
		Map info = new HashMap();
		URL url = getPropertiesInfoUrl();
		if (url != null)
		{
			Properties props = new Properties();
			try (InputStream in = url.openStream())
			{
				props.load(in);
				info.putAll(props);
			}
			catch (Exception e)
			{
				LogMgr.getUnhandledExceptionLogger().error("ORMConfigurator: cannot read " + url, e);
			}
		}
		return info;
	}

	public ConfigConnectionInfoPropNames getConnectionInfoPropNames()
	{
		return null;
	}

	public ConfigConnectionInfo getConnectionInfo()
	{
		ConfigConnectionInfoPropNames names = getConnectionInfoPropNames();
		if (names == null)
		{
			return null;
		}
		String url = getProp(names.mUrlPropName);
		if (url == null)
		{
			return null;
		}
		return new ConfigConnectionInfo(url, getProp(names.mDriverClassNamePropName), getProp(names.mUserPropName),
			getProp(names.mPasswordPropName), getProp(names.mDefaultSchemaPropName));
	}

	public boolean setConnectionInfo(ConfigConnectionInfo connectionInfo)
	{
		ORMConfigDoc doc = getConfigDoc();
		if (doc == null)
		{
			return false;
		}
		if (!setConnectionInfo(connectionInfo, doc))
		{
			return false;
		}
		try
		{
			byte[] bytes = DocumentUtil.getDocSourceBytes(doc);
			WideEnv.getEnv().setFileContent(UrlUtil.getUrlFile(getConfigFileUrl()), new ByteArrayInputStream(bytes));
			return true;
		}
		catch (Exception e)
		{
			LogMgr.getUnhandledExceptionLogger().error("ORMConfigurator: cannot save " + getConfigFileUrl(), e);
			return false;
		}
	}

	public boolean setConnectionInfo(ConfigConnectionInfo connectionInfo, ORMConfigDoc configDoc)
	{
		ConfigConnectionInfoPropNames names = getConnectionInfoPropNames();
		if (names == null)
		{
			return false;
		}
		boolean changed = setProp(configDoc, names.mDriverClassNamePropName, connectionInfo.getDriverClassName());
		changed |= setProp(configDoc, names.mUrlPropName, connectionInfo.getUrl());
		changed |= setProp(configDoc, names.mUserPropName, connectionInfo.getUserName());
		changed |= setProp(configDoc, names.mPasswordPropName, connectionInfo.getPassword());
		changed |= setProp(configDoc, names.mDefaultSchemaPropName, connectionInfo.getDefaultSchema());
		return changed;
	}

	public void configurationChanged()
	{
		mConfigFileUrl = null;
	}

	private String getProp(String name)
	{
		return name == null ? null : getPropertyValue(name);
	}

	private static boolean setProp(ORMConfigDoc doc, String name, String value)
	{
		if (name == null)
		{
			return false;
		}
		if (value != null && value.isEmpty())
		{
			value = null;
		}
		String old = doc.getORMPropertyValue(name);
		if (value == null ? old == null : value.equals(old))
		{
			return false;
		}
		doc.setORMPropertyValue(name, value);
		return true;
	}
}
