package com.m7.wide.ejb3p.mapping;

import com.m7.util.ObjectUtil;
import com.m7.wide.FileMessage;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.jwebapp.AnnotationData;
import com.m7.wide.mldoc.DocModifierUtil;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.NestedTagAttrUtil;
import com.m7.wide.mldoc.Range;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.orm.artifacts.EntityArtifact;
import com.m7.wide.orm.artifacts.EntityArtifactUtil;
import com.m7.wide.orm.mapping.EntityRefPropertyElem;
import com.m7.wide.project.artifact.ArtifactRefLocation;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.webapp.DataType;

import java.net.URL;
import java.util.List;

/**
 * Relationship property. Its kind is the tag name, e.g. "many-to-one", and the target entity is
 * the text of the "target-entity" tag.
 */
public class EJB3EntityRefPropertyElem extends EntityRefPropertyElem
{
    public static final String MANY_TO_ONE_TAG = "many-to-one";
    public static final String ONE_TO_ONE_TAG = "one-to-one";
    public static final String ONE_TO_MANY_TAG = "one-to-many";
    public static final String MANY_TO_MANY_TAG = "many-to-many";

    private static final String TARGET_ENTITY_TAG = "target-entity";

    /**
     * Null until setAnnotation is called. After that it is never null, and an empty Range stands
     * for no annotation.
     */
    private Range mAnnotationRange;
    //---------------------------------------------------
    // Constructor
    //---------------------------------------------------
    public EJB3EntityRefPropertyElem(Document doc)
    {
        super(doc);
    }
    /**
     * Get the join columns.
     */
    public List<TagElem> getJoinColumns()
    {
        return ElementIteratorUtil.getTags("join-column", this, TagElem.class);
    }
    /**
     * Get the join table tag.
     */
    public JoinTableElem getJoinTable()
    {
        return (JoinTableElem) ElementIteratorUtil.getFirstTag(JoinTableElem.class, this);
    }
    /**
     * Get the mappedBy tag value.
     */
    public String getMappedBy()
    {
        return ElementUtil.getTagText("mapped-by", this);
    }
    /**
     * Set the mappedBy text. Pass null to remove the tag.
     */
    public void setMappedBy(String mappedBy)
    {
        // Null removes the whole mapped-by tag. An empty string is written as text, and validate
        // skips an empty value.
        if (mappedBy == null)
        {
            TagElem mappedByTag = ElementIteratorUtil.getFirstTag("mapped-by", this);
            if (mappedByTag != null)
                DocModifierUtil.deleteEntireTag(mappedByTag);
        }
        else
        {
            ElementUtil.setTagText("mapped-by", this, mappedBy);
        }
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
     * Is this a many-to-one reln?
     */
    public boolean isManyToOne()
    {
        return getTagDefinition().getName().equals(MANY_TO_ONE_TAG);
    }
    /**
     * Is this a one-to-one reln?
     */
    public boolean isOneToOne()
    {
        return getTagDefinition().getName().equals(ONE_TO_ONE_TAG);
    }
    /**
     * Is this a one-to-many reln?
     */
    public boolean isOneToMany()
    {
        return getTagDefinition().getName().equals(ONE_TO_MANY_TAG);
    }
    /**
     * Is this a many-to-many reln?
     */
    public boolean isManyToMany()
    {
        return getTagDefinition().getName().equals(MANY_TO_MANY_TAG);
    }
    /**
     * Get the name of the referenced entity.
     */
    public String getRefEntityClassName()
    {
        return ElementUtil.getTagText(TARGET_ENTITY_TAG, this);
    }
    /**
     * Set the name of the referenced entity.
     */
    public void setRefEntityClassName(String className)
    {
        ElementUtil.setTagText(TARGET_ENTITY_TAG, this, className);
    }
    /**
     * Get attribute that has the name of Bean property
     */
    public String getBeanPropertyAttrName()
    {
        // Shares the nested "attribute" tag with plain property mappings.
        return NestedTagAttrUtil.getNestedTagAttrName(EJB3EntityPropertyElem.ATTRIBUTE_TAG);
    }
    /**
     * Create an error message based on this element.
     * Adds to java file info if present.
     */
    public FileMessage createErrorMessage(String messageStr, int type)
    {
        FileMessage message = super.createErrorMessage(messageStr, type);
        Range r = getAnnotationRange();
        if (r != null)
        {
            URL javaFile = ((EJB3MappingDoc) getDocument()).getJavaSourceUrl();
            message.setUrl(javaFile, r.mOffset, r.mLength);
        }
        return message;
    }
    /**
     * Add errors associated with this entity.
     * Specifically, check the mapped-by attribute of referenced entity.
     */
    public void validate(List errors)
    {
        // Mapped-by is checked only when the target entity reference is valid or absent. When it
        // is absent, getReferencedEntityType returns null and the check does nothing.
        boolean valid = true;
        String entityClassName = getRefEntityClassName();
        if (entityClassName != null)
            valid = EntityArtifactUtil.validateEntityRef(this, entityClassName, errors);
        if (valid)
        {
            String mappedBy = getMappedBy();
            if (mappedBy != null && mappedBy.length() != 0)
            {
                // false: no dialog during validation. An unknown target type yields null, and no
                // mapped-by message is added.
                DataType dt = EJB3MappingUtil.getReferencedEntityType(this, false);
                // Mapped-by must name a field of the target entity's type.
                if (dt != null && dt.getField(mappedBy) == null)
                {
                    // Invalid field
                    errors.add(createErrorMessage(
                        EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.mappingBaseName(),
                            "err.invalidMappedBy", ObjectUtil.getClassName(entityClassName), mappedBy),
                        ElementMessage.WANNABE_ERROR));
                }
            }
        }
        super.validate(errors);
    }
    /**
     * Collect all entity refs and/or artifact usages in this element.
     * @param mgr manages this request.
     */
    public void collectArtifacts(IArtifactCollectionMgr mgr)
    {
        super.collectArtifacts(mgr);
        String entityClassName = getRefEntityClassName();
        if (entityClassName != null)
        {
            // Add entity refs
            assert(mAnnotationRange != null);
            EntityArtifactUtil.collectEntityRef(entityClassName, mAnnotationRange, mgr);
            // Add this as a type reference to the referenced entity
            String mappedBy = getMappedBy(); 
            // A mapped-by tag, even with empty text, also records a hidden type reference from
            // this entity's artifact to the target entity.
            if (mappedBy != null)
            {
                // The enclosing entity's artifact must be stored in the manager's context under
                // "entity-artifact".
                EntityArtifact entityArtifact = (EntityArtifact)
                    mgr.getContextProperty("entity-artifact");
                ArtifactRefLocation arl = mgr.addTypeReference(entityArtifact, entityClassName,
                    null, null, true);
                // The reference location is hidden
                arl.setVisible(false);
            }
        }
    }
}
