// Stand-in for the host IDE's class com.m7.wide.doceditor.MultiPaneEditor: a document editor showing its panes as tabs.
package com.m7.wide.doceditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import com.m7.wide.doceditor.form.FormPane;

public abstract class MultiPaneEditor extends JPanel
{
	private final JTabbedPane mTabs = new JTabbedPane();

	public static class EditorPaneCreationInfo
	{
		private final FormPane mPane;
		private final boolean mScrollable;

		public EditorPaneCreationInfo(FormPane pane, boolean scrollable)
		{
			mPane = pane;
			mScrollable = scrollable;
		}

		public FormPane getPane()
		{
			return mPane;
		}

		public boolean isScrollable()
		{
			return mScrollable;
		}
	}

	protected MultiPaneEditor()
	{
		super(new BorderLayout());
		add(mTabs, BorderLayout.CENTER);
	}

	protected abstract EditorPaneCreationInfo[] getPaneCreationInfo();

	public void addNotify()
	{
		if (mTabs.getTabCount() == 0)
		{
			List<FormPane> panes = new ArrayList<>();
			for (EditorPaneCreationInfo info : getPaneCreationInfo())
			{
				FormPane pane = info.getPane();
				panes.add(pane);
				Component comp = info.isScrollable() ? new JScrollPane(pane) : pane;
				mTabs.addTab(pane.getTitle(), comp);
			}
			mTabs.addChangeListener(e -> panes.get(mTabs.getSelectedIndex()).refresh());
		}
		super.addNotify();
	}
}
