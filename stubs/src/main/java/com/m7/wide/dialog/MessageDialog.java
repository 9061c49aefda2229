// Stand-in for the host IDE's class com.m7.wide.dialog.MessageDialog: shows messages to the user in Swing message boxes.
package com.m7.wide.dialog;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class MessageDialog
{
	public static void showError(String message)
	{
		if (GraphicsEnvironment.isHeadless())
			System.err.println("Error: " + message);
		else
			JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
