// Stand-in for the host IDE's JPA provider plug-ins' shared class com.m7.wide.orm.jpa.FacetJpaProvider: a JPA provider enabled by its project facet, configured in persistence.xml.
package com.m7.wide.orm.jpa;

import com.m7.wide.eclipse.project.facet.FacetUtil;
import com.m7.wide.javasrc.JavaSrcUriResolver;
import com.m7.wide.orm.ORMConfigurator;
import com.m7.wide.orm.ORMPlugin;
import com.m7.wide.orm.ORMProvider;
import com.m7.wide.orm.config.ConfigConnectionInfoPropNames;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public abstract class FacetJpaProvider extends ORMProvider
{
	private final String mName;
	private final String mFacet;
	private final String mDefaultsFile;
	private final ConfigConnectionInfoPropNames mPropNames;
	private ORMConfigurator mConfigurator;

	protected FacetJpaProvider(WebApp webApp, String name, String facet, String defaultsFile,
		ConfigConnectionInfoPropNames propNames)
	{
		super(webApp);
		mName = name;
		mFacet = facet;
		mDefaultsFile = defaultsFile;
		mPropNames = propNames;
	}

	public String getDisplayName()
	{
		return mName;
	}

	public boolean isEnabled()
	{
		return getWebApp() != null && FacetUtil.getProjectFacetVersion(getWebApp().getProject().getProject(), mFacet) != null;
	}

	public synchronized ORMConfigurator getConfigurator()
	{
		if (mConfigurator == null)
		{
			mConfigurator = new Configurator(getWebApp());
		}
		return mConfigurator;
	}

	private class Configurator extends ORMConfigurator
	{
		Configurator(WebApp webApp)
		{
			super(webApp);
		}

		protected URL computeConfigFileUrl()
		{
			ORMPlugin plugin = getWebApp() == null ? null : (ORMPlugin) getWebApp().getPlugin("com.m7.webapp.plugin.orm");
			ORMProvider parent = plugin == null ? null : plugin.getORMProvider();
			if (parent == null || parent instanceof FacetJpaProvider || parent.getConfigurator() == null)
			{
				return null;
			}
			return parent.getConfigurator().getConfigFileUrl();
		}

		public String getPropertyValue(String name)
		{
			String value = super.getPropertyValue(name);
			File defaults = value != null || mDefaultsFile == null ? null : new JavaSrcUriResolver(getWebApp()).resolve(mDefaultsFile);
			if (defaults != null)
			{
				Properties props = new Properties();
				try (InputStream in = new FileInputStream(defaults))
				{
					props.load(in);
				}
				catch (IOException e)
				{
					return null;
				}
				value = props.getProperty(name);
			}
			return value;
		}

		public URL getPropertiesInfoUrl()
		{
			return FacetJpaProvider.class.getResource(mName.toLowerCase() + "-properties.properties");
		}

		public ConfigConnectionInfoPropNames getConnectionInfoPropNames()
		{
			return mPropNames;
		}
	}
}
