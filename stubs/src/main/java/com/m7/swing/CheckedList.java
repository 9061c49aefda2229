// Stand-in for the host IDE's class com.m7.swing.CheckedList: a vertical list of check boxes, one per item.
package com.m7.swing;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CheckedList extends JPanel
{
	private final List mItems;
	private final List<JCheckBox> mBoxes = new ArrayList<>();

	public CheckedList(List items)
	{
		super(new GridLayout(0, 1));
		mItems = new ArrayList(items);
		for (Object item : mItems)
		{
			JCheckBox box = new JCheckBox(String.valueOf(item));
			box.addActionListener(e -> checkedChanged(item));
			mBoxes.add(box);
			add(box);
		}
	}

	protected void checkedChanged(Object changedObj)
	{
	}

	public List getChecked()
	{
		List checked = new ArrayList();
		for (int i = 0; i < mItems.size(); i++)
		{
			if (mBoxes.get(i).isSelected())
				checked.add(mItems.get(i));
		}
		return checked;
	}

	public void setChecked(List checked)
	{
		for (int i = 0; i < mItems.size(); i++)
			mBoxes.get(i).setSelected(checked != null && checked.contains(mItems.get(i)));
	}
}
