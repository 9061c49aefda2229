package com.m7.wide.ejb3p;

import com.m7.util.FileUtil;
import com.m7.wide.LogMgr;
import com.m7.wide.doceditor.DocRetriever;
import com.m7.wide.ejb3p.config.EJB3ConfigDoc;
import com.m7.wide.ejb3p.mapping.AnnotationsDocManager;
import com.m7.wide.javasrc.JavaSrcUriResolver;
import com.m7.wide.orm.ORMConfigurator;
import com.m7.wide.orm.ORMPlugin;
import com.m7.wide.orm.ORMProvider;
import com.m7.wide.orm.config.ConfigConnectionInfo;
import com.m7.wide.orm.config.ConfigConnectionInfoPropNames;
import com.m7.wide.orm.config.ORMConfigDoc;
import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The class for the EJB3 ORM facet configurator. Note that the facet provides a
 * choice of particular persistence frameworks for which it is essentially a
 * wrapper
 */
public class EJB3ORMConfigurator extends ORMConfigurator
{
    /**
     * The configurator for the persistence provider chosen for this project;
     * null until computed or if no provider is available
     */
    private ORMConfigurator mProviderConfigurator;
    /**
     * The docs manager for the annotated Java documents
     */
    private AnnotationsDocManager mAnnotationsDocManager;
    /**
     * Name of web project property for JPA configuration file
     */
    public static final String EJB3_CFG_FILE_PROP = "ejb3p.cfgfile";

    /**
     * Constructor
     * 
     * @param webApp
     */
    public EJB3ORMConfigurator(WebApp webApp)
    {
        // Provider configurator and annotations manager are both created on demand, so
        // construction does no lookup.
        super(webApp);
    }

    /*
     * (non-Javadoc)
     * @see com.m7.wide.orm.ORMConfigurator#mapUrlToConfigDocType(java.net.URL)
     */
    public String mapUrlToConfigDocType(URL url)
    {
        // use config file URL which may be explicitly setup as a project
        // property
        if (url.equals(getConfigFileUrl()))
        {
            // Only the resolved JPA config file gets this doc type. Every other URL returns null,
            // which lets the plugin go on to check for the ejb3m extension.
            return "text/xml/ejb3p-configuration";
        }
        return null;
    }

    /**
     * Get the configurator for the persistence provider chosen for the
     * project. The provider is the one named by the project property or else
     * the first enabled one in plugin registry order
     * 
     * @return <code>null</code> if none available
     */
    public ORMConfigurator getProviderConfigurator()
    {
        // The result is cached only when non-null. With no EJB3 provider available, the lookup is
        // repeated on every call until one appears.
        if (mProviderConfigurator == null)
        {
            // The wrapping applies only when the project's active ORM provider is the EJB3 one.
            // For any other provider this stays null.
            ORMProvider ormProvider = ((ORMPlugin)getWebApp().getPlugin("com.m7.webapp.plugin.orm")).getORMProvider();
            if (ormProvider instanceof EJB3ORMProvider)
            {
                // get the EJB3 provider (based on project preference setting or
                // default chosen by plugin registry sorting)
                ORMProvider ejb3Provider = ((EJB3ORMProvider)ormProvider).getEJB3Provider();
                // get the configurator for the provider chosen
                if (ejb3Provider != null)
                {
                    mProviderConfigurator = ejb3Provider.getConfigurator();
                }
            }
        }
        return mProviderConfigurator;
    }

    /*
     * (non-Javadoc)
     * @see com.m7.wide.orm.ORMConfigurator#getDocUrlFromClass(java.lang.String)
     */
    public URL getDocUrlFromClass(String className)
    {
        return getAnnotationsDocManager().getDocumentUrl(className);
    }

