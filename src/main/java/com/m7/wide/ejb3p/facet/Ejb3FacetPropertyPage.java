/*
 * Property page for an existing project. It shows the facet settings in edit mode, or a
 * placeholder with an add prompt when the EJB3 plugin is disabled. The config is seeded from the
 * ORM plugin's current provider and its config file path, made relative to the project folder.
 * performOk stores both as project properties and, if either changed, notifies both plugins and
 * rebuilds the project artifacts.
 */
package com.m7.wide.ejb3p.facet;

import com.m7.util.ExceptionUtil;
import com.m7.util.FileUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.WideEnv;
import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.eclipse.project.property.WebProjectPropertyPage;
import com.m7.wide.ejb3p.EJB3ORMProvider;
import com.m7.wide.ejb3p.EJB3PersistencePlugin;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.orm.ORMPlugin;
import com.m7.wide.orm.ORMProvider;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Property page of the EJB3 Persistence.
 * 
 */
public class Ejb3FacetPropertyPage extends WebProjectPropertyPage
{

	/**
	 * EJB3 Persistence Facet configuration block.
	 */
	private Ejb3FacetBlock mBlock;

	private Ejb3FacetInstallConfig mConfig;

	private boolean isEjb3Enabled()
	{
		EJB3PersistencePlugin ejb3Plugin = (EJB3PersistencePlugin) getWebProject().getWebApp(0).getPlugin(
				"com.m7.webapp.plugin.ejb3p");
		return ejb3Plugin.isEnabled();
	}

	/**
	 * {@inheritDoc}
	 */
	protected Control createContents(Composite parent)
	{
		noDefaultAndApplyButton();

		if (isEjb3Enabled())
		{
			mConfig = new Ejb3FacetInstallConfig();
			ORMPlugin plugin = (ORMPlugin) getWebProject().getWebApp(0).getPlugin("com.m7.webapp.plugin.orm");
			ORMProvider provider = plugin.getORMProvider();
			// Only an EJB3ORMProvider wrapper yields the EJB3 provider; otherwise no provider is
			// set here.
			if (provider instanceof EJB3ORMProvider)
			{
				mConfig.setOrmProvider(((EJB3ORMProvider) provider).getEJB3Provider());
			}
			String file = null;
			URL url = provider.getConfigurator().getConfigFileUrl();
			if (url != null)
			{
				File rootDir = getWebProject().getProjectFolder();
				// Stored relative to the project folder, matching the relative path the install
				// delegate records.
				file = FileUtil.getRelative(rootDir, UrlUtil.getUrlFile(url));
			}
			mConfig.setConfigurationFile(file);
			// true puts the block in edit mode, so it restores this provider and reads facet
			// versions from the project.
			mBlock = new Ejb3FacetBlock(this, mConfig, true, getProject());
			return mBlock.createControl(parent);
		}
		else
		{
			return createNoFacetContents(parent, EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
					"facet.properties.none"), EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
					"facet.properties.add"));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean okToLeave()
	{
		return super.okToLeave();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean performOk()
	{
		// No block means the placeholder was shown, so there is nothing to save.
		if (mBlock == null)
		{
			return true;
		}

		// Refuses to save while the page shows an error.
		if (getMessageType() == ERROR)
		{
			return false;
		}

		mBlock.transferStateToConfig();

		boolean needsRebuild = false;
		try
		{
			String configFile = mConfig.getConfigurationFile();
			// A true result from setProperty counts as a change needing a rebuild; the same check
			// follows for the provider.
			if (getWebProject().setProperty("ejb3p.cfgfile", configFile))
			{
				needsRebuild = true;
			}

			ORMProvider provider = mConfig.getOrmProvider();
			String providerStr = provider == null ? null : provider.getClass().getName();
			if (getWebProject().setProperty("ejb3p.provider", providerStr))
			{
				needsRebuild = true;
			}
		}
		catch (IOException e)
		{
			MessageDialog.showError(ExceptionUtil.getExceptionMessage(e));
			return false;
		}

		if (needsRebuild)
		{
			// Both plugins reload their configuration before the artifacts are rebuilt.
			WideEnv.getEnv().runBusy(new Runnable()
			{
				public void run()
				{
					EJB3PersistencePlugin ejb3Plugin = (EJB3PersistencePlugin) getWebProject().getWebApp(0).getPlugin(
							"com.m7.webapp.plugin.ejb3p");
					ejb3Plugin.configurationChanged();

					ORMPlugin ormPlugin = (ORMPlugin) getWebProject().getWebApp(0).getPlugin("com.m7.webapp.plugin.orm");
					ormPlugin.configurationChanged();
				}
			});

			rebuildProjectArtifacts();
		}

		return super.performOk();
	}

}
