// Stand-in for the host IDE's class com.m7.wide.jstudio.util.MultiListDialog: a modal dialog moving items from an "available" list to an ordered "chosen" list.
package com.m7.wide.jstudio.util;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MultiListDialog extends OkDialog
{
	private final DefaultListModel mAvailable = new DefaultListModel();
	private final DefaultListModel mChosen = new DefaultListModel();
	private final JList mAvailableList = new JList(mAvailable);
	private final JList mChosenList = new JList(mChosen);
	private final JPanel mButtons = new JPanel(new GridLayout(0, 1, 0, 4));

	public MultiListDialog(List items, String title, String description, int availableSelectionMode,
		int chosenSelectionMode)
	{
		super(title);
		for (Object item : items)
			mAvailable.addElement(item);
		mAvailableList.setSelectionMode(availableSelectionMode);
		mChosenList.setSelectionMode(chosenSelectionMode);
		mAvailableList.setVisibleRowCount(10);
		mChosenList.setVisibleRowCount(10);

		mButtons.add(button("Add >", () -> move(mAvailableList, mAvailable, mChosen)));
		mButtons.add(button("< Remove", () -> move(mChosenList, mChosen, mAvailable)));
		mButtons.add(button("Up", () -> shift(-1)));
		mButtons.add(button("Down", () -> shift(1)));
		JPanel buttonColumn = new JPanel(new BorderLayout());
		buttonColumn.add(mButtons, BorderLayout.NORTH);

		JPanel lists = new JPanel(new BorderLayout(6, 0));
		lists.add(new JScrollPane(mAvailableList), BorderLayout.WEST);
		lists.add(buttonColumn, BorderLayout.CENTER);
		lists.add(new JScrollPane(mChosenList), BorderLayout.EAST);
		JPanel panel = new JPanel(new BorderLayout(0, 6));
		if (description != null)
			panel.add(new JLabel(description), BorderLayout.NORTH);
		panel.add(lists, BorderLayout.CENTER);
		addCenter(panel);
		pack();
	}

	public List getChosen()
	{
		return Collections.list(mChosen.elements());
	}

	public void addChosenButton(String label, Consumer<Object> action)
	{
		mButtons.add(button(label, () ->
		{
			mChosenList.getSelectedValuesList().forEach(action);
			mChosenList.repaint();
		}));
		pack();
	}

	public void setChosen(List chosen)
	{
		mChosen.clear();
		for (Object item : chosen)
		{
			for (int i = 0; i < mAvailable.size(); i++)
			{
				Object avail = mAvailable.get(i);
				if (avail.equals(item) || avail.toString().equals(item.toString()))
				{
					mAvailable.remove(i);
					break;
				}
			}
			mChosen.addElement(item);
		}
	}

	private JButton button(String label, Runnable action)
	{
		JButton button = new JButton(label);
		button.addActionListener(e -> action.run());
		return button;
	}

	private void move(JList fromList, DefaultListModel from, DefaultListModel to)
	{
		List selected = new ArrayList(fromList.getSelectedValuesList());
		for (Object item : selected)
		{
			from.removeElement(item);
			to.addElement(item);
		}
	}

	private void shift(int delta)
	{
		int index = mChosenList.getSelectedIndex();
		int target = index + delta;
		if (index < 0 || target < 0 || target >= mChosen.size())
			return;
		Object item = mChosen.remove(index);
		mChosen.add(target, item);
		mChosenList.setSelectedIndex(target);
	}
}
