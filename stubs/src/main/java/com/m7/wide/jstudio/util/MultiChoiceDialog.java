// Stand-in for the host IDE's class com.m7.wide.jstudio.util.MultiChoiceDialog: a modal dialog to check any number of items of a CheckedList.
package com.m7.wide.jstudio.util;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.m7.swing.CheckedList;

public class MultiChoiceDialog extends OkDialog
{
	private final CheckedList mCheckedList;

	public MultiChoiceDialog(CheckedList list, String title, String description)
	{
		super(title);
		mCheckedList = list;
		JPanel panel = new JPanel(new BorderLayout(0, 6));
		if (description != null)
			panel.add(new JLabel(description), BorderLayout.NORTH);
		panel.add(list, BorderLayout.CENTER);
		addCenter(panel);
		pack();
	}

	public CheckedList getCheckedList()
	{
		return mCheckedList;
	}
}
