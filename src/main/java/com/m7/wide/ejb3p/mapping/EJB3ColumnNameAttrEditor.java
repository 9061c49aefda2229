package com.m7.wide.ejb3p.mapping;

import com.m7.wide.doceditor.DocEditorUtil;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.orm.mapping.ColumnNameAttrEditor;
import com.m7.wide.orm.mapping.DbAttrEditorHelper;
import com.m7.wide.orm.mapping.EntityPropertyElem;
import com.m7.wide.orm.mapping.EntityRefPropertyElem;

import java.util.Map;

/**
 * The ColumnNameAttrEditor is enhanced so that the "nullable" and "length"
 * attributes are set when user picks a value from drop down.
 * <br><br>Also the attr editor is supported in the context of a join table.
 */
public class EJB3ColumnNameAttrEditor extends ColumnNameAttrEditor
{
    /**
     * Sets the default column name to the bean property name, but only when the element is an
     * entity property.
     */
    public EJB3ColumnNameAttrEditor(DocumentElement elem, TagAttribute ta)
    {
        super(elem, ta);
        if (elem instanceof EntityPropertyElem)
        {
            // The default column name is the bean property name
            EntityPropertyElem prop = (EntityPropertyElem) elem;
            setDefaultValue(prop.getBeanPropertyName());
        }
    }

    /**
     * Copies the attributes of the selected database column into the tag,
     * except for the referenced-column-name attribute.
     */
    protected void attrChanged()
    {
        // Column attributes are copied only when a column is picked for the mapped or join column
        // itself. A referenced-column-name pick changes just that attribute, and nothing is copied
        // while the table is being edited.
        if (!isTableEditing() && !isRefColumn())
        {
            boolean isJoinCol;
            String prefixTagName;

            DocumentElement elem = getElement();
            // Join columns take keys at the tag itself (e.g. "@name"), and leave out length,
            // precision and scale. Other columns use the "column" subtag (e.g. "@column/name").
            if (elem instanceof JoinColumnElem)
            {
                isJoinCol = true;
                prefixTagName = null;
            }
            else
            {
                isJoinCol = false;
                prefixTagName = "column";
            }

            DbAttrEditorHelper dbHelper = getDbHelper();
            Map colAttrMap = EJB3MappingUtil.getColumnAttributes(dbHelper, isJoinCol, prefixTagName);
            // The copied values are in place before the base class handles the change.
            getTagEditor().setAttrEditorValues(colAttrMap);
        }
        super.attrChanged();
    }
    /**
     * Create a helper based on the context.
     */
    protected DbAttrEditorHelper createDbAttrEditorHelper()
    {
        // Declared final so the anonymous helper below can read them when it looks up the table.
        final boolean isRefCol = isRefColumn();
        final boolean isInJoinTable = DocEditorUtil.getTagParent(
            (TagElem) getElement(), JoinTableElem.class) != null;

        if (isInJoinTable || isRefCol)
        {
            // If the column is in JoinTableElem or is the referenced-column
            // in an EntityPropertyElem, the underlying table is different
            // from that of the entity
            return new DbAttrEditorHelper(this)
                {
                    /**
                     * Get the name of the table that contains the column
                     */
                    public String getTableName()
                    {
                        TagElem tag = (TagElem) EJB3ColumnNameAttrEditor.this.getElement();
                        EJB3EntityRefPropertyElem erpe = (EJB3EntityRefPropertyElem)
                            DocEditorUtil.getTagParent(tag, EntityRefPropertyElem.class);
                        // With no enclosing relationship property, no table is known and null is
                        // returned.
                        if (erpe == null)
                            return null;
                        if (isInJoinTable)
                        {
                            assert(tag instanceof JoinColumnElem);
                            // A join-table column that is not the referenced one belongs to the
                            // join table itself.
                            if (!isRefCol)
                                return erpe.getJoinTable().getTableName();
                            // For referenced column from a many to many reln,
                            // what matters is the inverse-join-column
                            boolean isInverseJoin = tag.getTagDefinition()
                                .getName().equals("inverse-join-column");
                            if (isInverseJoin)
                                return erpe.getRefEntityTableName(); // the other table
                            // Since this entity has many the instances of other,
                            // its table is the main table
                            return erpe.getEntity().getTableName(true);
                        }
                        // Outside a join table, only a referenced column reaches here, and its
                        // table is the target entity's table.
                        return erpe.getRefEntityTableName();
                    }
                };
        }
        return super.createDbAttrEditorHelper();
    }
    /**
     * Is the attribute the referenced-column-name attribute?
     */
    private boolean isRefColumn()
    {
        // Substring match: any attribute name containing "referenced-column-name" counts,
        // including nested attribute paths.
        return (getAttribute().getName().indexOf("referenced-column-name") >= 0);
    }
}
