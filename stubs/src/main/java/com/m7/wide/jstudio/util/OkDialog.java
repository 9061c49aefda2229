// Stand-in for the host IDE's class com.m7.wide.jstudio.util.OkDialog: a modal dialog with OK and Cancel around a center component.
package com.m7.wide.jstudio.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public class OkDialog extends JDialog
{
	private final JButton mOkButton = new JButton("OK");
	private boolean mCancelled = true;

	public OkDialog(String title)
	{
		super((Frame) null, title, true);
		JButton cancel = new JButton("Cancel");
		mOkButton.addActionListener(e -> ok());
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(mOkButton);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(mOkButton);
		getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	public void addCenter(Component comp)
	{
		if (comp instanceof JComponent && ((JComponent) comp).getBorder() == null)
			((JComponent) comp).setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		getContentPane().add(comp, BorderLayout.CENTER);
	}

	public boolean isCancelled()
	{
		return mCancelled;
	}

	public void setVisible(boolean visible)
	{
		if (visible)
		{
			mCancelled = true;
			setLocationRelativeTo(null);
		}
		super.setVisible(visible);
	}

	protected void ok()
	{
		mCancelled = false;
		dispose();
	}
}
