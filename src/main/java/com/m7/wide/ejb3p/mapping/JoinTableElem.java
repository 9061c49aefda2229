/*
 * Wraps a join-table tag. The table name is the text of its name child, and the join-column and
 * inverse-join-column children are returned as JoinColumnElem lists for the two sides of the join.
 */
package com.m7.wide.ejb3p.mapping;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;

import java.util.List;

/**
 * JoinTableElem represents the join-table tag.
 */
public class JoinTableElem extends TagElem
{
    public static final String TAG_NAME = "join-table";

    public JoinTableElem(Document doc)
    {
        super(doc);
    }

    public String getTableName()
    {
        return ElementUtil.getTagText("name", this);
    }

    public List<JoinColumnElem> getJoinColumns()
    {
        return ElementIteratorUtil.getTags("join-column", this,
            JoinColumnElem.class);
    }

    public List<JoinColumnElem> getInverseJoinColumns()
    {
        return ElementIteratorUtil.getTags("inverse-join-column", this,
            JoinColumnElem.class);
    }
}
