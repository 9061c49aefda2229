/*
 * Tests how the JPA ORM provider lists the registered JPA provider extensions and picks one, and
 * how that choice reaches the configurator's connection data. The helpers build projects whose
 * facet settings enable providers and fetch the ORM provider and the configurator from their
 * plugins. urlPropName changes the provider property and then notifies the JPA plugin before the
 * ORM plugin; it reads the URL property name the configurator gets from the chosen provider.
 */
package com.m7.wide.ejb3p;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.m7.wide.orm.ORMExtensionPoint;
import com.m7.wide.orm.ORMPlugin;
import com.m7.wide.orm.ORMProvider;
import com.m7.wide.orm.config.ConfigConnectionInfoPropNames;
import com.m7.wide.webapp.WebApp;

import org.junit.jupiter.api.Test;

public class EJB3ORMProviderTest
{
	/**
	 * Only an OpenJPA connection URL is set, so reading it back as the URL shows that the OpenJPA
	 * provider's property names are in use.
	 */
	static final String PERSISTENCE = "<persistence><persistence-unit name=\"u\"><properties>"
		+ "<property name=\"openjpa.ConnectionURL\" value=\"jdbc:h2:mem:o\"/></properties></persistence-unit></persistence>";

	/** The files that install the given provider facets on a test project. */
	static String[] facets(String... facetIds)
	{
		StringBuilder xml = new StringBuilder("<faceted-project>");
		for (String id : facetIds)
		{
			// Ids containing openjpa get version 1.0 and all others 3.6; for example jpa.hibernate
			// gives an installed entry with version 3.6.
			xml.append("<installed facet=\"" + id + "\" version=\"" + (id.contains("openjpa") ? "1.0" : "3.6") + "\"/>");
		}
		// The array holds path and content pairs as TestProjects.create takes them; the .project
		// nature makes it a faceted project so the facet settings file applies, and
		// persistence.xml sits last at slot 5.
		return new String[] { ".project", "<projectDescription><name>p</name><natures>"
			+ "<nature>org.eclipse.wst.common.project.facet.core.nature</nature></natures></projectDescription>",
			".settings/org.eclipse.wst.common.project.facet.core.xml", xml + "</faceted-project>",
			"src/META-INF/persistence.xml", PERSISTENCE };
	}

	static ORMProvider ormProvider(WebApp webApp)
	{
		return ((ORMPlugin)webApp.getPlugin("com.m7.webapp.plugin.orm")).getORMProvider();
	}

	static EJB3ORMConfigurator configurator(WebApp webApp)
	{
		return ((EJB3PersistencePlugin)webApp.getPlugin(EJB3PersistencePlugin.PLUGIN_TYPE)).getConfigurator();
	}

	private static String urlPropName(WebApp webApp, String providerClass) throws Exception
	{
		webApp.getProject().setProperty(EJB3ORMProvider.EJB3_PROVIDER_PROP, providerClass);
		webApp.getPlugin(EJB3PersistencePlugin.PLUGIN_TYPE).configurationChanged();
		webApp.getPlugin("com.m7.webapp.plugin.orm").configurationChanged();
		ConfigConnectionInfoPropNames names = configurator(webApp).getConnectionInfoPropNames();
		// A provider that cannot be resolved gives no names at all, so null marks that no provider
		// was chosen.
		return names == null ? null : names.mUrlPropName;
	}

	@Test
	public void listsTheProvidersAndHandsOnTheChosenOne() throws Exception
	{
		WebApp webApp = TestProjects.create(facets("jpa.openjpa"));
		ORMExtensionPoint[] points = EJB3ORMProvider.getEJB3ExtensionPoints(webApp);
		// Both providers are listed, Hibernate first, and OpenJPA is expected to report a null
		// version even though its facet is installed at 1.0.
		assertEquals(2, points.length);
		assertEquals("Hibernate jpa.hibernate 3.6", points[0].getProvider().getDisplayName() + " " + points[0].getFacet() + " "
			+ points[0].getVersion());
		assertEquals("OpenJPA jpa.openjpa null", points[1].getProvider().getDisplayName() + " " + points[1].getFacet() + " "
			+ points[1].getVersion());

		EJB3ORMProvider orm = (EJB3ORMProvider)ormProvider(webApp);
		assertEquals("JPA", orm.getDisplayName());
		// The icon URL must open and give at least one byte.
		assertEquals(true, orm.getIconUrl().openStream().read() >= 0);
		assertEquals("OpenJPA", orm.getEJB3Provider().getDisplayName());
		assertEquals("jdbc:h2:mem:o", configurator(webApp).getConnectionInfo().getUrl());
	}

	@Test
	public void choosesTheNamedProviderOrTheFirstEnabled() throws Exception
	{
		WebApp webApp = TestProjects.create(facets("jpa.hibernate"));
		// With no named provider, the first enabled one is used, here Hibernate through its facet;
		// a known class name is used even without its facet; an unknown name or no facets at all
		// leaves no names.
		assertEquals("hibernate.connection.url", urlPropName(webApp, null));
		assertEquals("openjpa.ConnectionURL", urlPropName(webApp, "com.m7.wide.orm.jpa.OpenJpaProvider"));
		assertNull(urlPropName(webApp, "com.example.UnknownProvider"));
		assertNull(urlPropName(TestProjects.create(facets()), null));
	}
}
