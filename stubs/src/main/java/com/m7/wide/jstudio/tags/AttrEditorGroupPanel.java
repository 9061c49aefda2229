// Stand-in for the host IDE's class com.m7.wide.jstudio.tags.AttrEditorGroupPanel: a titled group of attribute-editor components in a tag editor.
package com.m7.wide.jstudio.tags;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.m7.swing.RowPanel;

public class AttrEditorGroupPanel extends JPanel
{
	private final RowPanel mContent = new RowPanel(6);

	public AttrEditorGroupPanel(String title, String description, boolean collapsible, boolean collapsed,
		boolean formEditing, boolean modal, Icon icon)
	{
		super(new BorderLayout(0, 4));
		JLabel header = new JLabel(title, icon, JLabel.LEFT);
		header.setFont(header.getFont().deriveFont(Font.BOLD));
		if (collapsible)
		{
			header.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			header.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					mContent.setVisible(!mContent.isVisible());
					revalidate();
				}
			});
		}
		mContent.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0));
		mContent.setVisible(!collapsed);
		mContent.setOpaque(!formEditing);
		setOpaque(!formEditing);
		if (description != null)
			mContent.add(new JLabel(description));
		add(header, BorderLayout.NORTH);
		add(mContent, BorderLayout.CENTER);
	}

	public void addComponent(Component comp)
	{
		mContent.add(comp);
	}
}
