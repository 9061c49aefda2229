// Stand-in for the host IDE's class com.m7.wide.jstudio.tags.DefaultAttrEditor: edits one attribute of a tag in a text field and writes it back to the tag.
package com.m7.wide.jstudio.tags;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditor;

public class DefaultAttrEditor implements AttrEditor
{
	private DocumentElement mElement;
	private final TagAttribute mAttribute;
	private AttributeValue mValue;
	private DefaultTagEditor mTagEditor;
	private JTextField mTextField;

	public DefaultAttrEditor(DocumentElement elem, TagAttribute ta)
	{
		mElement = elem;
		mAttribute = ta;
	}

	public DocumentElement getElement()
	{
		return mElement;
	}

	public TagAttribute getAttribute()
	{
		return mAttribute;
	}

	public AttributeValue getValue()
	{
		return mValue;
	}

	public TagEditor getTagEditor()
	{
		return mTagEditor;
	}

	public void initValue(AttributeValue av)
	{
		mValue = av;
		if (mTextField != null)
			setEditorComponentValue(toStr(av));
	}

	public JComponent createEditorComponent()
	{
		mTextField = new JTextField(20);
		mTextField.setEditable(!mAttribute.getName().startsWith("_"));
		setEditorComponentValue(toStr(mValue));
		mTextField.addActionListener(e -> textEdited());
		mTextField.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				textEdited();
			}
		});
		return mTextField;
	}

	protected void setEditorComponentValue(String valueStr)
	{
		if (mTextField != null)
			mTextField.setText(valueStr == null ? "" : valueStr);
	}

	public boolean hasCustomEditor()
	{
		return false;
	}

	public AttributeValue customEdit()
	{
		return null;
	}

	public boolean isNavigable()
	{
		return false;
	}

	public void navigateAttr()
	{
	}

	public String getDescription()
	{
		return null;
	}

	protected void attrChanged()
	{
		((TagElem) mElement).setAttributeValue(mAttribute.getName(), mValue);
		if (mTagEditor != null)
			mTagEditor.fieldChanged(this);
	}

	void valueEdited(AttributeValue value)
	{
		initValue(value);
		attrChanged();
	}

	void setTagEditor(DefaultTagEditor tagEditor)
	{
		mTagEditor = tagEditor;
	}

	void setElement(DocumentElement elem)
	{
		mElement = elem;
	}

	private void textEdited()
	{
		String text = mTextField.getText();
		if (text.equals(toStr(mValue) == null ? "" : toStr(mValue)) || !mTextField.isEditable())
			return;
		valueEdited(text.isEmpty() ? null : new AttributeValue(text));
	}

	private static String toStr(AttributeValue av)
	{
		return av == null ? null : av.getString();
	}
}
