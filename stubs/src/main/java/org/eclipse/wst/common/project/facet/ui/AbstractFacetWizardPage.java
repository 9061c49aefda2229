// Stand-in for the WST facet UI's class org.eclipse.wst.common.project.facet.ui.AbstractFacetWizardPage: a jface wizard page bound to a facet action's config.
package org.eclipse.wst.common.project.facet.ui;

import org.eclipse.jface.wizard.WizardPage;

public abstract class AbstractFacetWizardPage extends WizardPage
{
	protected IWizardContext context;

	public AbstractFacetWizardPage(String name)
	{
		super(name);
	}

	public void setWizardContext(IWizardContext context)
	{
		this.context = context;
	}

	public abstract void setConfig(Object config);

	public void transferStateToConfig()
	{
	}
}
