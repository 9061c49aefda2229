package com.m7.wide.ejb3p;

import com.m7.wide.LogMgr;
import com.m7.wide.eclipse.util.ExtensionPointUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.orm.ORMConfigurator;
import com.m7.wide.orm.ORMExtensionPoint;
import com.m7.wide.orm.ORMProvider;
import com.m7.wide.orm.editor.ORMEditor;
import com.m7.wide.webapp.WebApp;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * An EJB3ORMProvider specifies the graphical (i.e., ORM mapping-file-based)
 * editor for EJB3 ORM entities. This editor represents a grouping of actual 3rd
 * party (or other Wide-plugins) persistence providers that specify the
 * persistence configuration and model mapping files
 */
public class EJB3ORMProvider extends ORMProvider
{
    /**
     * Member variable indicating the EJB3 persistence provider explicitly chosen in
     * the project preferences (via property key <code>ejb3p.provider</code>) or the default
     * provider chosen by plugin registry logic (the first enabled one)
     */
    private ORMProvider mEJB3Provider;
    /**
     * Member variable indicating EJB3 provider has been computed; necessary to
     * avoid recomputation when no real explicit provider exists
     */
    private boolean mComputedEJB3Provider;
    /**
     * The project property that holds the EJB3 provider class name
     */
    public static final String EJB3_PROVIDER_PROP = "ejb3p.provider";

    /**
     * Constructor
     * 
     * @param webApp the web app this persistence provider is attached to.
     */
    public EJB3ORMProvider(WebApp webApp)
    {
        super(webApp);
    }

    /**
     * Get the EJB3 extension points registered with this workshop/web app.
     * 
     * @return The EJB3 extension points.
     */
    public static ORMExtensionPoint[] getEJB3ExtensionPoints(WebApp webApp)
    {
        // Only provider extensions whose parent-id is the EJB3 id are kept, in registry order.
        // Each is built through its public (WebApp) constructor.
        List providers = new ArrayList();
        // get all the provider extension points
        IConfigurationElement[] elements = ExtensionPointUtil.getConfigurationElementsFor("com.m7.nitrox.orm", "provider");
        for (int i = 0; i < elements.length; i++)
        {
            // check each configuration for EJB3 parent
            String parentId = elements[i].getAttribute("parent-id");
            if ("com.m7.nitrox.orm.ejb3p".equals(parentId))
            {
                // get the class name from the extension point
                String clsName = elements[i].getAttribute("class");
                String facet = elements[i].getAttribute("facet");
                String version = elements[i].getAttribute("version");
                try
                {
                    // load the class from the bundle and create an instance of
                    // the provider
                    Bundle bundle = Platform.getBundle(elements[i].getNamespaceIdentifier());
                    Class cls = bundle.loadClass(clsName);
                    Constructor cons = cls.getConstructor(new Class[]
                    { WebApp.class });
                    ORMProvider provider = (ORMProvider)cons.newInstance(new Object[]
                    { webApp });
                    ORMExtensionPoint extPoint = new ORMExtensionPoint(provider, facet, version);
                    providers.add(extPoint);
                }
                catch (Exception e)
                {
                    LogMgr.getUnhandledExceptionLogger().error("EJB3ORMProvider.getEJB3Providers", e);
                }
            }
        }

        return (ORMExtensionPoint[])providers.toArray(new ORMExtensionPoint[providers.size()]);
    }

    /**
     * Return persistent ORM providers registered with this project.
     * 
     * @return the providers
     */
    public static ORMProvider[] getEJB3Providers(WebApp webApp)
    {
        ORMExtensionPoint[] extPoints = getEJB3ExtensionPoints(webApp);
        // Every call builds fresh provider instances. Cache the result rather than calling this
        // repeatedly.
        ORMProvider[] providers = new ORMProvider[extPoints.length];
        int count = extPoints.length;
        for (int i = 0; i < count; ++i)
        {
            providers[i] = extPoints[i].getProvider();
        }

        return providers;
    }

    /**
     * Get the configured ORMProvider for this project. This may be provided, in
     * order of precedence, by the project property
     * <code>ejb3p.provider</code>; then by the first enabled provider in
     * plugin registry order
     * 
     * @return The ORM provider.
     */
    public ORMProvider getEJB3Provider()
    {
        // The flag makes a null result final for this instance as well, so the registry is scanned
        // at most once.
        if (mEJB3Provider == null && !mComputedEJB3Provider)
        {
            mComputedEJB3Provider = true;
            ORMProvider[] providers = EJB3ORMProvider.getEJB3Providers(getWebApp());
            // check for the persistence provider class name (must not be a
            // non-plugin-specified provider)
            String projectProviderName = getWebApp().getProject().getProperty(EJB3_PROVIDER_PROP);
            // A named provider is matched by exact class name only. If none matches, null is
            // returned with no fallback to the first enabled provider.
            if (projectProviderName != null)
            {
                // search for a registered provider with that class name
                for (int i = 0; i < providers.length; ++i)
                {
                    ORMProvider provider = providers[i];
                    String ormProviderClassName = provider.getClass().getName();
                    if (ormProviderClassName.equals(projectProviderName))
                    {
                        mEJB3Provider = provider;
                        break;
                    }
                }
                // otherwise, there is no such provider; leave null
                return mEJB3Provider;
            }

            // check for the first enabled provider
            for (int i = 0; i < providers.length; ++i)
            {
                ORMProvider provider = providers[i];
                // Without a project choice, the first enabled provider in registry order is used.
                // If none is enabled, the result stays null.
                if (provider.isEnabled())
                {
                    mEJB3Provider = provider;
                    break;
                }
            }
        }
        return mEJB3Provider;
    }

    /**
     * Get the configuration info for this project.
     * 
     * @return The configuration info for this project; may be <code>null</code>
     *         if the EJB3 persistence plugin is not present
     */
    @Override
    public ORMConfigurator getConfigurator()
    {
        // Null when the EJB3 persistence plugin is absent. Otherwise all callers share the
        // plugin's single configurator.
        EJB3PersistencePlugin plugin = (EJB3PersistencePlugin)getWebApp().getPlugin(EJB3PersistencePlugin.PLUGIN_TYPE);
        if (plugin == null)
        {
            return null;
        }
        return plugin.getConfigurator();
    }

    /**
     * Create an ORM mapping file based editor.
     * 
     * @return The ORM mapping editor.
     */
    public ORMEditor createORMEditor()
    {
        return new EJB3ORMEditor(getWebApp());
    }

    /*
     * (non-Javadoc)
     * @see com.m7.wide.orm.ORMProvider#getDisplayName()
     */
    @Override
    public String getDisplayName()
    {
        return "JPA"; //$NON-NLS-1$
    }

    /**
     * Get the URL for the EJB3 Provider plugin's icon.
     * 
     * @return The icon's URL.
     */
    public URL getIconUrl()
    {
        // The path is resolved relative to the package of ResourceKeys.
        return ResourceKeys.baseClass().getResource("images/ejb3p.gif");
    }

}
