/*
 * Builds the order-by editor for a relationship element from the referenced entity's type.
 * createOrderByDialog offers the entity's simple-typed fields in a multi-list dialog, and
 * navigateAttr opens the first field already named in the attribute. Both find that type through
 * EJB3MappingUtil.getReferencedEntityType with error dialogs turned on.
 */
package com.m7.wide.ejb3p.mapping;

import com.m7.util.ObjectUtil;
import com.m7.wide.doceditor.marker.MarkerUtil;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.jstudio.util.MultiListDialog;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.orm.mapping.EntityRefPropertyElem;
import com.m7.wide.orm.mapping.OrderByAttrEditor;
import com.m7.wide.webapp.DataType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListSelectionModel;

public class EJB3OrderByAttrEditor extends OrderByAttrEditor
{
    //---------------------------------------------------
    // Constructor
    //---------------------------------------------------
    public EJB3OrderByAttrEditor(DocumentElement elem, TagAttribute ta)
    {
        super(elem, ta);
    }
    /**
     * Create the multilist dialog.
     */
    protected MultiListDialog createOrderByDialog()
    {
        // The element must be an EntityRefPropertyElem; passing true shows an error dialog when
        // the target entity is missing or unknown.
        DataType dt = EJB3MappingUtil.getReferencedEntityType(
            (EntityRefPropertyElem) getElement(), true);
        // With no resolvable target type, no dialog is created.
        if (dt == null)
            return null;
        List items = new ArrayList();
        List fields = dt.getFields();
        for (Iterator iter = fields.iterator(); iter.hasNext(); )
        {
            DataType.Field field = (DataType.Field) iter.next();
            DataType fieldType = field.getType();
            // Only string, numeric, date and boolean fields are offered, so related entities and
            // other complex types are left out.
            if (fieldType.isString() || fieldType.isNumeric() || 
                fieldType.isDate() || fieldType.isBoolean())
            {
                // Only use simple types
                items.add(new OrderByItem(field.getName(), false));
            }
        }
        String description = EJB3ResourceUtil.getInstance().getMessage(
            ResourceKeys.mappingBaseName(), "editor.orderByDlgDesc",
            ObjectUtil.getClassName(dt.getName())); 
        return new MultiListDialog(items, null, description,
            ListSelectionModel.SINGLE_INTERVAL_SELECTION, ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    /**
     * The suffix string that corresponds to descending sort.
     */
    protected String getDescendingStr()
    {
        // This suffix marks a descending item in the attribute text, as in "name DESC".
        return "DESC";
    }
    /**
     * Is this a navigable attributes?
     */ 
    public boolean isNavigable()
    {
        return true;
    }
    /**
     * Navigate to the field referenced by the attribute.
     */
    public void navigateAttr()
    {
        OrderByItem[] orderByItems = getOrderByItems();
        // With no order-by items, navigation falls back to the superclass behaviour.
        if (orderByItems.length == 0)
        {
            super.navigateAttr();
            return;
        }
        // Open the first field for now
        DataType dt = EJB3MappingUtil.getReferencedEntityType((EntityRefPropertyElem) getElement(), true);
        if (dt == null)
            return;
        // Only the first item is opened, even when several fields are listed.
        MarkerUtil.openFieldMarker(dt, orderByItems[0].mStr);
    }
}
