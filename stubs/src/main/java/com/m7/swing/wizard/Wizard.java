// Stand-in for the host IDE's class com.m7.swing.wizard.Wizard: the model of a Swing wizard, an ordered list of pages shown by WizardDialog.
package com.m7.swing.wizard;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

public abstract class Wizard
{
	private final List<WizardPage> mPages = new ArrayList<>();
	private String mWindowTitle;
	private String mHelpId;
	private WizardDialog mWizardDialog;
	private boolean mPagesAdded;

	public void setWindowTitle(String title)
	{
		mWindowTitle = title;
	}

	public String getWindowTitle()
	{
		return mWindowTitle;
	}

	public void setHelpId(String helpId)
	{
		mHelpId = helpId;
	}

	public void addPage(WizardPage page)
	{
		page.setWizard(this);
		mPages.add(page);
	}

	public void addPages()
	{
	}

	void addPagesOnce()
	{
		if (!mPagesAdded)
		{
			mPagesAdded = true;
			addPages();
		}
	}

	public List<WizardPage> getPages()
	{
		return mPages;
	}

	public boolean canFinish()
	{
		for (WizardPage page : mPages)
		{
			if (!page.isContentsCreated())
				return false;
		}
		return true;
	}

	public abstract boolean performFinish();

	public Dimension getPreferredPageDimension()
	{
		return null;
	}

	public WizardDialog getWizardDialog()
	{
		return mWizardDialog;
	}

	void setWizardDialog(WizardDialog dialog)
	{
		mWizardDialog = dialog;
	}
}
