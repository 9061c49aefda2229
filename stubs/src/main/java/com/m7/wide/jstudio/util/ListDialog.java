// Stand-in for the host IDE's class com.m7.wide.jstudio.util.ListDialog: a modal dialog to pick one item of a list.
package com.m7.wide.jstudio.util;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ListDialog extends OkDialog
{
	private final JList mList;

	public ListDialog(CollectionList items, String title, String description)
	{
		super(title);
		mList = new JList(items);
		mList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mList.setVisibleRowCount(12);
		mList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && mList.getSelectedIndex() >= 0)
					ok();
			}
		});
		JPanel panel = new JPanel(new BorderLayout(0, 6));
		if (description != null)
			panel.add(new JLabel(description), BorderLayout.NORTH);
		panel.add(new JScrollPane(mList), BorderLayout.CENTER);
		addCenter(panel);
		pack();
	}

	public Object getSelected()
	{
		return mList.getSelectedValue();
	}

	public void setSelected(Object item)
	{
		mList.setSelectedValue(item, true);
	}
}
