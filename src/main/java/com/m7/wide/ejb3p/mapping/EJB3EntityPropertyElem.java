package com.m7.wide.ejb3p.mapping;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.NestedTagAttrUtil;
import com.m7.wide.orm.mapping.EntityPropertyElem;

/**
 * Plain bean property mapping. The bean property name is held by the nested "attribute" tag.
 */
public class EJB3EntityPropertyElem extends EntityPropertyElem
{
    /**
     * Name of the tag that maps to the bean property
     */
    static final String ATTRIBUTE_TAG = "attribute"; 
    //---------------------------------------------------
    // Constructor
    //---------------------------------------------------
    public EJB3EntityPropertyElem(Document doc)
    {
        super(doc);
    }
    /**
     * Get attribute that has the name of Bean property
     */
    public String getBeanPropertyAttrName()
    {
        // Note: This implementation is valid for EJB 3 Persistence
        return NestedTagAttrUtil.getNestedTagAttrName(ATTRIBUTE_TAG);
    }
}
