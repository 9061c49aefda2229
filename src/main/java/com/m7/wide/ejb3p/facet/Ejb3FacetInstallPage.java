/*
 * Wizard page for installing the facet. It hands its controls, validation and config transfer to
 * an Ejb3FacetBlock in install mode. setConfig must come before createControl, because it creates
 * the block that createControl uses.
 */
package com.m7.wide.ejb3p.facet;

import com.m7.wide.eclipse.project.facet.FacetUtil;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.common.project.facet.ui.AbstractFacetWizardPage;

/**
 * The EJB3 Persistence facet page.
 * 
 */
public class Ejb3FacetInstallPage extends AbstractFacetWizardPage
{

	private Ejb3FacetInstallConfig mConfig;

	private Ejb3FacetBlock mBlock;

	/**
	 * Constructor.
	 */
	public Ejb3FacetInstallPage()
	{
		super("com.m7.wide.ejb3p.facet.Ejb3FacetInstallPage"); //$NON-NLS-1$

		setTitle(EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "facet.title"));
		setDescription(EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "facet.desc"));
	}

	/**
	 * {@inheritDoc}
	 */
	public void setConfig(Object config)
	{
		mConfig = (Ejb3FacetInstallConfig) config;
		IProject project = FacetUtil.getProject(context.getProjectName());
		// false puts the block in install mode, so it warns about the generic entry and picks a
		// default provider when first shown.
		mBlock = new Ejb3FacetBlock(this, mConfig, false, project);
	}

	/**
	 * {@inheritDoc}
	 */
	public void transferStateToConfig()
	{
		mBlock.transferStateToConfig();
	}

	/**
	 * {@inheritDoc}
	 */
	public void createControl(Composite parent)
	{
		// the configuration
		Composite composite = mBlock.createControl(parent);

		setControl(composite);
		setPageComplete(false);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// Before the page appears, the block reloads facet versions from the wizard context,
			// so facets chosen on other pages count, and then revalidates.
			mBlock.setVisible(context);
		}

		super.setVisible(visible);
	}

}
