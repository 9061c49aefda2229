// Stand-in for the host IDE's class com.m7.wide.jstudio.util.CollectionList: a Swing list model over a copy of a collection (sorted when its items are comparable).
package com.m7.wide.jstudio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;

public class CollectionList extends AbstractListModel
{
	private final List mItems;

	public CollectionList(Collection items)
	{
		mItems = new ArrayList(items);
		boolean comparable = true;
		for (Object item : mItems)
			comparable &= item instanceof Comparable;
		if (comparable)
			Collections.sort(mItems);
	}

	public int getSize()
	{
		return mItems.size();
	}

	public Object getElementAt(int index)
	{
		return mItems.get(index);
	}
}
