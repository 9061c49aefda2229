package com.m7.wide.ejb3p.facet;

import com.m7.wide.eclipse.project.facet.PropertiesConfig;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.orm.ORMProvider;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.project.facet.core.IActionConfigFactory;

/**
 * The configuration for EJB3 Persistence facet.
 */
public class Ejb3FacetInstallConfig extends PropertiesConfig implements
		IActionConfigFactory
{

	/**
	 * Get the ORM provider.
	 * 
	 * @return the ORM provider.
	 */
	public ORMProvider getOrmProvider()
	{
		// Null when the generic provider was chosen or nothing was set.
		return (ORMProvider) getProperty(IEjb3FacetProperties.ORM_PROVIDER);
	}

	/**
	 * Set the ORM provider.
	 * 
	 * @param ormProvider the ORM provider.
	 */
	public void setOrmProvider(ORMProvider ormProvider)
	{
		setProperty(IEjb3FacetProperties.ORM_PROVIDER, ormProvider);
	}

	/**
	 * Get the configuration file URI.
	 * 
	 * @return the configuration file URI.
	 */
	public String getConfigurationFile()
	{
		return getStringProperty("CONFIG_FILE");
	}

	/**
	 * Set the configuration file URI.
	 * 
	 * @param configurationFile the configuration file URI.
	 */
	public void setConfigurationFile(String configurationFile)
	{
		setStringProperty("CONFIG_FILE", configurationFile);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getDefaultProperty(String propertyName)
	{
		// Defaults for the config file field. The ${SRC} token is returned unexpanded.
		if ("CONFIG_FILE".equals(propertyName))
		{
			return "${SRC}/META-INF/persistence.xml";
		}
		else if ("CONFIG_FILE_LABEL".equals(propertyName))
		{
			return EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "facet.config.file");
		}
		else if ("CONFIG_FILE_EXTENSION".equals(propertyName))
		{
			return "xml";
		}
		// Any other property uses the base class default.
		return super.getDefaultProperty(propertyName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object create() throws CoreException
	{
		// Each call returns a fresh config with no properties set; unset values come from
		// getDefaultProperty.
		return new Ejb3FacetInstallConfig();
	}

}
