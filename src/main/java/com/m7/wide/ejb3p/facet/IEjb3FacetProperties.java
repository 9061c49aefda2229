package com.m7.wide.ejb3p.facet;

import com.m7.wide.eclipse.project.facet.IConfigurationProperties;

/**
 * The properties of the EJB3 Persistence facet.
 * 
 */
public interface IEjb3FacetProperties extends IConfigurationProperties
{
	/** The orm provider */
	String ORM_PROVIDER = "ORM_PROVIDER"; //$NON-NLS-1$
}
