// Stand-in for the host IDE's class com.m7.wide.doceditor.form.FormBasedEditor: a multi-pane editor of one document made of form panes.
package com.m7.wide.doceditor.form;

import com.m7.wide.HostEditor;
import com.m7.wide.doceditor.MultiPaneEditor;
import com.m7.wide.mldoc.Document;

public abstract class FormBasedEditor extends MultiPaneEditor
{
	private final Document mDocument;

	public FormBasedEditor(Document document, HostEditor hostEditor)
	{
		mDocument = document;
	}

	public Document getDocument()
	{
		return mDocument;
	}
}
