// Stand-in for the host IDE's class com.m7.swing.GridPanel: a panel laying components out left to right in a fixed number of columns.
package com.m7.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class GridPanel extends JPanel
{
	private final int mColumns;
	private final int mHgap;
	private final int mVgap;
	private int mRow;
	private int mCol;

	public GridPanel(int columns)
	{
		this(columns, 8, 5);
	}

	public GridPanel(int columns, int hgap, int vgap)
	{
		super(new GridBagLayout());
		mColumns = columns;
		mHgap = hgap;
		mVgap = vgap;
	}

	public int getVerticalSpacing()
	{
		return mVgap;
	}

	public Component add(Component comp)
	{
		return add(comp, 1, 0, 0);
	}

	public Component add(Component comp, int colSpan)
	{
		return add(comp, colSpan, 0, 0);
	}

	public Component add(Component comp, int colSpan, int indent, int vgap)
	{
		int span = Math.max(1, Math.min(colSpan, mColumns));
		if (mCol + span > mColumns)
		{
			mCol = 0;
			mRow++;
		}
		boolean reachesEnd = mCol + span == mColumns;
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = mCol;
		gc.gridy = mRow;
		gc.gridwidth = span;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = reachesEnd ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
		gc.weightx = reachesEnd ? 1 : 0;
		gc.insets = new Insets((mRow > 0 ? mVgap : 0) + vgap, (mCol > 0 ? mHgap : 0) + indent, 0, 0);
		super.add(comp, gc);
		mCol += span;
		if (mCol >= mColumns)
		{
			mCol = 0;
			mRow++;
		}
		return comp;
	}
}
