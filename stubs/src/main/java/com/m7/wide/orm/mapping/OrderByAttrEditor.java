// Stand-in for the host IDE's class com.m7.wide.orm.mapping.OrderByAttrEditor: edits an order-by value ("a, b DESC") by picking fields in a dialog.
package com.m7.wide.orm.mapping;

import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.util.MultiListDialog;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderByAttrEditor extends DefaultAttrEditor
{
	public OrderByAttrEditor(DocumentElement elem, TagAttribute ta)
	{
		super(elem, ta);
	}

	protected MultiListDialog createOrderByDialog()
	{
		return null;
	}

	protected String getDescendingStr()
	{
		return "DESC";
	}

	public OrderByItem[] getOrderByItems()
	{
		List<OrderByItem> items = new ArrayList<>();
		AttributeValue value = getValue();
		if (value != null && value.getString() != null)
		{
			for (String part : value.getString().split(","))
			{
				String[] words = part.trim().split("\\s+");
				if (!words[0].isEmpty())
				{
					items.add(new OrderByItem(words[0], words.length > 1 && words[1].equalsIgnoreCase(getDescendingStr())));
				}
			}
		}
		return items.toArray(new OrderByItem[0]);
	}

	public boolean hasCustomEditor()
	{
		return true;
	}

	public AttributeValue customEdit()
	{
		MultiListDialog dialog = createOrderByDialog();
		if (dialog == null)
		{
			return null;
		}
		dialog.setChosen(Arrays.asList(getOrderByItems()));
		dialog.addChosenButton("Asc/Desc", item -> ((OrderByItem) item).mDescending ^= true);
		dialog.setVisible(true);
		if (dialog.isCancelled())
		{
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Object item : dialog.getChosen())
		{
			sb.append(sb.length() == 0 ? "" : ", ").append(item);
		}
		return new AttributeValue(sb.toString());
	}

	public class OrderByItem
	{
		public String mStr;
		public boolean mDescending;

		public OrderByItem(String fieldName, boolean descending)
		{
			mStr = fieldName;
			mDescending = descending;
		}

		public boolean equals(Object o)
		{
			return o instanceof OrderByItem && ((OrderByItem) o).mStr.equals(mStr);
		}

		public int hashCode()
		{
			return mStr.hashCode();
		}

		public String toString()
		{
			return mDescending ? mStr + " " + getDescendingStr() : mStr;
		}
	}
}
