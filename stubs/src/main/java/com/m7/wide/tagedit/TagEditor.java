// Stand-in for the host IDE's interface com.m7.wide.tagedit.TagEditor: an editor of one tag, shown as a panel of attribute editors.
package com.m7.wide.tagedit;

import java.util.Map;

import javax.swing.JPanel;

import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagElem;

public interface TagEditor
{
	DocumentElement getElement();

	JPanel getModifyPanel(String title, boolean formEditing, boolean modal);

	void elementChanged(TagElem modified, boolean commit);

	void setAttrEditorValues(Map values);

	DocFragmentElem getInsertFragment();
}
