/*
 * Lets the user pick and follow the mappedBy value of an entity reference property. customEdit
 * lists candidate property names from the referenced entity type in a list dialog and returns the
 * chosen value. navigateAttr opens the named field in that type. Both resolve the referenced type
 * through EJB3MappingUtil and do nothing when it cannot be resolved.
 */
package com.m7.wide.ejb3p.mapping;

import com.m7.util.ObjectUtil;
import com.m7.wide.doceditor.DocEditorUtil;
import com.m7.wide.doceditor.marker.MarkerUtil;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.jstudio.tags.attredit.AttrEditorUiUtil;
import com.m7.wide.jstudio.util.CollectionList;
import com.m7.wide.jstudio.util.ListDialog;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.orm.mapping.EntityElem;
import com.m7.wide.orm.mapping.EntityRefPropertyElem;
import com.m7.wide.webapp.DataType;

import java.util.Collections;
import java.util.Set;

/**
 * 
 * Editor for the "mappedBy" attribute in 
 *  <wlj:many-to-many> and <wlj:one-to-many> tags.
 */
public class MappedByAttrEditor extends DefaultAttrEditor 
{
  public MappedByAttrEditor(DocumentElement elem, TagAttribute ta) {
    super(elem, ta);
  }

  public boolean hasCustomEditor() {
    return true;
  }

  /**
   * Open a dialog that displays a list of entity references.
   * 
   * @return The selected value.
   */
  public AttributeValue customEdit() {
    // The element is assumed to be an entity reference property; an unresolved referenced type
    // returns null before any dialog opens.
    EntityRefPropertyElem tag = (EntityRefPropertyElem)getElement();
    DataType refType = EJB3MappingUtil.getReferencedEntityType(tag, true);
    if(refType==null)
      return null;

    // Obtain the current entity tag
    EntityElem entityTag = (EntityElem)
      DocEditorUtil.getTagParent(tag, EntityElem.class);

    // Candidates depend on the enclosing entity's bean class, the referenced type and whether the
    // tag is many-to-many; with no enclosing entity tag the dialog shows an empty list.
    Set propNames = entityTag != null ? EJB3MappingUtil.
      getMappedByList(entityTag.getBeanClassName(), 
                      refType, tag.isManyToMany())
      : Collections.EMPTY_SET;

    String title = EJB3ResourceUtil.getInstance().getMessage(
      ResourceKeys.mappingBaseName(), "editor.mappedByDlgTitle");    
    String desc = EJB3ResourceUtil.getInstance().getMessage(
      ResourceKeys.mappingBaseName(), "editor.mappedByDlgDesc", 
      ObjectUtil.getClassName(refType.getName()));
        
    ListDialog dlg = new ListDialog(new CollectionList(propNames), title, desc);

    // AttrEditorUiUtil.select runs the dialog for this editor, and its result is what customEdit
    // returns.
    return AttrEditorUiUtil.select(this, dlg);
  }

  /**
   * @inherited
   */
  public boolean isNavigable() {
    return true;
  }

  /**
   * Navigate the attribute value to its destination artifact.
   */
  public void navigateAttr() {
    DataType dt = EJB3MappingUtil.getReferencedEntityType(
      (EntityRefPropertyElem)getElement(), true);

    if (dt==null)
      return;

    // The stored value is resolved through ElementUtil before the matching field marker in the
    // referenced type is opened.
    String fieldName = ElementUtil.getFixedAttrValue(getElement(), getValue());
    MarkerUtil.openFieldMarker(dt, fieldName);
  }
}
