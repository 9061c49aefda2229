// Stand-in for the WST facet UI's interface org.eclipse.wst.common.project.facet.ui.IWizardContext: what a facet wizard page knows of the wizard.
package org.eclipse.wst.common.project.facet.ui;

import java.util.Set;

import org.eclipse.wst.common.project.facet.core.IFacetedProject;

public interface IWizardContext
{
	String getProjectName();

	Set<IFacetedProject.Action> getActions();
}
