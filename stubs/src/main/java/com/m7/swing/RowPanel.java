// Stand-in for the host IDE's class com.m7.swing.RowPanel: a panel stacking components in full-width rows.
package com.m7.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class RowPanel extends JPanel
{
	private final int mSpacing;
	private int mRow;

	public RowPanel(int spacing)
	{
		super(new GridBagLayout());
		mSpacing = spacing;
	}

	public int getDefaultSpacing()
	{
		return mSpacing;
	}

	public Component add(Component comp)
	{
		return addWithSpacing(comp, mSpacing);
	}

	public Component addWithSpacing(Component comp, int spacing)
	{
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = mRow;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		gc.insets = new Insets(mRow > 0 ? spacing : 0, 0, 0, 0);
		super.add(comp, gc);
		mRow++;
		return comp;
	}
}
