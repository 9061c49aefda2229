/*
 * Tests the facet wizard install page and the facet property page in SWT. showInstallPage fakes a
 * wizard context whose actions are the given pending actions plus the page's own JPA install
 * action holding mConfig. It then builds and shows the page. select picks a combo entry by label
 * and fires the Selection event, so the page re-checks the provider and updates its message, its
 * message type and whether it is complete. Each test gets its own shell, disposed after the test.
 */
package com.m7.wide.ejb3p.facet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m7.wide.ejb3p.EJB3ORMProvider;
import com.m7.wide.ejb3p.EJB3PersistencePlugin;
import com.m7.wide.ejb3p.TestProjects;
import com.m7.wide.orm.ORMPlugin;
import com.m7.wide.webapp.WebApp;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wst.common.project.facet.core.IFacetedProject.Action;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.ui.IWizardContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class Ejb3FacetPagesTest
{
	/**
	 * The combo label for the choice that leaves the config without a provider.
	 */
	private static final String GENERIC = "Generic JPA provider";

	private final Shell mShell = new Shell();

	private final Ejb3FacetInstallConfig mConfig = new Ejb3FacetInstallConfig();

	private Set<Action> mActions;

	@AfterEach
	public void dispose()
	{
		mShell.dispose();
	}

	private Ejb3FacetInstallPage showInstallPage(IProject project, Action... pending)
	{
		// The set is kept in mActions so a test can change the pending actions after the page
		// exists and show it again.
		Set<Action> actions = mActions = new HashSet<>(List.of(pending));
		// The page's own install action is the only one with a non-null config, since
		// hibernateInstall passes null; the last test depends on that to remove the others.
		actions.add(new Action(Action.Type.INSTALL,
			ProjectFacetsManager.getProjectFacet(EJB3PersistencePlugin.FACET_ID).getVersion("1.0"), mConfig));
		Ejb3FacetInstallPage page = new Ejb3FacetInstallPage();
		page.setWizardContext(new IWizardContext()
		{
			public String getProjectName()
			{
				return project.getName();
			}

			public Set<Action> getActions()
			{
				return actions;
			}
		});
		page.setConfig(mConfig);
		page.createControl(mShell);
		page.setVisible(true);
		return page;
	}

	private static Combo combo(DialogPage page)
	{
		return find(page.getControl());
	}

	private static Combo find(Control control)
	{
		// Depth first, returning the first Combo found under the control, or null if there is
		// none.
		if (control instanceof Composite)
		{
			for (Control child : ((Composite)control).getChildren())
			{
				Combo combo = child instanceof Combo ? (Combo)child : find(child);
				if (combo != null)
				{
					return combo;
				}
			}
		}
		return null;
	}

	private static void select(DialogPage page, String item)
	{
		combo(page).select(combo(page).indexOf(item));
		// A programmatic select does not notify SWT listeners, so the Selection event is sent by
		// hand.
		combo(page).notifyListeners(SWT.Selection, new Event());
	}

	private static Action hibernateInstall(String version)
	{
		// A pending install of the Hibernate facet at the given version, with no config.
		return new Action(Action.Type.INSTALL, ProjectFacetsManager.getProjectFacet("jpa.hibernate").getVersion(version), null);
	}

	@Test
	public void installPageShowsTheProviderMessagesAndFillsTheConfig() throws Exception
	{
		IProject project = TestProjects.create().getProject().getProject();
		Ejb3FacetInstallPage page = showInstallPage(project);
		select(page, "Hibernate");
		// Hibernate with neither its facet in the project nor a pending install gives an error and
		// an incomplete page; the generic choice gives only a warning.
		assertEquals("The Hibernate provider needs its facet: add it to the project.", page.getMessage());
		assertEquals(IMessageProvider.ERROR, page.getMessageType());
		assertFalse(page.isPageComplete());

		select(page, GENERIC);
		assertEquals("The generic provider has no provider-specific configuration.", page.getMessage());
		assertEquals(IMessageProvider.WARNING, page.getMessageType());
		assertTrue(page.isPageComplete());
		// With the generic choice no provider is copied; the default path is used, and since no
		// file exists the file type is NEW_FILE.
		page.transferStateToConfig();
		assertNull(mConfig.getOrmProvider());
		assertEquals("src/META-INF/persistence.xml", mConfig.getConfigurationFile());
		assertEquals("NEW_FILE", mConfig.getProperty("CONFIG_FILE_TYPE"));
	}

	@Test
	public void choosesTheDefaultProviderAndChecksTheFacetVersion() throws Exception
	{
		IProject project = TestProjects.create().getProject().getProject();
		// The expected default is the display name of the first extension point whose facet id
		// contains openjpa, or the generic entry if there is none.
		String fallback = Arrays.stream(EJB3ORMProvider.getEJB3ExtensionPoints(null))
			.filter(p -> String.valueOf(p.getFacet()).contains("openjpa")).map(p -> p.getProvider().getDisplayName())
			.findFirst().orElse(GENERIC);
		assertEquals(fallback, combo(showInstallPage(project)).getText());

		// A pending Hibernate facet install selects Hibernate; version 3.2 draws the version
		// message and 3.6 draws none.
		Ejb3FacetInstallPage page = showInstallPage(project, hibernateInstall("3.2"));
		assertEquals("Hibernate", combo(page).getText());
		assertEquals("The Hibernate provider needs version 3.6 or later of its facet.", page.getMessage());

		page = showInstallPage(project, hibernateInstall("3.6"));
		assertEquals("Hibernate", combo(page).getText());
		assertNull(page.getMessage());

		// A pending 3.6 install satisfies Hibernate even for a project that does not exist; once
		// that action is removed, showing the page again brings back the missing facet error.
		page = showInstallPage(ResourcesPlugin.getWorkspace().getRoot().getProject("new"), hibernateInstall("3.6"));
		assertNull(page.getMessage());
		mActions.removeIf(action -> action.getConfig() == null);
		page.setVisible(true);
		assertEquals("The Hibernate provider needs its facet: add it to the project.", page.getMessage());
	}

	@Test
	public void propertyPageSavesTheChosenProvider() throws Exception
	{
		WebApp webApp = TestProjects.create("src/META-INF/persistence.xml", "<persistence><persistence-unit name=\"u\"/></persistence>",
			".settings/org.eclipse.wst.common.project.facet.core.xml",
			"<faceted-project><installed facet=\"jpa.hibernate\" version=\"3.6\"/></faceted-project>");
		IProject project = webApp.getProject().getProject();
		ProjectFacetsManager.create(project, true, null);
		// A provider class that is not registered shows as the generic entry.
		webApp.getProject().setProperty("ejb3p.provider", "not.Registered");
		Ejb3FacetPropertyPage page = new Ejb3FacetPropertyPage();
		page.setElement(project);
		page.createControl(mShell);
		assertEquals(GENERIC, combo(page).getText());

		select(page, "Hibernate");
		assertNull(page.getMessage());
		// performOk saves the provider class and the default file path, and the ORM plugin then
		// hands on Hibernate as its JPA provider.
		assertTrue(page.performOk());
		assertEquals("com.m7.wide.orm.jpa.HibernateJpaProvider", webApp.getProject().getProperty("ejb3p.provider"));
		assertEquals("src/META-INF/persistence.xml", webApp.getProject().getProperty("ejb3p.cfgfile"));
		ORMPlugin orm = (ORMPlugin)webApp.getPlugin("com.m7.webapp.plugin.orm");
		assertEquals("Hibernate", ((EJB3ORMProvider)orm.getORMProvider()).getEJB3Provider().getDisplayName());
	}
}
