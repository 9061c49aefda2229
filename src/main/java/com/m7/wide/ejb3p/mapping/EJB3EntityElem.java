package com.m7.wide.ejb3p.mapping;

import com.m7.util.ObjectUtil;
import com.m7.wide.FileMessage;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.jwebapp.AnnotationData;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.NestedTagAttrUtil;
import com.m7.wide.mldoc.Range;
import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.orm.mapping.EntityElem;
import com.m7.wide.orm.mapping.EntityPropertyElem;

import java.net.URL;
import java.util.List;

/**
 * The "entity" element of an EJB 3 mapping document. Error messages point into the Java annotation
 * once one has been set.
 */
public class EJB3EntityElem extends EntityElem
{
    public static final String TAG_NAME = "entity";

    private static final String TABLE_PATH = "table/name";
    private static final String SCHEMA_PATH = "table/schema";
    private static final String CLASS_TAG = "class";
    private static final String ACCESS_TAG = "access";
    private static final String FIELD_ACCESS = "FIELD";

    /**
     * Null until setAnnotation is called. After that it is never null, and an empty Range stands
     * for no annotation.
     */
    private Range mAnnotationRange;

    //---------------------------------------------------
    // Constructor
    //---------------------------------------------------
    public EJB3EntityElem(Document doc)
    {
        super(doc);
    }
    /**
     * Get the location of the annotation in the source doc.
     */
    public Range getAnnotationRange()
    {
        return mAnnotationRange;
    }
    /**
     * Set the annotation data.
     */
    void setAnnotation(AnnotationData ad)
    {
        if (ad != null)
        {
            mAnnotationRange = new Range(ad.getAnnotation().getStartPosition(),
                ad.getAnnotation().getLength());
        }
        else
        {
            // An empty Range rather than null, so createErrorMessage still attaches the Java
            // source location.
            mAnnotationRange = new Range();
        }
    }
    /**
     * Is field or property access?
     */
    public boolean isPropertyAccess()
    {
        String access = ElementUtil.getTagText(ACCESS_TAG, this);
        // Property access is the default. A missing access tag, or any text other than "FIELD",
        // counts as property access.
        return access == null || ! access.equals(FIELD_ACCESS);
    }
    /**
     * Specify whether the entity uses field or property access
     */
    public void setPropertyAccess(boolean isPropertyAccess)
    {
        if (isPropertyAccess == isPropertyAccess())
            return; // no changes
        // Property access is stored as the absence of the access tag, which matches the default
        // read in isPropertyAccess.
        if (isPropertyAccess)
            ElementUtil.setTagText(ACCESS_TAG, this, null); // remove the access tag
        else
            ElementUtil.setTagText(ACCESS_TAG, this, FIELD_ACCESS);
    }
    /**
     * Get the name of the class attribute.
     */
    public String getClassAttrName()
    {
        return NestedTagAttrUtil.getNestedTagAttrName(CLASS_TAG);
    }
    /**
     * Get the name of the table attribute.
     */
    public String getTableAttrName()
    {
        return NestedTagAttrUtil.getNestedTagAttrName(TABLE_PATH);
    }
    /**
     * Get the name of the schema attribute.
     */
    public String getSchemaAttrName()
    {
        return NestedTagAttrUtil.getNestedTagAttrName(SCHEMA_PATH);
    }
    /**
     * Returns the first bean property tagged "id" or "embedded-id", or null if there is none.
     */
    public EntityPropertyElem getPkProperty()
    {
        List properties = getBeanProperties();
        int n = properties.size();
        for (int i = 0; i < n; i++)
        {
            EntityPropertyElem prop = (EntityPropertyElem) properties.get(i);
            String tagName = prop.getTagDefinition().getName();
            if (tagName.equals("id") || tagName.equals("embedded-id"))
                return prop;
        }
        return null;
    }
    /**
     * Create an error message based on this element.
     * Adds to java file info if present.
     */
    public FileMessage createErrorMessage(String messageStr, int type)
    {
        FileMessage message = super.createErrorMessage(messageStr, type);
        Range r = getAnnotationRange();
        // r is null only if setAnnotation was never called. Otherwise the message also gets the
        // Java source location.
        if (r != null)
        {
            // The cast requires the owning document to be an EJB3MappingDoc.
            URL javaFile = ((EJB3MappingDoc) getDocument()).getJavaSourceUrl();
            message.setUrl(javaFile, r.mOffset, r.mLength);
        }
        return message;
    }
    /**
     * Get the TagPath information used for obtaining queries.
     */
    public TagPath getQueryTagPath()
    {
        return new TagPath("entity-mappings/query");
    }
    /**
     * Add errors associated with this entity.
     */
    public void validate(List errors)
    {
        // An entity with neither an id nor an embedded-id tag gets a missing-key message. The base
        // class checks run in either case.
        if (ElementIteratorUtil.getFirstTag("id", this) == null &&
            ElementIteratorUtil.getFirstTag("embedded-id", this) == null)
        {
            // Missing primary key mapping
            errors.add(createErrorMessage(
                EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.mappingBaseName(),
                    "err.missingPk", ObjectUtil.getClassName(getBeanClassName())),
                ElementMessage.WANNABE_ERROR));
        }
        super.validate(errors);
    }
}
