/*
 * Wraps a join-column or inverse-join-column tag, exposing the text of its name and
 * referenced-column-name children as the local and referenced column names. Both tag names share
 * this class, so the same accessors serve either side of a join table.
 */
package com.m7.wide.ejb3p.mapping;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;

/**
 * JoinColumnElem represents the join-column tag.
 */
public class JoinColumnElem extends TagElem
{
    public static final String TAG_NAME = "join-column";
    public static final String INVERSE_TAG_NAME = "inverse-join-column";
    private static final String NAME_TAG = "name";
    public static final String REFERENCED_COLUMN_TAG = "referenced-column-name";

    public JoinColumnElem(Document doc)
    {
        super(doc);
    }

    public String getColumnName()
    {
        return ElementUtil.getTagText(NAME_TAG, this);
    }

    public void setColumnName(String name)
    {
        ElementUtil.setTagText(NAME_TAG, this, name);
    }
		
    public String getRefColumnName()
    {
        return ElementUtil.getTagText(REFERENCED_COLUMN_TAG, this);
    }
		
    public void setRefColumnName(String name)
    {
        ElementUtil.setTagText(REFERENCED_COLUMN_TAG, this, name);
    }

}
