// Stand-in for the host IDE's form-pane supertype com.m7.wide.doceditor.form.FormPane (unnamed in the plug-in): one titled page of a form-based document editor.
package com.m7.wide.doceditor.form;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.m7.wide.mldoc.Document;

public abstract class FormPane extends JPanel
{
	private final Document mDocument;
	private final JPanel mBody = new JPanel(new BorderLayout());
	private Window mWindow;
	private final WindowAdapter mRefresher = new WindowAdapter()
	{
		public void windowGainedFocus(WindowEvent e)
		{
			refresh();
		}
	};

	protected FormPane(Document document)
	{
		super(new BorderLayout(0, 10));
		mDocument = document;
		setBackground(Color.WHITE);
		mBody.setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}

	public Document getDocument()
	{
		return mDocument;
	}

	public abstract String getTitle();

	protected abstract String getFormTitle();

	protected abstract JComponent createFormContents();

	public void refresh()
	{
		mBody.removeAll();
		mBody.add(createFormContents(), BorderLayout.CENTER);
		mBody.revalidate();
		mBody.repaint();
	}

	public void addNotify()
	{
		super.addNotify();
		if (getComponentCount() == 0)
		{
			JLabel heading = new JLabel(getFormTitle());
			heading.setFont(heading.getFont().deriveFont(Font.BOLD, heading.getFont().getSize2D() + 4));
			add(heading, BorderLayout.NORTH);
			add(mBody, BorderLayout.CENTER);
			refresh();
		}
		mWindow = SwingUtilities.getWindowAncestor(this);
		if (mWindow != null)
			mWindow.addWindowFocusListener(mRefresher);
	}

	public void removeNotify()
	{
		if (mWindow != null)
			mWindow.removeWindowFocusListener(mRefresher);
		mWindow = null;
		super.removeNotify();
	}
}
