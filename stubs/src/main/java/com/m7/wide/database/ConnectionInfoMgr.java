// Stand-in for the host IDE's class com.m7.wide.database.ConnectionInfoMgr: the named database connections, kept in connections.properties in the workspace folder.
package com.m7.wide.database;

import com.m7.util.UrlUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.TreeSet;

import org.eclipse.core.runtime.Platform;

public class ConnectionInfoMgr
{
	private static final String URL = ".url";
	private static final String DRIVER = ".driver";
	private static final String USER = ".user";
	private static final String PASSWORD = ".password";

	public static synchronized ConnectionInfo getConnectionInfo(String connectionName)
	{
		Properties props = load();
		String url = props.getProperty(connectionName + URL);
		return url == null ? null : new ConnectionInfo(connectionName, url, props.getProperty(connectionName + DRIVER),
			props.getProperty(connectionName + USER), props.getProperty(connectionName + PASSWORD));
	}

	public static synchronized String[] getConnectionNames()
	{
		TreeSet<String> names = new TreeSet<>();
		for (String key : load().stringPropertyNames())
		{
			if (key.endsWith(URL))
			{
				names.add(key.substring(0, key.length() - URL.length()));
			}
		}
		return names.toArray(new String[0]);
	}

	public static synchronized void addConnectionInfo(ConnectionInfo info) throws IOException
	{
		Properties props = load();
		put(props, info.getName() + URL, info.getUrl());
		put(props, info.getName() + DRIVER, info.getDriverClassName());
		put(props, info.getName() + USER, info.getUserName());
		put(props, info.getName() + PASSWORD, info.getPassword());
		try (OutputStream out = Files.newOutputStream(getFile().toPath()))
		{
			props.store(out, "named database connections");
		}
	}

	private static void put(Properties props, String key, String value)
	{
		if (value == null)
		{
			props.remove(key);
		}
		else
		{
			props.setProperty(key, value);
		}
	}

	private static Properties load()
	{
		Properties props = new Properties();
		File file = getFile();
		if (file.isFile())
		{
			try (InputStream in = Files.newInputStream(file.toPath()))
			{
				props.load(in);
			}
			catch (IOException e)
			{
				throw new IllegalStateException("cannot read " + file, e);
			}
		}
		return props;
	}

	private static File getFile()
	{
		return new File(UrlUtil.getUrlFile(Platform.getInstanceLocation().getURL()), "connections.properties");
	}
}
