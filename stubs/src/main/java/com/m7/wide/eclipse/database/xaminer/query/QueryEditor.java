// Stand-in for the host IDE's interface com.m7.wide.eclipse.database.xaminer.query.QueryEditor: a query editor contributed to the database examiner.
package com.m7.wide.eclipse.database.xaminer.query;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorPart;

public interface QueryEditor
{
	IEditorPart createEditor();

	String getEditorTitle();

	String getOpenActionName();

	String getOpenActionDescription();

	String getOpenActionToolTip();

	ImageDescriptor getOpenActionImageDescriptor();
}
