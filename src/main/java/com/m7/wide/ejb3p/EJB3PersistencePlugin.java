package com.m7.wide.ejb3p;

import com.m7.util.FileUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.webapp.DefaultWebAppPlugin;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPluginMetaData;

import java.net.URL;

/**
 * This plugin adds EJB3 persistence facet to projects.
 * 
 */
public class EJB3PersistencePlugin extends DefaultWebAppPlugin
{
    /**
     * The facet id
     */
    public static final String FACET_ID = "workshop.ejb3p"; //$NON-NLS-1$
    
    private EJB3ORMConfigurator mConfigurator;
    
    public static final String PLUGIN_TYPE = "com.m7.webapp.plugin.ejb3p";
    
    /**
     * Constructor for EJB3PersistencePlugin
     *
     * @param metaData the metadata for this plugin.
     * @param webApp the web app this plugin is attached to.
     */
    public EJB3PersistencePlugin(WebAppPluginMetaData metaData, WebApp webApp)
    {
        super(metaData, webApp);
    }

    /**
     * Get the plugin's configurator.
     * 
     * @return The configurator.
     */
    public EJB3ORMConfigurator getConfigurator()
    {
        // One configurator per plugin, created lazily and shared with
        // EJB3ORMProvider.getConfigurator.
        if (mConfigurator == null)
        {
            mConfigurator = new EJB3ORMConfigurator(getWebApp());
        }
        return mConfigurator;
    }
    
    /**
     * Tests whether the facet is enabled for the project
     * 
     * @return <code>true</code> if and only if the facet is enabled in
     * the project
     */
    public boolean isEnabled()
    {
        // The facet counts as enabled exactly when a config file resolves, either from the project
        // property or from META-INF/persistence.xml.
        return getConfigurator().getConfigFileUrl() != null;
    }

    /*
     * (non-Javadoc)
     * @see com.m7.wide.webapp.DefaultWebAppPlugin#configurationChanged()
     */
    @Override
    public void configurationChanged()
    {
        // Forward only if a configurator already exists, so a change notice never creates one.
        if (mConfigurator != null)
        {
            mConfigurator.configurationChanged();
        }
        super.configurationChanged();        
    }
    
    public String computeFacetVersion()
    {
        // No version is reported for a project without a config file.
        if (!isEnabled())
        {
            return null;
        }
        // facet version is always 1.0
        return "1.0";
    }
    
    /*
     * (non-Javadoc)
     * @see com.m7.wide.webapp.WebAppPlugin#mapUrlToDocType(java.net.URL)
     */
    public String mapUrlToDocType(URL url)
    {
        String docType = getConfigurator().mapUrlToConfigDocType(url);
        if (docType == null)
        {
            // check for ejb3m file extension
            String fileName = UrlUtil.getUrlFileName(url);
            if (fileName != null && "ejb3m".equals(FileUtil.getFileExtension(fileName)))
            {
                docType = "text/xml/ejb3-mapping";
            }
        }        
        // Recognised JPA files degrade to plain XML when the facet is disabled. Unrecognised URLs
        // stay null.
        if (docType != null && !isEnabled())
        {
            // facet disabled; fall back to plain xml
            docType = "text/xml";
        }
        return docType;
    }
    
}
