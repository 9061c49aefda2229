// Stand-in for the host IDE's class com.m7.wide.orm.jpa.HibernateJpaProvider: the Hibernate JPA provider, configured through the hibernate.* properties of persistence.xml.
package com.m7.wide.orm.jpa;

import com.m7.wide.orm.ORMConfigurator;
import com.m7.wide.orm.ORMPlugin;
import com.m7.wide.orm.ORMProvider;
import com.m7.wide.orm.config.ConfigConnectionInfoPropNames;
import com.m7.wide.webapp.WebApp;

import java.net.URL;

public class HibernateJpaProvider extends ORMProvider
{
	private ORMConfigurator mConfigurator;

	public HibernateJpaProvider(WebApp webApp)
	{
		super(webApp);
	}

	public synchronized ORMConfigurator getConfigurator()
	{
		if (mConfigurator == null)
		{
			mConfigurator = new HibernateConfigurator(getWebApp());
		}
		return mConfigurator;
	}

	public String getDisplayName()
	{
		return "Hibernate";
	}

	private static class HibernateConfigurator extends ORMConfigurator
	{
		HibernateConfigurator(WebApp webApp)
		{
			super(webApp);
		}

		protected URL computeConfigFileUrl()
		{
			if (getWebApp() == null)
			{
				return null;
			}
			ORMPlugin plugin = (ORMPlugin) getWebApp().getPlugin("com.m7.webapp.plugin.orm");
			ORMProvider parent = plugin == null ? null : plugin.getORMProvider();
			if (parent == null || parent instanceof HibernateJpaProvider || parent.getConfigurator() == null)
			{
				return null;
			}
			return parent.getConfigurator().getConfigFileUrl();
		}

		public URL getPropertiesInfoUrl()
		{
			return HibernateJpaProvider.class.getResource("hibernate-properties.properties");
		}

		public ConfigConnectionInfoPropNames getConnectionInfoPropNames()
		{
			return new ConfigConnectionInfoPropNames("hibernate.connection.driver_class", "hibernate.connection.url",
				"hibernate.connection.username", "hibernate.connection.password", "hibernate.default_schema");
		}
	}
}
