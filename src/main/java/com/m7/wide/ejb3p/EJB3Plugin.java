package com.m7.wide.ejb3p;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The bundle activator of the EJB3 persistence plug-in.
 */
public class EJB3Plugin extends Plugin
{
    private static EJB3Plugin sDefault;

    /**
     * Get the shared instance, set when the bundle starts.
     * 
     * @return the plug-in instance.
     */
    public static EJB3Plugin getDefault()
    {
        return sDefault;
    }

    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        sDefault = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        sDefault = null;
        super.stop(context);
    }
}
