// Stand-in for the host IDE's class com.m7.wide.jstudio.tags.attredit.TagChildrenAttrEditor: edits the child tags at a path under the tag as rows of a table.
package com.m7.wide.jstudio.tags.attredit;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.tags.tagtable.TagTableModel;
import com.m7.wide.jstudio.util.OkDialog;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.TagPath;

public class TagChildrenAttrEditor extends DefaultAttrEditor
{
	private final TagPath mTagsPath;
	private final String[] mRowAttrNames;
	private final String[] mColumnHeaders;

	public TagChildrenAttrEditor(DocumentElement tag, TagAttribute ta, TagPath tagsPath, URL tagLibUrl,
		String[] rowAttrNames, String[] columnHeaders)
	{
		super(tag, ta);
		mTagsPath = tagsPath;
		mRowAttrNames = rowAttrNames;
		mColumnHeaders = columnHeaders;
	}

	public TagPath getTagsPath()
	{
		return mTagsPath;
	}

	public JComponent createEditorComponent()
	{
		return new JLabel(createTagTableModel().getRowCount() + " item(s)");
	}

	public boolean hasCustomEditor()
	{
		return true;
	}

	public AttributeValue customEdit()
	{
		TagTableModel model = createTagTableModel();
		if (model.getRowCount() == 0 && addOneWhenEmpty())
			model.addRow();
		JTable table = new JTable(model);
		table.setPreferredScrollableViewportSize(new Dimension(360, 120));
		JButton add = new JButton("Add");
		add.addActionListener(e -> model.addRow());
		JButton remove = new JButton("Remove");
		remove.addActionListener(e ->
		{
			if (table.isEditing())
				table.getCellEditor().stopCellEditing();
			if (table.getSelectedRow() >= 0)
				model.removeRow(table.getSelectedRow());
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		buttons.add(add);
		buttons.add(remove);
		JPanel panel = new JPanel(new BorderLayout(0, 6));
		if (getDescription() != null)
			panel.add(new JLabel(getDescription()), BorderLayout.NORTH);
		panel.add(new JScrollPane(table), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);

		OkDialog dialog = new OkDialog(getAttribute().getName());
		dialog.addCenter(panel);
		dialog.pack();
		dialog.setVisible(true);
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		if (!dialog.isCancelled() && getTagEditor() != null)
			getTagEditor().elementChanged(model.getModifiedTag(), true);
		return null;
	}

	protected boolean addOneWhenEmpty()
	{
		return false;
	}

	protected TagTableModel createTagTableModel()
	{
		TagTableModel model = new TagTableModel((TagElem) getElement(), mTagsPath, mRowAttrNames);
		if (mColumnHeaders != null)
			model.setColumnHeaders(mColumnHeaders);
		return model;
	}
}
