// Stand-in for the host IDE's class com.m7.wide.orm.editor.DocORMEditor: a mapping editor working on mapping documents, with its import/export wizards.
package com.m7.wide.orm.editor;

import com.m7.swing.wizard.WizardDialog;
import com.m7.util.UrlUtil;
import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;
import com.m7.wide.orm.exportschema.ExportSchemaWizard;
import com.m7.wide.orm.importjava.ImportJavaMapper;
import com.m7.wide.orm.importjava.ImportJavaWizard;
import com.m7.wide.orm.importschema.ImportSchemaWizard;
import com.m7.wide.orm.mapping.EntityElem;
import com.m7.wide.orm.mapping.EntityPropertyElem;
import com.m7.wide.orm.mapping.MappingDoc;
import com.m7.wide.tagedit.TagEditorFactory;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.WebApp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public abstract class DocORMEditor extends ORMEditor
{
	private MappingDoc mDoc;
	private EntityElem mEntity;
	private ImportJavaMapper mMapper;
	private JFrame mFrame;
	private final List<Object> mRows = new ArrayList<>();
	private final DefaultTableModel mModel = new DefaultTableModel(new String[] { "Property", "Tag", "Mapping" }, 0)
	{
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};

	public DocORMEditor(WebApp webApp)
	{
		super(webApp);
	}

	protected abstract ImportJavaMapper createMapper(EntityElem entityElem);

	protected abstract Action getExportSchemaAction();

	public abstract ImportSchemaWizard createImportSchemaWizard();

	public abstract ImportJavaWizard createImportJavaWizard();

	public abstract ExportSchemaWizard createExportSchemaWizard();

	public JFrame open(MappingDoc doc)
	{
		mDoc = doc;
		mEntity = (EntityElem) ElementIteratorUtil.getFirstTag(EntityElem.class, doc.getRootTag());
		mMapper = createMapper(mEntity);
		JTable table = new JTable(mModel);
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
					edit(table.getSelectedRow());
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		addButton(buttons, "Edit / Map...", () -> edit(table.getSelectedRow()));
		addButton(buttons, "Import Schema...", () -> WizardDialog.interact(createImportSchemaWizard()));
		addButton(buttons, "Import Java...", () -> WizardDialog.interact(createImportJavaWizard()));
		if (getExportSchemaAction() != null)
			buttons.add(new JButton(getExportSchemaAction()));
		addButton(buttons, "Save", this::save);
		mFrame = new JFrame("Mapping of " + mEntity.getBeanClassName());
		mFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		mFrame.add(new JScrollPane(table), BorderLayout.CENTER);
		mFrame.add(buttons, BorderLayout.SOUTH);
		refresh();
		mFrame.pack();
		mFrame.setLocationRelativeTo(null);
		mFrame.setVisible(true);
		return mFrame;
	}

	private static void addButton(JPanel panel, String label, Runnable action)
	{
		JButton button = new JButton(label);
		button.addActionListener(e -> action.run());
		panel.add(button);
	}

	private void edit(int row)
	{
		if (row < 0)
			return;
		Object item = mRows.get(row);
		if (item instanceof TagElem)
		{
			TagElem tag = (TagElem) item;
			JPanel panel = TagEditorFactory.createTagEditor(tag).getModifyPanel(null, false, true);
			panel.addPropertyChangeListener(DefaultTagEditor.ELEMENT_PROPERTY, e ->
			{
				if (SwingUtilities.getWindowAncestor(panel) != null)
					SwingUtilities.getWindowAncestor(panel).pack();
			});
			JOptionPane.showMessageDialog(mFrame, panel, "Edit " + tag.getTagName(), JOptionPane.PLAIN_MESSAGE);
		}
		else
		{
			EntityPropertyElem tag = mMapper.map((DataType.Field) item);
			tag.setFutureParent(mEntity);
			DocFragmentElem fragment = TagEditorFactory.createTagEditor(tag).getInsertFragment();
			if (fragment != null)
				XmlDocumentUtil.insertTagFragment(fragment, mEntity, null);
		}
		refresh();
	}

	private void refresh()
	{
		mRows.clear();
		mModel.setRowCount(0);
		addRow(mEntity, mEntity.getBeanClassName(), "entity", "table " + mEntity.getTableName(true));
		Set<String> mapped = new HashSet<>();
		for (Object o : mEntity.getBeanProperties())
		{
			EntityPropertyElem property = (EntityPropertyElem) o;
			mapped.add(property.getBeanPropertyName());
			addRow(property, property.getBeanPropertyName(), property.getTagName(), mMapper.getMappingDisplayStr(property));
		}
		DataType type = mEntity.getDataType();
		for (Object o : type == null ? List.of() : type.getFields())
		{
			DataType.Field field = (DataType.Field) o;
			if (!mapped.contains(field.getName()))
				addRow(field, field.getName(), "(not mapped)", field.getType().getDisplayName(false));
		}
	}

	private void addRow(Object item, String name, String tagName, String mapping)
	{
		mRows.add(item);
		mModel.addRow(new Object[] { name, tagName, mapping });
	}

	private void save()
	{
		try
		{
			if (mDoc.isTypeBased())
				mDoc.saveTypeBasedDocument();
			else
				Files.writeString(UrlUtil.getUrlFile(mDoc.getDocumentUrl()).toPath(), mDoc.getText());
		}
		catch (Exception e)
		{
			MessageDialog.showError("Cannot save " + mEntity.getBeanClassName() + ": " + e);
		}
	}
}
