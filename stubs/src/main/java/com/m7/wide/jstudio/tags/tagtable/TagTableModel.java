// Stand-in for the host IDE's class com.m7.wide.jstudio.tags.tagtable.TagTableModel: a table of the child tags at a path, edited on a copy of the owning tag.
package com.m7.wide.jstudio.tags.tagtable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import com.m7.wide.jstudio.tags.table.RowObject;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocModifierUtil;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;

public class TagTableModel extends AbstractTableModel
{
	private final TagElem mTag;
	private final TagPath mPath;
	private final String[] mAttrNames;
	private String[] mHeaders;
	private List<TagElem> mRows;
	private final Map<Integer, RowObject> mRowObjects = new HashMap<>();

	public TagTableModel(TagElem owner, TagPath path, String[] attrNames)
	{
		mTag = (TagElem) owner.clone();
		mPath = path;
		mAttrNames = attrNames;
		mHeaders = attrNames;
		loadRows();
	}

	public void setColumnHeaders(String[] headers)
	{
		mHeaders = headers;
		fireTableStructureChanged();
	}

	public TagElem getModifiedTag()
	{
		return mTag;
	}

	public int getRowCount()
	{
		return mRows.size();
	}

	public int getColumnCount()
	{
		return mAttrNames.length;
	}

	public String getColumnName(int column)
	{
		return mHeaders[column];
	}

	public Object getValueAt(int row, int column)
	{
		AttributeValue value = mRows.get(row).getAttributeValue(mAttrNames[column]);
		return value == null ? "" : value.getString();
	}

	public boolean isCellEditable(int row, int column)
	{
		return true;
	}

	public void setValueAt(Object value, int row, int column)
	{
		String str = value == null ? "" : value.toString().trim();
		mRows.get(row).setAttributeValue(mAttrNames[column], str.isEmpty() ? null : new AttributeValue(str));
		fireTableCellUpdated(row, column);
	}

	public RowObject getRowObject(int row)
	{
		return mRowObjects.computeIfAbsent(row, r ->
		{
			String[] values = new String[mAttrNames.length];
			for (int i = 0; i < values.length; i++)
				values[i] = (String) getValueAt(r, i);
			return new RowObject(mHeaders, values);
		});
	}

	public void editRow(int row)
	{
		String[] values = getRowObject(row).getValues();
		for (int i = 0; i < values.length; i++)
			setValueAt(values[i], row, i);
	}

	public void addRow()
	{
		List<String> names = mPath.getNames();
		TagElem parent = mTag;
		for (int i = 0; i < names.size() - 1; i++)
		{
			TagElem child = ElementIteratorUtil.getFirstTag(names.get(i), parent);
			if (child == null)
			{
				child = mTag.getDocument().createTagElement(null, names.get(i));
				XmlDocumentUtil.insertTag(child, parent, null);
			}
			parent = child;
		}
		XmlDocumentUtil.insertTag(mTag.getDocument().createTagElement(null, names.get(names.size() - 1)), parent, null);
		loadRows();
		fireTableDataChanged();
	}

	public void removeRow(int row)
	{
		DocModifierUtil.deleteEntireTag(mRows.get(row));
		loadRows();
		fireTableDataChanged();
	}

	private void loadRows()
	{
		mRows = ElementIteratorUtil.getTags(mPath, null, mTag, TagElem.class);
		mRowObjects.clear();
	}
}
