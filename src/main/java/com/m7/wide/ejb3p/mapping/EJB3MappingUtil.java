package com.m7.wide.ejb3p.mapping;

import com.m7.wide.database.DatabaseColumn;
import com.m7.wide.database.DatabaseTable;
import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.orm.mapping.DbAttrEditorHelper;
import com.m7.wide.orm.mapping.EntityElem;
import com.m7.wide.orm.mapping.EntityRefPropertyElem;
import com.m7.wide.tagedit.AttrEditor;
import com.m7.wide.webapp.DataType;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers shared by the EJB 3 mapping elements and attribute editors.
 */
public class EJB3MappingUtil
{
    /**
     * Get attributes of a database column.
     *
     * @param isJoinColumn is it a join column as opposed to an entity's column?
     * @param prefixTagName name of the column subtag (e.g. "column"); must be null for JoinColumns
     * @return a map containing the attributes; never null.
     */
    public static Map getColumnAttributes(DbAttrEditorHelper dbHelper,
        boolean isJoinColumn, String prefixTagName)
    {
        AttrEditor ae = dbHelper.getAttrEditor();
        assert(ae != null);
        AttributeValue colName = ae.getValue();
        // With no value, no table, no matching column, or an SQLException, the empty map is
        // returned.
        if (colName != null)
        {
            // Look up the column silently; the previous setting is restored afterwards
            boolean savedSilent = dbHelper.isSilent();
            try
            {
                dbHelper.setSilent(true);
                DatabaseTable table = dbHelper.getTable();
                if (table != null)
                {
                    DatabaseColumn column = table.getColumn(colName.getString());
                    if (column != null)
                        return getColumnAttributes(column, isJoinColumn, prefixTagName);
                }
            }
            catch (SQLException e)
            {
                // ignore
            }
            finally
            {
                // Runs on every path, including the early return and the caught exception.
                dbHelper.setSilent(savedSilent);            
            }
        }
        // Collections.EMPTY_MAP is immutable, so callers must not add to the result.
        return Collections.EMPTY_MAP;
    }
    /**
     * Get attributes of a database column.
     *
     * @param isJoinColumn is it a join column as opposed to an entity's column?
     * @param prefixTagName name of the column subtag (e.g. "column"); must be null for JoinColumns
     */
    public static Map getColumnAttributes(DatabaseColumn column,
        boolean isJoinColumn, String prefixTagName)
    {
        // Example: prefixTagName "column" gives keys like "@column/name", and null gives "@name".
        String prefix = prefixTagName != null ? '@' + prefixTagName +'/' : "@";
        Map map = new HashMap(6);   // there are 6 attributes below
        map.put(prefix+"name", new AttributeValue(column.getName()));
        AttributeValue av = null;
        // Written as "false" only for non-nullable columns. A nullable column maps to null, which
        // leaves the attribute empty.
        if (! column.isNullable())
            av = new AttributeValue("false"); // TODO push true/false strings
        map.put(prefix + "nullable", av);
        // length or precision is only relevant for main entity mappings
        if (! isJoinColumn)
        {
            // All three keys are always present, so a column without size information empties
            // them.
            map.put(prefix+"length", null);
            map.put(prefix+"precision", null);  // allow empty values wherever needed
            map.put(prefix+"scale", null);
            int len = column.getSize();
            if (len > 0)
            {
                // Example: a numeric column of size 10 with 2 decimal digits gives precision "10"
                // and scale "2". A size-255 text column gives length "255". A size of 0 or less
                // sets none of them.
                if (column.isNumeric())
                {
                    map.put(prefix+"precision", new AttributeValue(String.valueOf(len)));
                    if (column.getDecimalDigits() != 0)
                        map.put(prefix+"scale", new AttributeValue(String.valueOf(column.getDecimalDigits())));
                } 
                else
                {
                    map.put(prefix+"length", new AttributeValue(String.valueOf(len)));
                }
            }
        }
        try
        {
            av = null;
            // If isUnique throws, the unique key is left out of the map entirely.
            if (column.isUnique())
                av = new AttributeValue("true"); // TODO push true/false strings
            map.put(prefix + "unique", av);
        }
        catch (SQLException sqle)
        {
            // ignore
        }
        return map;
    }
    /**
     * Get the data type of the entity referenced by this relationship.
     */
    public static DataType getReferencedEntityType(EntityRefPropertyElem erpe,
        boolean showError)
    {
        String refClassName = erpe.getRefEntityClassName();
        if (refClassName == null)
        {
            // With showError false, the caller just gets null, as validation needs.
            if (showError)
            {
                MessageDialog.showError(
                    EJB3ResourceUtil.getInstance().getMessage(
                        ResourceKeys.mappingBaseName(), "err.noRefEntity",
                        erpe.getBeanPropertyName()));
            }
            return null;
        }
        DataType dt = erpe.getDocument().getWebApp().getDataType(refClassName, null);
        EntityElem entity = erpe.getEntity();
        // The owning entity's field or property access is applied to the type before its fields
        // are read.
        if (entity != null)
            dt.setPropertyAccess(entity.isPropertyAccess());
        if (dt.isUnknown())
        {
            if (showError)
            {
                MessageDialog.showError(
                    EJB3ResourceUtil.getInstance().getMessage(
                        ResourceKeys.mappingBaseName(), "err.invalidRefEntity", refClassName));
            }
            return null;
        }
        return dt;
    }
    /**
     * Get a set of fields that identify a many-to-many or one-to-many
     * relationship between the given classes.
     */
    public static Set getMappedByList(String entityClass, DataType refType,
        boolean isManyToMany)
    {
        // For many-to-many the field's component type must be entityClass, otherwise the field
        // type itself. Matches are collected by field name.
        Set propNames = new HashSet(); 
        Iterator iter = refType.getFields().iterator();
        while (iter.hasNext())
        {
            DataType.Field field = (DataType.Field) iter.next();
            DataType dt = null;
            if (isManyToMany)
                dt = field.getType().getComponentType();
            else
                dt = field.getType();
            if (dt != null && dt.getName().equals(entityClass))
            {   
                propNames.add(field.getName());
            }
        }
        return propNames;
    }
}
