// Stand-in for the host IDE's class com.m7.wide.jstudio.tags.DefaultTagEditor: edits a tag with one attribute editor per attribute its tag library declares.
package com.m7.wide.jstudio.tags;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import com.m7.swing.ActionLabel;
import com.m7.swing.GridPanel;
import com.m7.swing.RowPanel;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocModifierUtil;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagDefinition;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.TagLib;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditInfo;
import com.m7.wide.tagedit.TagEditor;
import com.m7.wide.tagedit.TagEditorFactory;

public class DefaultTagEditor implements TagEditor
{
	public static final String ELEMENT_PROPERTY = "tagEditor.element";

	private DocumentElement mElement;
	private final TagEditInfo mEditInfo;
	private boolean mFormEditing;
	private boolean mModal;
	private String mTitle;
	private JPanel mModifyPanel;
	private final List<DefaultAttrEditor> mAttrEditors = new ArrayList<>();

	public DefaultTagEditor(DocumentElement elem, TagEditInfo editInfo)
	{
		mElement = elem;
		mEditInfo = editInfo;
	}

	public DocumentElement getElement()
	{
		return mElement;
	}

	public boolean isFormEditing()
	{
		return mFormEditing;
	}

	public boolean isModal()
	{
		return mModal;
	}

	public String getHelpId()
	{
		TagDefinition def = getTagDefinition();
		TagLib tagLib = ElementUtil.getTagLib((TagElem) mElement);
		return def == null || tagLib == null || tagLib.getUrl() == null ? null : tagLib.getUrl() + "#" + def.getName();
	}

	public JPanel getModifyPanel(String title, boolean formEditing, boolean modal)
	{
		mTitle = title;
		mFormEditing = formEditing;
		mModal = modal;
		if (mModifyPanel == null)
			mModifyPanel = new JPanel(new BorderLayout());
		reconstructPanels();
		return mModifyPanel;
	}

	public void reconstructPanels()
	{
		if (mModifyPanel == null)
			return;
		mModifyPanel.removeAll();
		mModifyPanel.add(buildContent(), BorderLayout.NORTH);
		mModifyPanel.revalidate();
		mModifyPanel.repaint();
	}

	public void elementChanged(TagElem modified, boolean commit)
	{
		TagElem old = (TagElem) mElement;
		TagElem parent = old.getParent();
		List<TagElem> siblings = parent == null ? new ArrayList<>() : parent.getChildTags();
		int index = siblings.indexOf(old);
		if (commit && old != modified && index >= 0)
		{
			TagElem next = index + 1 < siblings.size() ? siblings.get(index + 1) : null;
			DocModifierUtil.deleteEntireTag(old);
			XmlDocumentUtil.insertTag(modified, parent, next);
		}
		mElement = modified;
		if (isPanelTagDependent())
		{
			reconstructPanels();
		}
		else
		{
			for (DefaultAttrEditor editor : mAttrEditors)
			{
				editor.setElement(modified);
				editor.initValue(modified.getAttributeValue(editor.getAttribute().getName()));
			}
		}
		notifyChanged();
	}

	public void setAttrEditorValues(Map values)
	{
		TagElem tag = (TagElem) mElement;
		for (Object o : values.entrySet())
		{
			Map.Entry entry = (Map.Entry) o;
			String name = (String) entry.getKey();
			tag.setAttributeValue(name, (AttributeValue) entry.getValue());
			for (DefaultAttrEditor editor : mAttrEditors)
			{
				if (editor.getAttribute().getName().equals(name))
					editor.initValue((AttributeValue) entry.getValue());
			}
		}
		notifyChanged();
	}

	public boolean filterOutField(String fieldName)
	{
		return false;
	}

	public DocFragmentElem getInsertFragment()
	{
		return new DocFragmentElem((TagElem) mElement);
	}

	protected boolean isPanelTagDependent()
	{
		return false;
	}

	protected AttrEditorGroupPanel[] createCustomAttrPanels(String tagName)
	{
		return null;
	}

	protected AttrEditor createFieldEditor(TagAttribute ta)
	{
		if (ta.getEditorClassName() == null)
			return new DefaultAttrEditor(mElement, ta);
		return (AttrEditor) TagEditorFactory.newInstance(mElement, ta.getEditorClassName(),
			new Class[] { DocumentElement.class, TagAttribute.class }, new Object[] { mElement, ta });
	}

	protected void radioSelected(AttrEditor attrEditor)
	{
	}

	protected void fieldChanged(AttrEditor attrEditor)
	{
		notifyChanged();
	}

	private TagDefinition getTagDefinition()
	{
		if (mEditInfo != null && mEditInfo.getTagDefinition() != null)
			return mEditInfo.getTagDefinition();
		TagElem tag = (TagElem) mElement;
		TagLib tagLib = ElementUtil.getTagLib(tag);
		return tagLib == null ? null : tagLib.getTagDefinition(tag.getTagName());
	}

