// Stand-in for the host IDE's class com.m7.swing.wizard.WizardDialog: a modal dialog running a Wizard with Back/Next/Finish/Cancel.
package com.m7.swing.wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

public class WizardDialog extends JDialog
{
	private final Wizard mWizard;
	private final List<WizardPage> mPages;
	private final JLabel mTitleLabel = new JLabel();
	private final JLabel mDescLabel = new JLabel();
	private final JPanel mPageArea = new JPanel(new BorderLayout())
	{
		public Dimension getPreferredSize()
		{
			Dimension size = super.getPreferredSize();
			Dimension min = mWizard.getPreferredPageDimension();
			return min == null ? size : new Dimension(Math.max(size.width, min.width), Math.max(size.height, min.height));
		}
	};
	private final JButton mBackButton = new JButton("< Back");
	private final JButton mNextButton = new JButton("Next >");
	private final JButton mFinishButton = new JButton("Finish");
	private final JButton mCancelButton = new JButton("Cancel");
	private WizardPage mCurrentPage;
	private boolean mFinished;

	public static boolean interact(Wizard wizard)
	{
		WizardDialog dialog = new WizardDialog(wizard);
		dialog.setVisible(true);
		wizard.setWizardDialog(null);
		return dialog.mFinished;
	}

	public WizardDialog(Wizard wizard)
	{
		super((Frame) null, wizard.getWindowTitle(), true);
		mWizard = wizard;
		wizard.setWizardDialog(this);
		wizard.addPagesOnce();
		mPages = wizard.getPages();

		mTitleLabel.setFont(mTitleLabel.getFont().deriveFont(Font.BOLD));
		JPanel header = new JPanel(new BorderLayout(0, 4));
		header.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
		header.add(mTitleLabel, BorderLayout.NORTH);
		header.add(mDescLabel, BorderLayout.CENTER);
		header.add(new JSeparator(), BorderLayout.SOUTH);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(mBackButton);
		buttons.add(mNextButton);
		buttons.add(mFinishButton);
		buttons.add(mCancelButton);
		mBackButton.addActionListener(e -> showPage(mPages.get(mPages.indexOf(mCurrentPage) - 1)));
		mNextButton.addActionListener(e -> showPage(mPages.get(mPages.indexOf(mCurrentPage) + 1)));
		mFinishButton.addActionListener(e -> finish());
		mCancelButton.addActionListener(e -> dispose());

		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(mPageArea, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		if (!mPages.isEmpty())
			showPage(mPages.get(0));
		setLocationRelativeTo(null);
	}

	public WizardPage getCurrentPage()
	{
		return mCurrentPage;
	}

	public void updateButtons()
	{
		int index = mPages.indexOf(mCurrentPage);
		mBackButton.setEnabled(index > 0);
		mNextButton.setEnabled(index >= 0 && index < mPages.size() - 1);
		mFinishButton.setEnabled(mWizard.canFinish());
		getRootPane().setDefaultButton(mNextButton.isEnabled() ? mNextButton : mFinishButton);
	}

	private void showPage(WizardPage page)
	{
		if (mCurrentPage != null)
		{
			mCurrentPage.exited();
			mPageArea.remove(mCurrentPage);
		}
		mCurrentPage = page;
		page.ensureContents();
		mTitleLabel.setText(page.getTitle());
		mDescLabel.setText(page.getDescription());
		mPageArea.add(page, BorderLayout.CENTER);
		updateButtons();
		pack();
	}

	private void finish()
	{
		mCurrentPage.exited();
		if (mWizard.performFinish())
		{
			mFinished = true;
			dispose();
		}
	}
}
