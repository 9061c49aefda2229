package com.m7.wide.ejb3p.mapping;

import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.orm.mapping.EntityPropertyElem;
import com.m7.wide.tagedit.TagEditInfo;
import com.m7.wide.webapp.DataType;

/**
 * Extends the default tag editor to apply certain omissions to <column> tags as well.
 *   Based on the datatype of the element, the code will hide the following:
 *    - <@precision>
 *    - <@scale>
 *    - <@temporal>
 *    - <@length>.
 */
public class ColumnContainerTagEditor extends DefaultTagEditor{

    public ColumnContainerTagEditor(DocumentElement elem, TagEditInfo editInfo){
        super (elem, editInfo);
    }


    protected boolean isPanelTagDependent(){
        return true;
    }


    /**
     * Returns true to hide a field. Only these four fields depend on the data type; every other
     * field follows the default rule.
     */
    public boolean filterOutField(String fieldName){
        //the following four fields are the fields which we may want to hide.
        boolean isTemporal  = fieldName.equals("@temporal");
        boolean isLength    = fieldName.equals("@column/length");
        boolean isPrecision = fieldName.equals("@column/precision");
        boolean isScale     = fieldName.equals("@column/scale");

        //filter the field from here on only if it is one of the four fields.
        if (!isTemporal && !isLength && !isPrecision && !isScale){
            return super.filterOutField(fieldName);
        }

        // The cast assumes the edited element is always an EntityPropertyElem.
        DataType dt = ((EntityPropertyElem)this.getElement()).getDataType();
        assert dt != null;
        // When assertions are disabled, a missing data type shows all four fields.
        if (dt == null){
            return false;
        }

        //if the data-type is not a date, hide <@temporal>
        if (isTemporal){
            return !dt.isDate();
        }

        //if the data-type is numeric, hide <@length>
        if (isLength){
            return dt.isNumeric();
        }

        //if the data-type is not numeric, hide <@precision> and <@scale>.
        assert isPrecision || isScale;
        // Precision and scale are shown only for numeric types, and length only for non-numeric
        // ones. A numeric type therefore shows precision and scale but hides length.
        return !dt.isNumeric();
    }
}