	private JComponent buildContent()
	{
		mAttrEditors.clear();
		TagElem tag = (TagElem) mElement;
		TagDefinition def = getTagDefinition();
		String tagName = def != null ? def.getName() : tag.getTagName();
		RowPanel content = new RowPanel(10);
		content.setOpaque(!mFormEditing);
		if (mTitle != null)
		{
			JLabel title = new JLabel(mTitle);
			title.setFont(title.getFont().deriveFont(Font.BOLD, title.getFont().getSize2D() + 2));
			content.add(title);
		}

		GridPanel grid = new GridPanel(2);
		grid.setOpaque(!mFormEditing);
		Map<String, ButtonGroup> groups = new HashMap<>();
		Map<String, List<Object[]>> groupMembers = new HashMap<>();
		List<TagAttribute> attributes = def == null ? new ArrayList<>() : def.getAttributes();
		for (TagAttribute ta : attributes)
		{
			if (filterOutField(ta.getName()))
				continue;
			AttrEditor attrEditor = createFieldEditor(ta);
			if (!(attrEditor instanceof DefaultAttrEditor))
				continue;
			DefaultAttrEditor editor = (DefaultAttrEditor) attrEditor;
			editor.setTagEditor(this);
			editor.initValue(tag.getAttributeValue(ta.getName()));
			JComponent comp = editor.createEditorComponent();
			if (comp == null)
				continue;
			mAttrEditors.add(editor);
			String tip = editor.getDescription();
			if (tip != null)
				comp.setToolTipText(tip);

			String label = labelFor(ta.getName());
			String group = ta.getGroup();
			if (group == null)
			{
				JLabel labelComp = new JLabel(label);
				labelComp.setToolTipText(tip);
				grid.add(labelComp);
			}
			else
			{
				JRadioButton radio = new JRadioButton(label);
				radio.setOpaque(!mFormEditing);
				groups.computeIfAbsent(group, g -> new ButtonGroup()).add(radio);
				List<Object[]> members = groupMembers.computeIfAbsent(group, g -> new ArrayList<>());
				members.add(new Object[] { radio, comp, editor });
				radio.addActionListener(e ->
				{
					enableGroup(members);
					radioSelected(editor);
				});
				grid.add(radio);
			}
			grid.add(withButtons(editor, comp));
		}
		for (List<Object[]> members : groupMembers.values())
		{
			Object[] selected = members.get(members.size() - 1);
			for (Object[] member : members)
			{
				if (((DefaultAttrEditor) member[2]).getValue() != null)
				{
					selected = member;
					break;
				}
			}
			((JRadioButton) selected[0]).setSelected(true);
			enableGroup(members);
		}

		if (!mAttrEditors.isEmpty())
		{
			AttrEditorGroupPanel attrPanel = new AttrEditorGroupPanel(tagName, null, false, false, mFormEditing,
				mModal, null);
			attrPanel.addComponent(grid);
			content.add(attrPanel);
		}
		AttrEditorGroupPanel[] custom = createCustomAttrPanels(tagName);
		if (custom != null)
		{
			for (AttrEditorGroupPanel panel : custom)
				content.add(panel);
		}
		return content;
	}

	private JComponent withButtons(DefaultAttrEditor editor, JComponent comp)
	{
		if (!editor.hasCustomEditor() && !editor.isNavigable())
			return comp;
		JPanel panel = new JPanel(new BorderLayout(4, 0));
		panel.setOpaque(!mFormEditing);
		panel.add(comp, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		buttons.setOpaque(!mFormEditing);
		if (editor.hasCustomEditor())
		{
			JButton edit = new JButton("...");
			edit.setToolTipText("Edit");
			edit.addActionListener(e ->
			{
				AttributeValue value = editor.customEdit();
				if (value != null)
					editor.valueEdited(value);
			});
			buttons.add(edit);
		}
		if (editor.isNavigable())
		{
			buttons.add(new ActionLabel(new AbstractAction("Go to")
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					editor.navigateAttr();
				}
			}));
		}
		panel.add(buttons, BorderLayout.EAST);
		return panel;
	}

	private static void enableGroup(List<Object[]> members)
	{
		for (Object[] member : members)
			setEnabledDeep((Component) member[1], ((JRadioButton) member[0]).isSelected());
	}

	private static void setEnabledDeep(Component comp, boolean enabled)
	{
		comp.setEnabled(enabled);
		if (comp instanceof Container)
		{
			for (Component child : ((Container) comp).getComponents())
				setEnabledDeep(child, enabled);
		}
	}

	private static String labelFor(String attrName)
	{
		String label = attrName.startsWith("@") || attrName.startsWith("_") ? attrName.substring(1) : attrName;
		return label.isEmpty() ? "text" : label;
	}

	private void notifyChanged()
	{
		if (mModifyPanel != null)
		{
			mModifyPanel.putClientProperty(ELEMENT_PROPERTY, null);
			mModifyPanel.putClientProperty(ELEMENT_PROPERTY, mElement);
		}
	}
}
