package com.m7.wide.ejb3p.mapping;

import com.m7.wide.orm.mapping.MappingDoc;

/**
 * Writes an EJB3 mapping document back into the Java source of its entity
 * class as JPA annotations: the inverse of {@link AnnotationsToDocConverter}.
 */
public class DocToAnnotationsConverter
{
    private MappingDoc mDocument;

    public DocToAnnotationsConverter(MappingDoc doc)
    {
        mDocument = doc;
    }

    /**
     * Write the document's mapping into the class.
     * 
     * @param mode 1: a new mapping of a class without JPA annotations, 2: the
     *            old mapping of a regenerated class, 3: an edited mapping read
     *            from the class.
     */
    public void convert(int mode) throws Exception
    {
        throw new UnsupportedOperationException("DocToAnnotationsConverter.convert(" + mode + ") of " + mDocument);
    }
}
