package com.m7.wide.ejb3p.mapping;

import com.m7.util.TypeUtil;
import com.m7.wide.Marker;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.orm.mapping.EntityPropertyElem;
import com.m7.wide.webapp.DataType;

/**
 * An editor for the property-type attribute in the wlj:property element.
 * The attribute has to be filled with the property's type (non-editable).
 */
public class PropertyTypeAttrEditor extends DefaultAttrEditor
{
  /**
   * Editor for the property type attribute. Its value comes from the property's data type rather
   * than from user input.
   */
  public PropertyTypeAttrEditor(DocumentElement elem, TagAttribute ta) {
    super(elem, ta);
  }

  /**
   * Initialize attr value from property data type.
   */
  public void initValue(AttributeValue av) {
    DataType dt = ((EntityPropertyElem)getElement()).getDataType();    
    // When the property has no data type, the passed value is kept unchanged.
    if(dt!=null)
      av = new AttributeValue(dt.getDisplayName(false));
    super.initValue(av);
  }

  public boolean isNavigable() {
    DataType dt = ((EntityPropertyElem)getElement()).getDataType();    
    if (dt == null)
      return false;
    // For a type with a component type, navigability depends on the element type. For example, an
    // array of a primitive is not navigable.
    if (dt.getComponentType() != null)
      dt = dt.getComponentType();
    return !TypeUtil.isPrimitive(dt.getName());
  }

  /* Open the marker of the property's type. */
  public void navigateAttr() {
    DataType dt = ((EntityPropertyElem)getElement()).getDataType();    
    Marker marker = dt == null ? null : dt.getMarker();
    // If there is no type or it has no marker, nothing opens.
    if(marker!=null)
      marker.open();
  }
}
