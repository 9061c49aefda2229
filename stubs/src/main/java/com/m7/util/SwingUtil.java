// Stand-in for the host IDE's class com.m7.util.SwingUtil: read-only HTML pane and wrapping multi-line label.
package com.m7.util;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class SwingUtil
{
	public static JComponent createHtmlPane(String html)
	{
		JEditorPane pane = new JEditorPane("text/html", html);
		pane.setEditable(false);
		pane.setOpaque(false);
		pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		pane.setFont(UIManager.getFont("Label.font"));
		return pane;
	}

	public static Component createMultiLineLabel(String text)
	{
		JTextArea area = new JTextArea(text);
		area.setEditable(false);
		area.setFocusable(false);
		area.setOpaque(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setFont(UIManager.getFont("Label.font"));
		area.setBorder(null);
		return area;
	}
}
