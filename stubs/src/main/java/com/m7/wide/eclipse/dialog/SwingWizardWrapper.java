// Stand-in for the host IDE's class com.m7.wide.eclipse.dialog.SwingWizardWrapper: an Eclipse new-wizard that runs a Swing wizard in its own dialog.
package com.m7.wide.eclipse.dialog;

import com.m7.swing.wizard.WizardDialog;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class SwingWizardWrapper extends Wizard implements INewWizard
{
	private final com.m7.swing.wizard.Wizard mSwingWizard;

	private boolean mFinished;

	public SwingWizardWrapper(com.m7.swing.wizard.Wizard swingWizard)
	{
		mSwingWizard = swingWizard;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
	}

	public com.m7.swing.wizard.Wizard getSwingWizard()
	{
		return mSwingWizard;
	}

	@Override
	public void createPageControls(Composite pageContainer)
	{
		super.createPageControls(pageContainer);
		pageContainer.getDisplay().asyncExec(this::runSwingWizard);
	}

	private void runSwingWizard()
	{
		mFinished = WizardDialog.interact(mSwingWizard);
		Shell shell = getShell();
		if (shell != null && !shell.isDisposed())
		{
			shell.close();
		}
	}

	@Override
	public boolean performFinish()
	{
		return mFinished;
	}
}
