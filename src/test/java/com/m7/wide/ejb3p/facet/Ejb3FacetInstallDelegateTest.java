/*
 * Installs the JPA facet at version 1.0 through the facet framework, using the install config
 * object that version creates, and checks the written configuration file, the saved project
 * properties and the document type of that file. The install helper picks the provider by display
 * name and the configuration path before installing.
 */
package com.m7.wide.ejb3p.facet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m7.util.FileUtil;
import com.m7.wide.ejb3p.EJB3ORMProvider;
import com.m7.wide.ejb3p.EJB3PersistencePlugin;
import com.m7.wide.ejb3p.TestProjects;
import com.m7.wide.orm.ORMProvider;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.junit.jupiter.api.Test;

public class Ejb3FacetInstallDelegateTest
{
	/**
	 * A null providerName matches no display name, so the config keeps no provider, which the
	 * second test uses for the generic case.
	 */
	static void install(WebApp webApp, String providerName, String path) throws Exception
	{
		IProjectFacetVersion fv = ProjectFacetsManager.getProjectFacet(EJB3PersistencePlugin.FACET_ID).getVersion("1.0");
		Ejb3FacetInstallConfig config = (Ejb3FacetInstallConfig)fv.getActionDefinition(Set.of(),
			IFacetedProject.Action.Type.INSTALL).createConfigObject();
		for (ORMProvider provider : EJB3ORMProvider.getEJB3Providers(webApp))
		{
			if (provider.getDisplayName().equals(providerName))
			{
				config.setOrmProvider(provider);
			}
		}
		config.setConfigurationFile(path);
		// create with true makes the project faceted if it is not yet, and the install runs with
		// the prepared config.
		ProjectFacetsManager.create(webApp.getProject().getProject(), true, null).installProjectFacet(fv, config, null);
	}

	private static String configDocType(WebApp webApp, String path)
	{
		File file = new File(webApp.getProject().getProjectFolder(), path);
		return webApp.getPlugin(EJB3PersistencePlugin.PLUGIN_TYPE).mapUrlToDocType(FileUtil.getFileUrl(file));
	}

	@Test
	public void installsWithTheHibernateProvider() throws Exception
	{
		WebApp webApp = TestProjects.create();
		install(webApp, "Hibernate", "src/META-INF/persistence.xml");
		String xml = Files.readString(new File(webApp.getProject().getProjectFolder(), "src/META-INF/persistence.xml").toPath());
		// With Hibernate and no existing file, a new persistence.xml is written naming the
		// Hibernate persistence class and resource-local transactions.
		assertTrue(xml.contains("<provider>org.hibernate.ejb.HibernatePersistence</provider>"), xml);
		assertTrue(xml.contains("transaction-type=\"RESOURCE_LOCAL\""), xml);
		assertEquals("com.m7.wide.orm.jpa.HibernateJpaProvider", webApp.getProject().getProperty("ejb3p.provider"));
		assertEquals("src/META-INF/persistence.xml", webApp.getProject().getProperty("ejb3p.cfgfile"));
		assertEquals("text/xml/ejb3p-configuration", configDocType(webApp, "src/META-INF/persistence.xml"));
	}

	@Test
	public void keepsAnExistingFileWithTheGenericProvider() throws Exception
	{
		String mine = "<persistence><persistence-unit name=\"mine\"/></persistence>";
		WebApp webApp = TestProjects.create("conf/jpa.xml", mine);
		// An existing file is left byte for byte as it was; no provider property is saved, but the
		// file path is, and the file becomes the configuration document.
		install(webApp, null, "conf/jpa.xml");
		assertEquals(mine, Files.readString(new File(webApp.getProject().getProjectFolder(), "conf/jpa.xml").toPath()));
		assertNull(webApp.getProject().getProperty("ejb3p.provider"));
		assertEquals("conf/jpa.xml", webApp.getProject().getProperty("ejb3p.cfgfile"));
		assertEquals("text/xml/ejb3p-configuration", configDocType(webApp, "conf/jpa.xml"));
	}
}
