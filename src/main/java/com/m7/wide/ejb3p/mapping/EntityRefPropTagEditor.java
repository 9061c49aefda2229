/*
 * Tag editor for entity reference properties that adds cardinality-aware behavior on top of the
 * default editor. Inserting a property goes through the two-page wizard. The join-columns and
 * inverse-join-columns attributes get a join column table editor, whose table names come from the
 * element, its entity and its join table. Selecting the mapped-by option removes the join data,
 * and changing a join table name rebuilds the panels.
 */
package com.m7.wide.ejb3p.mapping;

import com.m7.swing.wizard.WizardDialog;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocModifierUtil;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.orm.mapping.TableNameAttrEditor;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.tagedit.TagEditInfo;

import java.util.List;

/**
 * A custom tag editor for EJB entity reference property elements.
 */
public class EntityRefPropTagEditor extends DefaultTagEditor
{
    /**
     * Set once a join columns editor has been created; from then on, the panels are reported as
     * tag dependent.
     */
    private boolean mHasJoinPanel;

    public EntityRefPropTagEditor(DocumentElement elem, TagEditInfo editInfo)
    {
        super(elem, editInfo);
    }

    /**
     * Creates an insert fragment if user creates one (return null otherwise).
     */
    public DocFragmentElem getInsertFragment()
    {
        // Returns null when the user cancels the dialog.
        EntityRefPropInsertWizard wizard = new EntityRefPropInsertWizard(
            (EJB3EntityRefPropertyElem) getElement());
        wizard.setHelpId(getHelpId());
        if (!WizardDialog.interact(wizard))
            return null;
        return wizard.getFragment();
    }

    protected AttrEditor createFieldEditor(TagAttribute ta)
    {
        boolean isJoin = ta.getName().equals("_joinColumns");
        boolean isInverseJoin = ta.getName().equals("_inverseJoinColumns");
        // Only the two join column attributes get the custom editor; all others use the default
        // one.
        if (!isJoin && !isInverseJoin)
            return super.createFieldEditor(ta);

        mHasJoinPanel = true;
        EJB3EntityRefPropertyElem tag = (EJB3EntityRefPropertyElem) 
            getElement();
        boolean isManyToMany = tag.isManyToMany();
        String tableName = null;
        String refTableName = null;
        TagPath tagsPath;
        // The table names become the editor's column headers, owning side first and referenced
        // side second. For many-to-many join columns, the pair is the join table and this entity's
        // table. For other join columns, it is this entity's table and the referenced entity's
        // table. For inverse join columns, it is the join table and the referenced entity's table.
        // A missing join table leaves tableName null.
        if (isJoin)
        {
            if (isManyToMany)
            {
                JoinTableElem jt = tag.getJoinTable();
                if (jt != null)
                    tableName = jt.getTableName();
                refTableName = tag.getEntity().getTableName(true);
                tagsPath = new TagPath("join-table/join-column");
            }
            else
            {
                tableName = tag.getEntity().getTableName(true);
                refTableName = tag.getRefEntityTableName();
                tagsPath = new TagPath("join-column");
            }
        }
        else
        {
            JoinTableElem jt = tag.getJoinTable();
            if (jt != null)
                tableName = jt.getTableName();
            refTableName = tag.getRefEntityTableName();
            tagsPath = new TagPath("join-table/inverse-join-column");
        }
        return new JoinColumnsAttrEditor(tag, ta, tableName, refTableName, 
            tagsPath);
    }
		
    protected void radioSelected(AttrEditor attrEditor)
    {
        super.radioSelected(attrEditor);
        // All changes are made on a clone and handed to elementChanged, so the edited element is
        // untouched until then.
        EJB3EntityRefPropertyElem tag = (EJB3EntityRefPropertyElem) 
            getElement().clone();

        String fieldName = attrEditor.getAttribute().getName();
        // mapped-by selected: remove the join table or join columns
        if (fieldName.indexOf("mapped-by") >= 0)
        {
            if (tag.isManyToMany())
            {
                JoinTableElem jt = tag.getJoinTable();
                if (jt != null)
                    DocModifierUtil.deleteEntireTag(jt);
            }
            else
            {
                List<TagElem> joinCols = tag.getJoinColumns();
                for (TagElem joinCol : joinCols)
                {
                    DocModifierUtil.deleteEntireTag(joinCol);
                }
            }
            tag.setMappedBy("");
        }
        else if (tag.getMappedBy() == null)
            return;
        else
            tag.setMappedBy(null);

        // Reached only when something changed. Picking another option while mapped-by is already
        // null returns early without notifying.
        elementChanged(tag, true);
    }
		
    protected void fieldChanged(AttrEditor attrEditor)
    {
        super.fieldChanged(attrEditor);
        String fieldName = attrEditor.getAttribute().getName();
        // A join table name change alters the table names used by the join column editors, so the
        // panels are rebuilt.
        if (attrEditor instanceof TableNameAttrEditor && 
            fieldName.indexOf("join-table") >= 0)
        {
            reconstructPanels();
        }
    }

    protected boolean isPanelTagDependent()
    {
        return mHasJoinPanel;
    }

}
