// Stand-in for the host IDE's class com.m7.wide.orm.mapping.ColumnNameAttrEditor: edits a column name in a combo listing the columns of the mapped table.
package com.m7.wide.orm.mapping;

import com.m7.wide.database.DatabaseColumn;
import com.m7.wide.database.DatabaseTable;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ColumnNameAttrEditor extends DefaultAttrEditor
{
	private DbAttrEditorHelper mDbHelper;
	private String mDefaultValue;
	private JComboBox<String> mCombo;
	private boolean mUpdating;

	public ColumnNameAttrEditor(DocumentElement elem, TagAttribute ta)
	{
		super(elem, ta);
	}

	public void setDefaultValue(String defaultValue)
	{
		mDefaultValue = defaultValue;
	}

	public boolean isTableEditing()
	{
		return getTagEditor() == null;
	}

	public DbAttrEditorHelper getDbHelper()
	{
		if (mDbHelper == null)
		{
			mDbHelper = createDbAttrEditorHelper();
		}
		return mDbHelper;
	}

	protected DbAttrEditorHelper createDbAttrEditorHelper()
	{
		return new DbAttrEditorHelper(this);
	}

	public JComponent createEditorComponent()
	{
		mCombo = new JComboBox<>(getColumnNames().toArray(new String[0]));
		mCombo.setEditable(true);
		setEditorComponentValue(getValue() == null ? null : getValue().getString());
		mCombo.addActionListener(e -> comboEdited());
		return mCombo;
	}

	public String getDescription()
	{
		return mDefaultValue == null ? null : "Default: " + mDefaultValue;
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

	private List<String> getColumnNames()
	{
		List<String> names = new ArrayList<>();
		DbAttrEditorHelper helper = getDbHelper();
		boolean silent = helper.isSilent();
		helper.setSilent(true);
		try
		{
			DatabaseTable table = helper.getTable();
			if (table != null)
			{
				for (DatabaseColumn column : table.getColumns())
				{
					names.add(column.getName());
				}
			}
		}
		catch (SQLException e)
		{
		}
		finally
		{
			helper.setSilent(silent);
		}
		return names;
	}
}
