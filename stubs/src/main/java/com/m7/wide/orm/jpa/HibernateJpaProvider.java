// Stand-in for the host IDE's class com.m7.wide.orm.jpa.HibernateJpaProvider: the Hibernate JPA provider (hibernate.* properties, defaults in hibernate.properties).
package com.m7.wide.orm.jpa;

import com.m7.wide.orm.config.ConfigConnectionInfoPropNames;
import com.m7.wide.webapp.WebApp;

public class HibernateJpaProvider extends FacetJpaProvider
{
	public HibernateJpaProvider(WebApp webApp)
	{
		super(webApp, "Hibernate", "jpa.hibernate", "hibernate.properties", new ConfigConnectionInfoPropNames(
			"hibernate.connection.driver_class", "hibernate.connection.url", "hibernate.connection.username",
			"hibernate.connection.password", "hibernate.default_schema"));
	}
}
