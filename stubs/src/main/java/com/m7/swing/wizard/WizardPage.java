// Stand-in for the host IDE's class com.m7.swing.wizard.WizardPage: one page of a Swing wizard, a panel whose contents are built when first shown.
package com.m7.swing.wizard;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public abstract class WizardPage extends JPanel
{
	protected static final Border EMPTY_BORDER = new EmptyBorder(10, 10, 10, 10);

	private String mTitle;
	private String mDescription;
	private Wizard mWizard;
	private boolean mContentsCreated;

	public WizardPage()
	{
	}

	public WizardPage(String name)
	{
		setName(name);
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setDescription(String description)
	{
		mDescription = description;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public Wizard getWizard()
	{
		return mWizard;
	}

	protected abstract void createContents();

	public void exited()
	{
	}

	public void ensureContents()
	{
		if (!mContentsCreated)
		{
			mContentsCreated = true;
			createContents();
		}
	}

	public boolean isContentsCreated()
	{
		return mContentsCreated;
	}

	void setWizard(Wizard wizard)
	{
		mWizard = wizard;
	}
}
