// Stand-in for the host IDE's class com.m7.swing.ActionLabel: a link-style button that runs an Action when clicked.
package com.m7.swing;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class ActionLabel extends JButton
{
	public ActionLabel(Action action)
	{
		super(action);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setMargin(new Insets(0, 0, 0, 0));
		setHorizontalAlignment(SwingConstants.LEFT);
		setForeground(new Color(0, 51, 204));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
