// Stand-in for the host IDE's class com.m7.wide.orm.config.ConfigConnectionInfo: the database connection an ORM configuration file names.
package com.m7.wide.orm.config;

import com.m7.wide.database.ConnectionInfo;

public class ConfigConnectionInfo
{
	private final String mUrl;
	private final String mDriverClassName;
	private final String mUserName;
	private final String mPassword;
	private final String mDefaultSchema;

	public ConfigConnectionInfo(String url, String driverClassName, String userName, String password, String defaultSchema)
	{
		mUrl = url;
		mDriverClassName = driverClassName;
		mUserName = userName;
		mPassword = password;
		mDefaultSchema = defaultSchema;
	}

	public ConfigConnectionInfo(ConnectionInfo info, String defaultSchema)
	{
		this(info.getUrl(), info.getDriverClassName(), info.getUserName(), info.getPassword(), defaultSchema);
	}

	public String getUrl()
	{
		return mUrl;
	}

	public String getDriverClassName()
	{
		return mDriverClassName;
	}

	public String getUserName()
	{
		return mUserName;
	}

	public String getPassword()
	{
		return mPassword;
	}

	public String getDefaultSchema()
	{
		return mDefaultSchema;
	}

	public ConnectionInfo toConnectionInfo()
	{
		return new ConnectionInfo(mUrl, mUrl, mDriverClassName, mUserName, mPassword);
	}
}
