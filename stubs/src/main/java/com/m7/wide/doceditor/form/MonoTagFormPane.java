// Stand-in for the host IDE's class com.m7.wide.doceditor.form.MonoTagFormPane: a form pane showing the tag editor of the one tag at a path.
package com.m7.wide.doceditor.form;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.m7.wide.doceditor.DocEditorUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;
import com.m7.wide.tagedit.TagEditorFactory;

public abstract class MonoTagFormPane extends FormPane
{
	private final Class mTagClass;
	private final String mTagPath;

	public MonoTagFormPane(Document document, Class tagClass, String tagPath)
	{
		super(document);
		mTagClass = tagClass;
		mTagPath = tagPath;
	}

	protected JComponent createFormContents()
	{
		for (TagElem tag : DocEditorUtil.getTagsAtPath(getDocument(), mTagPath))
		{
			if (mTagClass.isInstance(tag))
				return TagEditorFactory.createTagEditor(tag).getModifyPanel(null, true, false);
		}
		String name = mTagPath.substring(mTagPath.lastIndexOf('/') + 1);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.setOpaque(false);
		panel.add(new JLabel("The document has no <" + name + "> tag.  "));
		JButton add = new JButton("Add <" + name + ">");
		add.addActionListener(e ->
		{
			XmlDocumentUtil.ensureTagPath(getDocument(), mTagPath);
			refresh();
		});
		panel.add(add);
		JPanel north = new JPanel(new BorderLayout());
		north.setOpaque(false);
		north.add(panel, BorderLayout.NORTH);
		return north;
	}
}
