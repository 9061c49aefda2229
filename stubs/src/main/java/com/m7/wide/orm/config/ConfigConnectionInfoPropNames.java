// Stand-in for the host IDE's class com.m7.wide.orm.config.ConfigConnectionInfoPropNames: the names of a provider's database connection properties.
package com.m7.wide.orm.config;

public class ConfigConnectionInfoPropNames
{
	public String mDriverClassNamePropName;
	public String mUrlPropName;
	public String mUserPropName;
	public String mPasswordPropName;
	public String mDefaultSchemaPropName;

	public ConfigConnectionInfoPropNames(String driverClassNamePropName, String urlPropName, String userPropName,
		String passwordPropName, String defaultSchemaPropName)
	{
		mDriverClassNamePropName = driverClassNamePropName;
		mUrlPropName = urlPropName;
		mUserPropName = userPropName;
		mPasswordPropName = passwordPropName;
		mDefaultSchemaPropName = defaultSchemaPropName;
	}
}
