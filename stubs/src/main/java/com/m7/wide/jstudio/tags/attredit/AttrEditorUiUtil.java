// Stand-in for the host IDE's class com.m7.wide.jstudio.tags.attredit.AttrEditorUiUtil: lets the user pick an attribute value from a list dialog.
package com.m7.wide.jstudio.tags.attredit;

import com.m7.wide.jstudio.util.ListDialog;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.tagedit.AttrEditor;

public class AttrEditorUiUtil
{
	public static AttributeValue select(AttrEditor editor, ListDialog dialog)
	{
		AttributeValue current = editor.getValue();
		if (current != null)
			dialog.setSelected(current.getString());
		dialog.setVisible(true);
		Object selected = dialog.getSelected();
		if (dialog.isCancelled() || selected == null)
			return null;
		return new AttributeValue(selected.toString());
	}
}
