/*
 * Attribute editor that shows the join columns of an entity reference property as a read-only
 * two-column table. The columns are headed by the owning and referenced table names, and a link
 * below the table adds or edits columns. The tag editor supplies the table names and the tag path
 * that selects which join-column children to show. Double-clicking a row edits it through a tag
 * table model from the base class and reports the modified tag back to the tag editor; the link
 * opens the base class's custom editing instead.
 */
package com.m7.wide.ejb3p.mapping;

import com.m7.swing.ActionLabel;
import com.m7.swing.RowPanel;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.jstudio.tags.attredit.TagChildrenAttrEditor;
import com.m7.wide.jstudio.tags.table.RowObject;
import com.m7.wide.jstudio.tags.tagtable.TagTableModel;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.TagPath;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.AbstractTableModel;

public class JoinColumnsAttrEditor extends TagChildrenAttrEditor
{
    /**
     * Owning-side table name, used as the first column header. It is null when it could not be
     * determined.
     */
    private String mTableName;
    /**
     * Referenced-side table name, used as the second column header. It is null when the referenced
     * table is unknown.
     */
    private String mRefTableName;
		
    public JoinColumnsAttrEditor(EJB3EntityRefPropertyElem tag,
        TagAttribute ta, String tableName, String refTableName,
        TagPath tagPath)
    {
        // The two column specs map the table columns to the name and referenced-column-name
        // attributes of each join-column child, in header order.
        super(tag, ta, tagPath, 
            ElementUtil.getTagLib(tag).getUrl(), new String[] {"@name",
            "@referenced-column-name"}, null);
        mTableName = tableName;
        mRefTableName = refTableName;
    }
	
	
    public JComponent createEditorComponent()
    {
        EJB3EntityRefPropertyElem tag = (EJB3EntityRefPropertyElem)
            getElement();
        // Without an owning table name, no editor component is shown at all.
        if (mTableName == null)
            return null;
        if (mRefTableName == null)
        {
            // A many-to-many property with no referenced table name shows nothing; other kinds
            // show a hint that the referenced table is not specified.
            if (tag.isManyToMany())
                return null;
                
            return new JLabel(EJB3ResourceUtil.getInstance().getMessage(
                ResourceKeys.mappingBaseName(), 
                "editor.joinCol.refTableNotSpecified"));
        }
			
        RowPanel panel = new RowPanel(0);
        // Collects the join column children found at the tag path, for example
        // join-table/inverse-join-column for inverse columns.
        List<JoinColumnElem> joinColumns = ElementIteratorUtil.getTags(
            getTagsPath(), null, tag, JoinColumnElem.class);
        String actionLabel;
        // When columns exist, the table is shown with an edit link; an empty list gets a different
        // title and an add link.
        if (!joinColumns.isEmpty())
        {
            final JoinColumnsTable jct = new JoinColumnsTable(mTableName,
                mRefTableName, joinColumns);
            jct.addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    // A double-click edits the selected row. getSelectedRow returns -1 when no row
                    // is selected, and editRow ignores that value.
                    if (e.getClickCount() == 2)
                        editRow(jct.getSelectedRow());
                }
            });
            RowPanel tablePanel = new RowPanel(0);
            tablePanel.add(jct.getTableHeader());
            tablePanel.add(jct);
            tablePanel.setBorder(new LineBorder(new Color(152, 170, 203)));
            panel.add(new JLabel(EJB3ResourceUtil.getInstance().getMessage(
                ResourceKeys.mappingBaseName(), "editor.joinCol.title",
                mTableName, mRefTableName)));
            panel.addWithSpacing(tablePanel, 5);
            actionLabel = EJB3ResourceUtil.getInstance().getMessage(
                ResourceKeys.mappingBaseName(), "editor.joinCol.edit");
        }
        else
        {
            panel.add(new JLabel(EJB3ResourceUtil.getInstance().getMessage(
                ResourceKeys.mappingBaseName(), "editor.joinCol.title2",
                mTableName, mRefTableName)));
            actionLabel = EJB3ResourceUtil.getInstance().getMessage(
                ResourceKeys.mappingBaseName(), "editor.joinCol.add");
        }
			
        Action action = new AbstractAction(actionLabel)
        {
            public void actionPerformed(ActionEvent e)
            {
                // Opens the base class's custom editor for the whole set of join columns.
                JoinColumnsAttrEditor.this.customEdit();
            }
        };
        panel.addWithSpacing(new ActionLabel(action), 
            panel.getDefaultSpacing() + 4);
        // A trailing empty label adds space below the link.
        panel.addWithSpacing(new JLabel(""), 15);
        return panel;
    }
	
    public boolean hasCustomEditor()
    {
        return false;
    }
	
    protected boolean addOneWhenEmpty()
    {
        return true;
    }
	
    public String getDescription()
    {
        String description;
        // The description that names both tables is used only when both names are known.
        if (mTableName != null && mRefTableName != null)
            description = EJB3ResourceUtil.getInstance().getMessage(
                ResourceKeys.mappingBaseName(), "editor.joinCol.desc",
                mTableName, mRefTableName);
        else
            description = EJB3ResourceUtil.getInstance().getMessage(
                ResourceKeys.mappingBaseName(), "editor.joinCol.desc2");
        return description;
    }
    protected TagTableModel createTagTableModel() 
    {
        TagTableModel model = super.createTagTableModel();
        // The headers follow the column spec order from the constructor: owning table first, then
        // referenced table.
        model.setColumnHeaders(new String[] {mTableName, mRefTableName});
        return model;
    }

    private void editRow(int row)
    {
        if (row < 0)
            return;

        // A fresh model is built for each edit, and the display table's row index is applied to it
        // directly.
        TagTableModel model = createTagTableModel();
        RowObject obj = model.getRowObject(row);
        // The change is applied to the model, and the resulting tag handed to the tag editor, only
        // when the row edit returns true.
        if (obj.editRow())
        {
            model.editRow(row);
            TagElem modifiedTag = model.getModifiedTag();
            getTagEditor().elementChanged(modifiedTag, true);
        }
    }

    private static class JoinColumnsTable extends JTable
    {
        public JoinColumnsTable(String table, String refTable, 
            List<JoinColumnElem> joinColumns)
        {
            setModel(new JoinColumnsTableModel(table, refTable, joinColumns));
            // Selection is disabled and columns cannot be reordered, so the table is for display
            // only.
            setRowSelectionAllowed(false);
            setColumnSelectionAllowed(false);
            getTableHeader().setReorderingAllowed(false);
        }
    }
		
    private static class JoinColumnsTableModel extends AbstractTableModel
    {
        private String mTableName;
        private String mRefTableName;
        /**
         * Rows come from this list exactly as given at construction.
         */
        private List<JoinColumnElem> mJoinColumns;
			
        public JoinColumnsTableModel(String table, String refTable, 
            List<JoinColumnElem> joinColumns)
        {
            mTableName = table;
            mRefTableName = refTable;
            mJoinColumns = joinColumns;
        }

        public String getColumnName(int columnIndex) 
        {
            // Any column index other than 0 is treated as the referenced column.
            if (columnIndex == 0)
                return mTableName;
            return mRefTableName;
        }
		
        public int getRowCount() 
        {
            return mJoinColumns.size();
        }
		
        public int getColumnCount() 
        {
            return 2;
        }
	
        public Object getValueAt(int rowIndex, int columnIndex) 
        {
            JoinColumnElem jce = mJoinColumns.get(rowIndex);
            if (columnIndex == 0)
                return jce.getColumnName();
            return jce.getRefColumnName();
        }
			
    }
}
