/*
 * Installs the EJB3 persistence facet on a web project. It records the chosen provider's class
 * name and can copy a template persistence.xml into the project. It then registers the EJB3 and
 * ORM plugins as installed. For the Hibernate provider, the newly placed file is rewritten with
 * the provider class and the RESOURCE_LOCAL transaction type, and any failure there is only
 * logged. Other I/O failures inside the try become a CoreException, and the monitor is finished in
 * finally.
 */
package com.m7.wide.ejb3p.facet;

import com.m7.util.UrlUtil;
import com.m7.wide.LogMgr;
import com.m7.wide.WideEnv;
import com.m7.wide.eclipse.project.facet.FacetUtil;
import com.m7.wide.ejb3p.EJB3PersistencePlugin;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.config.EJB3ConfigDoc;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.jsp.facet.FacetInstallUtil;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.orm.ORMPlugin;
import com.m7.wide.orm.ORMProvider;
import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.WebAppPlugin;
import com.m7.wide.webapp.WebAppPluginMetaData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

/**
 * The delegate of the {@link IDelegate}.
 * 
 */
public class Ejb3FacetInstallDelegate implements IDelegate
{

	/**
	 * {@inheritDoc}
	 */
	public void execute(IProject project, IProjectFacetVersion fv, Object config, IProgressMonitor monitor)
			throws CoreException
	{

		// Three units of work: provider property stored, config file handled, plugins registered.
		monitor.beginTask("", 3); //$NON-NLS-1$
		monitor.setTaskName(EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "facet.configuring"));

		FacetInstallUtil.ensureValidWebProject(project);
		try
		{
			WebProject wp = FacetInstallUtil.getValidWebProject(project);
			// Leaves without storing or registering anything when the project is not a valid web
			// project; finally still closes the monitor.
			if (wp == null)
			{
				return;
			}

			Ejb3FacetInstallConfig cfg = (Ejb3FacetInstallConfig) config;

			ORMProvider provider = cfg.getOrmProvider();
			// Stores the class name, or null when the generic provider was chosen.
			wp.setProperty("ejb3p.provider", provider == null ? null
					: provider.getClass().getName());
			monitor.worked(1);

			// Only a new-file choice copies the template; otherwise the given path is recorded as
			// it is.
			boolean isNewFile = "NEW_FILE".equals(cfg.getProperty("CONFIG_FILE_TYPE"));
			if (isNewFile)
			{
				File srcFile = getConfigFile();
				File configFile = new File(wp.getProjectFolder(), cfg.getConfigurationFile());
				File parentConfigFile = configFile.getParentFile();
				if (!parentConfigFile.exists())
				{
					WideEnv.getEnv().createFolder(parentConfigFile);
				}
				// An existing file is kept rather than overwritten, though the Hibernate rewrite
				// below still edits it.
				if (!configFile.exists())
				{
					WideEnv.getEnv().createFile(configFile, new FileInputStream(srcFile));
				}

				// HACK!!! Only works with Hibernate.
				// Need another solution.
				try
				{
					// The provider is matched by its display name.
					if (provider != null && HIBERNATE_PROVIDER_NAME.equals(provider.getDisplayName()))
					{
						EJB3ConfigDoc configDoc = (EJB3ConfigDoc) DocumentFactory.createDocument(configFile.toURL(),
								"text/xml/ejb3p-configuration", wp.getWebApp(0), true);
						configDoc.setProvider(HIBERNATE_PROVIDER_CLASS);
						configDoc.setTransactionType("RESOURCE_LOCAL");

						byte[] bytes = DocumentUtil.getDocSourceBytes(configDoc);
						WideEnv.getEnv().setFileContent(configFile, new ByteArrayInputStream(bytes));
					}
				}
				catch (Exception ex)
				{
					// Swallowed after logging, so the install goes on with the file as copied.
					LogMgr.getUnhandledExceptionLogger().error("Ejb3FacetInstallDelegate.execute", ex);
				}
			}

			// Recorded whether or not a file was created.
			wp.setProperty("ejb3p.cfgfile", cfg.getConfigurationFile());
			monitor.worked(1);

			EJB3PersistencePlugin ejb3Plugin = (EJB3PersistencePlugin) wp.getWebApp(0).getPlugin(
					"com.m7.webapp.plugin.ejb3p");
			ORMPlugin ormPlugin = (ORMPlugin) wp.getWebApp(0).getPlugin("com.m7.webapp.plugin.orm");

			FacetInstallUtil.facetInstalled(project, new WebAppPlugin[]
			{ ejb3Plugin, ormPlugin }, monitor, FacetUtil.NewWebProjectWizard_New);
			monitor.worked(1);
		}
		catch (IOException e)
		{
			IStatus status = new Status(
					IStatus.ERROR,
					"org.eclipse.core.runtime", 1, "error copying files", e); //$NON-NLS-1$
			// A missing template surfaces here too, since FileInputStream throws
			// FileNotFoundException, which is an IOException.
			throw new CoreException(status);
		}
		finally
		{
			monitor.done();
		}
	}

	private File getConfigFile()
	{
		URL pluginUrl = WebAppPluginMetaData.getMetaDataByType("com.m7.webapp.plugin.ejb3p").getUrl();
		// Resolves the template path against the URL of the EJB3 plugin's metadata and turns the
		// result into a local File.
		return UrlUtil.getUrlFile(UrlUtil.resolveUri(pluginUrl, CONFIG_FILE_URI));
	}

	private static final String CONFIG_FILE_URI = "templates/new-app/persistence.xml";

	private static final String HIBERNATE_PROVIDER_NAME = "Hibernate";

	private static final String HIBERNATE_PROVIDER_CLASS = "org.hibernate.ejb.HibernatePersistence";
}
