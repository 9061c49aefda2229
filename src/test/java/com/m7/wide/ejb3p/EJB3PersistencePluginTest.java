/*
 * Checks which document type the JPA plugin gives a file URL and what facet version it reports,
 * both with the default and a moved configuration file.
 */
package com.m7.wide.ejb3p;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.m7.util.FileUtil;
import com.m7.wide.webapp.WebApp;

import java.io.File;

import org.junit.jupiter.api.Test;

public class EJB3PersistencePluginTest
{
	private static final String PERSISTENCE = "<persistence><persistence-unit name=\"u\"/></persistence>";

	private static String docType(WebApp webApp, String path)
	{
		File folder = webApp.getProject().getProjectFolder();
		return plugin(webApp).mapUrlToDocType(FileUtil.getFileUrl(new File(folder, path)));
	}

	private static EJB3PersistencePlugin plugin(WebApp webApp)
	{
		return (EJB3PersistencePlugin)webApp.getPlugin(EJB3PersistencePlugin.PLUGIN_TYPE);
	}

	@Test
	public void mapsTheConfigurationAndMappingFiles() throws Exception
	{
		WebApp webApp = TestProjects.create("src/META-INF/persistence.xml", PERSISTENCE, "other/jpa.xml", PERSISTENCE);
		assertEquals("text/xml/ejb3p-configuration", docType(webApp, "src/META-INF/persistence.xml"));
		// Any .ejb3m file gets the mapping type wherever it sits.
		assertEquals("text/xml/ejb3-mapping", docType(webApp, "a/b/Order.ejb3m"));
		assertNull(docType(webApp, "Other.xml"));
		assertEquals("1.0", plugin(webApp).computeFacetVersion());

		// After the configuration file property is moved and the plugin is told, only the new path
		// counts as configuration and the default path maps to nothing.
		webApp.getProject().setProperty(EJB3ORMConfigurator.EJB3_CFG_FILE_PROP, "other/jpa.xml");
		plugin(webApp).configurationChanged();
		assertEquals("text/xml/ejb3p-configuration", docType(webApp, "other/jpa.xml"));
		assertNull(docType(webApp, "src/META-INF/persistence.xml"));
	}

	@Test
	public void fallsBackToPlainXmlWithoutConfiguration() throws Exception
	{
		WebApp webApp = TestProjects.create("src/a/Order.java", "package a; class Order {}");
		// Without any persistence.xml, mapping files fall back to plain XML and there is no facet
		// version.
		assertEquals("text/xml", docType(webApp, "a/b/Order.ejb3m"));
		assertNull(plugin(webApp).computeFacetVersion());
	}
}