    /*
     * (non-Javadoc)
     * @see com.m7.wide.orm.ORMConfigurator#computeConfigFileUrl()
     */
    protected URL computeConfigFileUrl()
    {
        // check project property first; if valid, use that as the config file
        WebProject project = getWebApp().getProject();
        // The property path is resolved against the project folder and used only if the file
        // exists. Otherwise META-INF/persistence.xml is looked up on the source paths, and the
        // result is null if neither is found.
        String cfgFileUri = project.getProperty(EJB3_CFG_FILE_PROP);
        if (cfgFileUri != null)
        {
            File cfgFile = new File(project.getProjectFolder(), cfgFileUri);
            if (cfgFile.exists())
            {
                return FileUtil.getFileUrl(cfgFile);
            }
        }
        // try to resolve persistence.xml using src paths of the project and
        // assuming it must be in a 'META-INF' folder
        File jpaResource = new JavaSrcUriResolver(getWebApp()).resolve("META-INF/persistence.xml");
        return jpaResource != null ? FileUtil.getFileUrl(jpaResource) : null;
    }

    /*
     * (non-Javadoc)
     * @see com.m7.wide.orm.ORMConfigurator#computeMappingUrls()
     */
    protected Set computeMappingUrls()
    {
        // Mappings live in annotated classes rather than mapping files, so there are never mapping
        // URLs. The shared empty set is immutable.
        return Collections.EMPTY_SET;
    }

    /*
     * (non-Javadoc)
     * @see com.m7.wide.orm.ORMConfigurator#addMappingUrls(java.util.List)
     */
    public void addMappingUrls(List urls)
    {
        // this makes sense only if the mapping files are stored as ejb3m files
        // instead of known annotations files
        assert false;
    }

