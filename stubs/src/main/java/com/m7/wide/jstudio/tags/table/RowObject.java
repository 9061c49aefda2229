// Stand-in for the host IDE's class com.m7.wide.jstudio.tags.table.RowObject: the values of one table row (a child tag), editable in a dialog.
package com.m7.wide.jstudio.tags.table;

import javax.swing.JLabel;
import javax.swing.JTextField;

import com.m7.swing.GridPanel;
import com.m7.wide.jstudio.util.OkDialog;

public class RowObject
{
	private final String[] mLabels;
	private final String[] mValues;

	public RowObject(String[] labels, String[] values)
	{
		mLabels = labels;
		mValues = values.clone();
	}

	public String[] getValues()
	{
		return mValues;
	}

	public boolean editRow()
	{
		GridPanel grid = new GridPanel(2);
		JTextField[] fields = new JTextField[mValues.length];
		for (int i = 0; i < mValues.length; i++)
		{
			fields[i] = new JTextField(mValues[i], 20);
			grid.add(new JLabel(mLabels[i]));
			grid.add(fields[i]);
		}
		OkDialog dialog = new OkDialog("Edit");
		dialog.addCenter(grid);
		dialog.pack();
		dialog.setVisible(true);
		if (dialog.isCancelled())
			return false;
		for (int i = 0; i < mValues.length; i++)
			mValues[i] = fields[i].getText();
		return true;
	}
}
