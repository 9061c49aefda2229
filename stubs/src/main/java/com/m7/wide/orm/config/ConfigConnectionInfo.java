// Stand-in for the host IDE's class com.m7.wide.orm.config.ConfigConnectionInfo: the database connection an ORM configuration file names (named by its URL).
package com.m7.wide.orm.config;

import com.m7.wide.database.ConnectionInfo;

public class ConfigConnectionInfo extends ConnectionInfo
{
	private final String mDefaultSchema;

	public ConfigConnectionInfo(String url, String driverClassName, String userName, String password, String defaultSchema)
	{
		super(url, url, driverClassName, userName, password);
		mDefaultSchema = defaultSchema;
	}

	public ConfigConnectionInfo(ConnectionInfo info, String defaultSchema)
	{
		this(info.getUrl(), info.getDriverClassName(), info.getUserName(), info.getPassword(), defaultSchema);
	}

	public String getDefaultSchema()
	{
		return mDefaultSchema;
	}
}
