// Stand-in for the host IDE's class com.m7.wide.orm.jpa.OpenJpaProvider: the OpenJPA provider (openjpa.* properties).
package com.m7.wide.orm.jpa;

import com.m7.wide.orm.config.ConfigConnectionInfoPropNames;
import com.m7.wide.webapp.WebApp;

public class OpenJpaProvider extends FacetJpaProvider
{
	public OpenJpaProvider(WebApp webApp)
	{
		super(webApp, "OpenJPA", "jpa.openjpa", null, new ConfigConnectionInfoPropNames("openjpa.ConnectionDriverName",
			"openjpa.ConnectionURL", "openjpa.ConnectionUserName", "openjpa.ConnectionPassword", "openjpa.jdbc.Schema"));
	}
}
