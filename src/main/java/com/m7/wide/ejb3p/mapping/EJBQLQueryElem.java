/*
 * Models one named query of an EJB 3 persistence mapping document, reading and writing its name
 * and query-string child tags as text. When the query was built from a Java annotation,
 * setAnnotation records that annotation's source offset and length. getMarker and
 * createErrorMessage then use this range, so navigation and error messages point into the Java
 * source instead of the mapping document.
 */
package com.m7.wide.ejb3p.mapping;

import com.m7.wide.FileMessage;
import com.m7.wide.Marker;
import com.m7.wide.UrlMarker;
import com.m7.wide.jwebapp.AnnotationData;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.Range;
import com.m7.wide.orm.mapping.QueryElem;

import java.net.URL;

/**
 * EJBQLQueryElem represents a built-in query for EJB 3 Persistence.
 */
public class EJBQLQueryElem extends QueryElem
{
    public static final String TAG_NAME = "query";
    public static final String NAME_TAG = "name";
    private static final String QUERY_STRING_TAG = "query-string";
	
    /**
     * Offset and length of the source annotation. It is null until setAnnotation is called, and an
     * empty Range when that call was given null.
     */
    private Range mAnnotationRange;
	
    public EJBQLQueryElem(Document doc)
    {
        super(doc);
    }
	
    /**
     * Returns the range of the annotation from which this query was constructed.
     */
    public Range getAnnotationRange()
    {
        return mAnnotationRange;
    }
		
    void setAnnotation(AnnotationData ad)
    {
        // A null annotation still gives a non-null empty Range, so getMarker builds a Java-source
        // marker from it instead of returning null.
        if (ad != null)
            mAnnotationRange = new Range(ad.getAnnotation().getStartPosition(),
                ad.getAnnotation().getLength());
        else
            mAnnotationRange = new Range();
    }

    /**
     * Returns the query name.
     */
    public String getQueryName()
    {
        return ElementUtil.getTagText(NAME_TAG, this);
    }

    /**
     * Sets the query name.
     */
    public void setQueryName(String name)
    {
        ElementUtil.setTagText(NAME_TAG, this, name);
    }

    /**
     * Returns the query string.
     */
    public String getQueryString()
    {
        return ElementUtil.getTagText(QUERY_STRING_TAG, this);
    }

    /**
     * Sets the query string.
     */
    public void setQueryString(String queryString)
    {
        ElementUtil.setTagText(QUERY_STRING_TAG, this, queryString);
    }
		
    public Marker getMarker()
    {
        // The cast requires the owning document to be an EJB3MappingDoc. A non-null source URL
        // means the mapping comes from a Java file.
        URL javaFile = ((EJB3MappingDoc) getDocument()).getJavaSourceUrl();
        if (javaFile != null)
        {
            Range r = getAnnotationRange();
            // With no recorded range, a Java-backed query yields no marker at all; it does not
            // fall back to the document marker.
            if (r == null)
                return null;
            return new UrlMarker(javaFile, r.mOffset, r.mLength, 
                getDocument().getWebApp());
        }
        // The mapping is not backed by Java source, so the inherited marker is used.
        return super.getMarker();
    }
		
    public FileMessage createErrorMessage(String messageStr, int type)
    {
        FileMessage message = super.createErrorMessage(messageStr, type);
        Range r = getAnnotationRange();
        // The message keeps the text and type from the base message, but its location is moved to
        // the annotation's span in the Java source.
        if (r != null)
        {
            URL javaFile = ((EJB3MappingDoc) getDocument()).getJavaSourceUrl();
            message.setUrl(javaFile, r.mOffset, r.mLength);
        }
        return message;
    }

}