    /*
     * (non-Javadoc)
     * @see com.m7.wide.orm.ORMConfigurator#deleteMappingUrl(java.net.URL)
     */
    public void deleteMappingUrl(URL url)
    {
        // this makes sense only if the mapping files are stored as ejb3m files
        // instead of known annotations files
        assert false;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.m7.wide.orm.ORMConfigurator#computeMappingClasses()
     */
    @Override
    public Set computeMappingClasses()
    {
        // Union of the provider's classes and those listed in the config file. The set keeps a
        // class named by both only once.
        Set cfgClasses = new HashSet();

        ORMConfigurator providerConfigurator = getProviderConfigurator();
        if (providerConfigurator != null)
        {
            // return mapping classes defined by the provider(s)
            cfgClasses.addAll(providerConfigurator.computeMappingClasses());
        }

        // return mapping classes manually added to the config file
        EJB3ConfigDoc cfgDoc = (EJB3ConfigDoc)getConfigDoc();
        if (cfgDoc != null)
        {
            cfgClasses.addAll(cfgDoc.getMappingClasses());
        }

        return cfgClasses;
    }

    /*
     * (non-Javadoc)
     * @see com.m7.wide.orm.ORMConfigurator#addMappingClasses(java.util.List)
     */
    public void addMappingClasses(List classes)
    {
        // Without a config file there is nothing to edit, and the call returns silently.
        URL cfgFileUrl = getConfigFileUrl();
        if (cfgFileUrl == null)
        {
            return; // nothing to do
        }

        DocRetriever docRetriever = new DocRetriever(cfgFileUrl, getWebApp());
        try
        {
            EJB3ConfigDoc cfgDoc = (EJB3ConfigDoc)docRetriever.getDocument();
            // The file is written only when the document reports a change. Any failure is logged
            // and not rethrown, so callers cannot tell it failed.
            boolean changed = cfgDoc.addMappingClasses(classes);
            if (changed)
            {
                docRetriever.save();
            }
        }
        catch (Exception e)
        {
            LogMgr.getUnhandledExceptionLogger().error("EJB3ORMConfigurator.addMappingClasses", e);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.m7.wide.orm.ORMConfigurator#deleteMappingClass(java.lang.String)
     */
    public void deleteMappingClass(String className)
    {
        URL cfgFileUrl = getConfigFileUrl();
        if (cfgFileUrl == null)
        {
            return; // nothing to do
        }

        DocRetriever docRetriever = new DocRetriever(cfgFileUrl, getWebApp());
        try
        {
            EJB3ConfigDoc cfgDoc = (EJB3ConfigDoc)docRetriever.getDocument();
            // Same contract as addMappingClasses: save only on change, and failures are only
            // logged.
            boolean changed = cfgDoc.deleteMappingClass(className);
            if (changed)
            {
                docRetriever.save();
            }
        }
        catch (Exception e)
        {
            LogMgr.getUnhandledExceptionLogger().error("EJB3ORMConfigurator.deleteMappingClass", e);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.m7.wide.orm.ORMConfigurator#getPropertyValue(java.lang.String)
     * 
     * Falls back to the provider configuration if the JPA config file lacks
     * the property
     */
    @Override
    public String getPropertyValue(String name)
    {
        // check if the JPA config file has the property
        String val = super.getPropertyValue(name);
        // A value in the JPA config file wins. The provider is asked only when the file has no
        // value for the name.
        if (val == null)
        {
            // check provider configurations
            ORMConfigurator providerConfigurator = getProviderConfigurator();
            if (providerConfigurator != null)
            {
                val = providerConfigurator.getPropertyValue(name);
            }
        }
        return val;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.m7.wide.orm.ORMConfigurator#getPropertiesInfoUrl()
     * 
     * Returns the properties info URL of the persistence provider
     */
    @Override
    public URL getPropertiesInfoUrl()
    {
        ORMConfigurator providerConfigurator = getProviderConfigurator();
        if (providerConfigurator != null)
        {
            return providerConfigurator.getPropertiesInfoUrl();
        }
        else
        {
            // Null when no provider is chosen, unlike getPropertiesInfo, which falls back to the
            // base result.
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.m7.wide.orm.ORMConfigurator#getPropertiesInfo()
     * 
     * Returns the properties for the persistent framework
     */
    @Override
    public Map getPropertiesInfo()
    {
        ORMConfigurator providerConfigurator = getProviderConfigurator();
        if (providerConfigurator != null)
        {
            return providerConfigurator.getPropertiesInfo();
        }
        else
        {
            // With no provider, the base class's property info is used.
            return super.getPropertiesInfo();
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.m7.wide.orm.ORMConfigurator#setConnectionInfo(com.m7.wide
     * .orm.config.ConfigConnectionInfo, com.m7.wide.orm.config.ORMConfigDoc)
     */
    @Override
    public boolean setConnectionInfo(ConfigConnectionInfo connectionInfo, ORMConfigDoc configDoc)
    {
        // update provider configuration
        ORMConfigurator providerConfigurator = getProviderConfigurator();
        if (providerConfigurator != null)
        {
            // When a provider exists it alone applies the connection info. The base default model
            // is updated only when no provider is available.
            return providerConfigurator.setConnectionInfo(connectionInfo, configDoc);
        }

        // also manage default persistance model
        return super.setConnectionInfo(connectionInfo, configDoc);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.m7.wide.orm.ORMConfigurator#getConnectionInfoPropNames()
     * 
     * Returns the connection info props for the persistent framework
     */
    @Override
    public ConfigConnectionInfoPropNames getConnectionInfoPropNames()
    {
        ORMConfigurator providerConfigurator = getProviderConfigurator();
        if (providerConfigurator != null)
        {
            return providerConfigurator.getConnectionInfoPropNames();
        }
        else
        {
            // Callers get null when no provider is chosen.
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.m7.wide.orm.ORMConfigurator#configurationChanged()
     */
    @Override
    public void configurationChanged()
    {
        // Drop the cached provider configurator before notifying the base class. The next lookup
        // then re-reads the project's provider choice.
        mProviderConfigurator = null;
        super.configurationChanged();
    }
    
    private AnnotationsDocManager getAnnotationsDocManager()
    {
        if (mAnnotationsDocManager == null)
        {
            // A manager bound to this web app is built when none is held.
            return new AnnotationsDocManager(getWebApp());
        }
        else
        {
            return mAnnotationsDocManager;
        }
    }    

}
