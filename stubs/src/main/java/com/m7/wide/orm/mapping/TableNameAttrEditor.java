// Stand-in for the host IDE's class com.m7.wide.orm.mapping.TableNameAttrEditor: edits a table name in a combo listing the tables of the configured database.
package com.m7.wide.orm.mapping;

import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;

import java.sql.SQLException;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class TableNameAttrEditor extends DefaultAttrEditor
{
	private JComboBox<String> mCombo;
	private boolean mUpdating;

	public TableNameAttrEditor(DocumentElement elem, TagAttribute ta)
	{
		super(elem, ta);
	}

	public JComponent createEditorComponent()
	{
		List<String> names;
		DbAttrEditorHelper helper = new DbAttrEditorHelper(this);
		helper.setSilent(true);
		try
		{
			names = helper.getTableNames();
		}
		catch (SQLException e)
		{
			names = List.of();
		}
		mCombo = new JComboBox<>(names.toArray(new String[0]));
		mCombo.setEditable(true);
		setEditorComponentValue(getValue() == null ? null : getValue().getString());
		mCombo.addActionListener(e -> comboEdited());
		return mCombo;
	}

	protected void setEditorComponentValue(String valueStr)
	{
		if (mCombo != null)
		{
			mUpdating = true;
			mCombo.setSelectedItem(valueStr == null ? "" : valueStr);
			mUpdating = false;
		}
	}

	private void comboEdited()
	{
		Object item = mCombo.getSelectedItem();
		String text = item == null ? "" : item.toString().trim();
		String old = getValue() == null ? "" : getValue().getString();
		if (mUpdating || text.equals(old))
		{
			return;
		}
		initValue(text.isEmpty() ? null : new AttributeValue(text));
		attrChanged();
	}
}
