/*
 * Reads and edits a persistence configuration document whose content sits under the first
 * persistence/persistence-unit element: class tags naming mapped classes, a provider tag, a
 * transaction-type attribute, and property tags inside its properties child. Lookups start from
 * that unit or from the properties path and scan child tags in order. Edits build tags with
 * createTagElement and insert them through XmlDocumentUtil, creating missing path elements where
 * ensureTagPath is used. The ORM property accessors override ORMConfigDoc, and validation adds a
 * duplicate test over class tags to the inherited checks.
 */
package com.m7.wide.ejb3p.config;

import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.DocModifierUtil;
import com.m7.wide.mldoc.DocumentMetaData;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.NestedTagAttrUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.ValidationUtil;
import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;
import com.m7.wide.orm.config.ORMConfigDoc;
import com.m7.wide.webapp.WebApp;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EJB3ConfigDoc extends ORMConfigDoc
	{
    public static final String  DOC_TYPE                        = "text/xml/ejb3p-configuration";
    
	public static final String DEFAULT_FILE_URI = "META-INF/persistence.xml";
	
	private static final String	PERSISTENCE_UNIT_PATH	= "persistence/persistence-unit";
    /**
     * Package-visible so the editor panes can bind to the same properties element that this class
     * reads and writes.
     */
    static final String PROPERTIES_TAG_PATH = PERSISTENCE_UNIT_PATH + "/properties";
    private static final String PROVIDER_TAG = "provider";
    private static final String TRANSACTION_TYPE_ATTR = "transaction-type";

	public EJB3ConfigDoc( DocumentMetaData metaData, WebApp webApp )
		{
		super( metaData, webApp );
		}

	////////// Public interface //////////

    public Set<String> getMappingClasses()
        {
		// Results go into a set, so two class tags naming the same class yield one entry; tags
		// with no text are dropped by the null check.
		List mappingTags = ElementIteratorUtil.getTags( ClassElem.TAG_NAME, getPersistenceUnitTag(), ClassElem.class );
        Set<String> answer = new HashSet<String>();
        for ( Iterator iter = mappingTags.iterator(); iter.hasNext(); )
            {
            ClassElem classTag = (ClassElem) iter.next();
            String className = classTag.getClassName();
            if ( className != null )
                {
                answer.add( className );
                }
            }
        return answer;
        }
        
	private TagElem getPersistenceUnitTag()
		{
		return ElementIteratorUtil.getFirstTag( new TagPath( PERSISTENCE_UNIT_PATH ), this );
		}

    public boolean addMappingClasses( List classNames )
        {
        // New tags are gathered in a detached fragment so they can be inserted under the
        // persistence unit in a single call.
        DocFragmentElem fragment = new DocFragmentElem( this );
        // Computed once before the loop, so only names already in the document are skipped; a name
        // repeated within classNames is appended once for each occurrence.
        Set existingClasses = getMappingClasses();
        for ( Iterator iter = classNames.iterator(); iter.hasNext(); )
            {
            String className = (String) iter.next();
            if ( !existingClasses.contains( className ) )
                {
                ClassElem classTag = (ClassElem) createTagElement( null, ClassElem.TAG_NAME );
                classTag.setClassName( className );
                ElementUtil.appendEndedTag( fragment, classTag );
                }
            }
        // Returning here leaves the document untouched and does not create the persistence-unit
        // path; e.g. with existing {A}, input [A] returns false, while input [A, B] inserts only B
        // and returns true.
        if ( fragment.getChildrenCount() == 0 )
            return false;
        XmlDocumentUtil.insertTagFragment( fragment, XmlDocumentUtil.ensureTagPath( this, PERSISTENCE_UNIT_PATH ), null );
        return true;
        }

    public boolean deleteMappingClass( String className )
        {
        List mappingTags = ElementIteratorUtil.getTags( ClassElem.TAG_NAME, getPersistenceUnitTag(), ClassElem.class );
        for ( Iterator iter = mappingTags.iterator(); iter.hasNext(); )
            {
            ClassElem classTag = (ClassElem) iter.next();
            // className must be non-null; only the first matching tag is removed, so any later
            // tags with the same name remain.
            if ( className.equals( classTag.getClassName() ) )
                {
                DocModifierUtil.deleteEntireTag( classTag );
                return true;
                }
            }
        return false;
        }

	public String getProvider()
		{
		TagElem punit = getPersistenceUnitTag();
		if ( punit == null )
			{
			return null;
			}
		return ElementUtil.getTagText( PROVIDER_TAG, punit );
		}
		
	public void setProvider( String provider )
		{
		TagElem punit = getPersistenceUnitTag();
		// With assertions disabled, a missing persistence unit makes this a silent no-op, and no
		// unit is created.
		assert ( punit != null );
		if ( punit != null )
			{
			ElementUtil.setTagText( PROVIDER_TAG, punit, provider );
			}
		}


	////////// Overrides Document //////////

	public List doValidate()
		{
		// Inherited errors come first; the duplicate class-tag check then adds to the same list
		// before it is returned.
		List errorList = super.doValidate();

        // Can't have two mappings for the same class
		ValidationUtil.validateDuplicate( getPersistenceUnitTag(), ClassElem.class, NestedTagAttrUtil.getNestedTagAttrName( "" ), errorList );

		return errorList;
		}
		
	////////// Overrides ORMConfigDoc //////////

	public String getORMPropertyValue( String name )
		{
		PropertyElem propTag = getPropertyTag( name );
		if ( propTag == null )
			{
			return null;
			}
		return propTag.getValue();
		}
		
	public void setORMPropertyValue( String name, String value )
		{
		PropertyElem propTag = getPropertyTag( name );
		// A null value means removal: with no tag there is nothing to do, and an existing tag is
		// deleted; a non-null value updates an existing tag or creates one, building the
		// properties path first if it is absent.
		if ( propTag == null )
			{
			if ( value == null )
				{
				return;
				} 
			propTag = (PropertyElem) createTagElement( null, PropertyElem.TAG_NAME );
			propTag.setName( name );
			propTag.setValue( value );
			XmlDocumentUtil.insertTag( propTag, XmlDocumentUtil.ensureTagPath( this, PROPERTIES_TAG_PATH ), null );
			}
		else
			{
			if ( value != null )
				{
				propTag.setValue( value );
				}
			else
				{
				DocModifierUtil.deleteEntireTag( propTag );
				}
			}
		}

	public void setTransactionType( String transactionType )
		{
		TagElem punit = getPersistenceUnitTag();
		// Callers must ensure a persistence-unit tag exists, since punit is dereferenced without a
		// null check.
		punit.setAttributeValue( TRANSACTION_TYPE_ATTR, new AttributeValue( transactionType ) );
		}

	////////// Private implementation //////////

	private PropertyElem getPropertyTag( String name )
		{
		// Returns null when the properties element is missing, otherwise the first property tag
		// whose name attribute equals name; name must be non-null.
		TagElem propsTag = ElementIteratorUtil.getFirstTag( new TagPath( PROPERTIES_TAG_PATH ), this );
		if ( propsTag == null )
			{
			return null;
			}
		List propTags = ElementIteratorUtil.getTags( PropertyElem.TAG_NAME, propsTag, PropertyElem.class );
		for ( Iterator iter = propTags.iterator(); iter.hasNext(); )
			{
			PropertyElem propTag = (PropertyElem) iter.next();
			if ( name.equals( propTag.getName() ) )
				{
				return propTag;
				}
			}
		return null;
		}
	}
