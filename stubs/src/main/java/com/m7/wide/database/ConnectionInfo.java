// Stand-in for the host IDE's class com.m7.wide.database.ConnectionInfo: a named JDBC connection's settings.
package com.m7.wide.database;

public class ConnectionInfo
{
	private final String mName;
	private final String mUrl;
	private final String mDriverClassName;
	private final String mUserName;
	private final String mPassword;

	public ConnectionInfo(String name, String url, String driverClassName, String userName, String password)
	{
		mName = name;
		mUrl = url;
		mDriverClassName = driverClassName;
		mUserName = userName;
		mPassword = password;
	}

	public String getName()
	{
		return mName;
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

	@Override
	public String toString()
	{
		return mName + " (" + mUrl + ")";
	}
}
