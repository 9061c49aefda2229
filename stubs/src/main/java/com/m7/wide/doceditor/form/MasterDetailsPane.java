// Stand-in for the host IDE's class com.m7.wide.doceditor.form.MasterDetailsPane: a form pane listing the tags an outline names, with the selected tag's editor beside the list.
package com.m7.wide.doceditor.form;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

import com.m7.wide.docoutline.OutlineMetaData;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocModifierUtil;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;
import com.m7.wide.tagedit.TagEditor;
import com.m7.wide.tagedit.TagEditorFactory;

public abstract class MasterDetailsPane extends FormPane
{
	private final DefaultListModel<TagElem> mListModel = new DefaultListModel<>();
	private final Map<TagElem, OutlineMetaData.Node> mNodeOfTag = new HashMap<>();
	private final JList<TagElem> mList = new JList<>(mListModel);
	private final JPanel mDetails = new JPanel(new BorderLayout());
	private OutlineMetaData mOutline;
	private boolean mReloading;

	public MasterDetailsPane(Document document)
	{
		super(document);
		mList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mList.setCellRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
				boolean focus)
			{
				return super.getListCellRendererComponent(list, displayText((TagElem) value), index, selected, focus);
			}
		});
		mList.addListSelectionListener(e ->
		{
			if (!e.getValueIsAdjusting() && !mReloading)
				showDetails(mList.getSelectedValue());
		});
		mDetails.setOpaque(false);
	}

	protected abstract String getMasterTitle();

	protected abstract String getMasterDescription();

	protected abstract OutlineMetaData computeOutlineMetaData();

	protected boolean wantsAddTagsButtons()
	{
		return false;
	}

	protected JComponent createFormContents()
	{
		mOutline = computeOutlineMetaData();
		reload(mList.getSelectedValue());

		JPanel master = new JPanel(new BorderLayout(0, 6));
		master.setOpaque(false);
		JPanel heading = new JPanel(new BorderLayout(0, 4));
		heading.setOpaque(false);
		if (getMasterTitle() != null)
			heading.add(new JLabel("<html><b>" + getMasterTitle() + "</b></html>"), BorderLayout.NORTH);
		if (getMasterDescription() != null)
			heading.add(new JLabel("<html>" + getMasterDescription() + "</html>"), BorderLayout.CENTER);
		master.add(heading, BorderLayout.NORTH);
		JScrollPane listScroll = new JScrollPane(mList);
		listScroll.setPreferredSize(new Dimension(260, 300));
		master.add(listScroll, BorderLayout.CENTER);
		if (wantsAddTagsButtons())
		{
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
			buttons.setOpaque(false);
			for (OutlineMetaData.Node node : mOutline.getNodes())
			{
				JButton add = new JButton("Add " + node.getLabel());
				add.addActionListener(e -> addTag(node));
				buttons.add(add);
			}
			JButton remove = new JButton("Remove");
			remove.addActionListener(e -> removeSelected());
			buttons.add(remove);
			master.add(buttons, BorderLayout.SOUTH);
		}

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, master, mDetails);
		split.setOpaque(false);
		split.setBorder(null);
		showDetails(mList.getSelectedValue());
		return split;
	}

	private void reload(TagElem toSelect)
	{
		mReloading = true;
		mListModel.clear();
		mNodeOfTag.clear();
		for (OutlineMetaData.Node node : mOutline.getNodes())
		{
			for (TagElem tag : mOutline.getTags(node))
			{
				mNodeOfTag.put(tag, node);
				mListModel.addElement(tag);
			}
		}
		if (toSelect != null && mListModel.contains(toSelect))
			mList.setSelectedValue(toSelect, true);
		else
			mList.clearSelection();
		mReloading = false;
	}

	private void showDetails(TagElem tag)
	{
		mDetails.removeAll();
		if (tag != null)
		{
			JPanel panel = TagEditorFactory.createTagEditor(tag).getModifyPanel(null, true, false);
			panel.setOpaque(false);
			panel.addPropertyChangeListener(DefaultTagEditor.ELEMENT_PROPERTY, e ->
			{
				if (e.getNewValue() instanceof TagElem)
				{
					reload((TagElem) e.getNewValue());
					mList.repaint();
				}
			});
			mDetails.add(panel, BorderLayout.NORTH);
		}
		mDetails.revalidate();
		mDetails.repaint();
	}

	private void addTag(OutlineMetaData.Node node)
	{
		String path = node.getPath();
		int slash = path.lastIndexOf('/');
		Document doc = getDocument();
		TagElem tag = doc.createTagElement(null, path.substring(slash + 1));
		TagEditor editor = TagEditorFactory.createTagEditor(tag);
		DocFragmentElem fragment = editor.getInsertFragment();
		if (fragment == null)
			return;
		TagElem parent = XmlDocumentUtil.ensureTagPath(doc, path.substring(0, slash));
		XmlDocumentUtil.insertTagFragment(fragment, parent, null);
		reload(tag);
		if (mList.getSelectedValue() == null && !mListModel.isEmpty())
			mList.setSelectedIndex(mListModel.size() - 1);
		showDetails(mList.getSelectedValue());
	}

	private void removeSelected()
	{
		TagElem tag = mList.getSelectedValue();
		if (tag == null)
			return;
		DocModifierUtil.deleteEntireTag(tag);
		reload(null);
		showDetails(null);
	}

	private String displayText(TagElem tag)
	{
		OutlineMetaData.Node node = mNodeOfTag.get(tag);
		if (node == null)
			return tag.getTagName();
		AttributeValue value = tag.getAttributeValue(node.getDisplayAttr());
		String str = value == null ? "" : value.getString();
		return node.getLabel() + ": " + (str == null || str.isEmpty() ? "(empty)" : str);
	}
}
