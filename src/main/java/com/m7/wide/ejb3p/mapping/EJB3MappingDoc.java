package com.m7.wide.ejb3p.mapping;

import com.m7.util.FileUtil;
import com.m7.util.ObjectUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.DocumentMetaData;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;
import com.m7.wide.orm.mapping.MappingDoc;
import com.m7.wide.webapp.WebApp;

import java.net.URL;

/**
 * Mapping document rooted at "entity-mappings". A file with the "ejb3m" extension is type-based,
 * and it is saved into Java annotations.
 */
public class EJB3MappingDoc extends MappingDoc
{
    public static final String DOC_TYPE = "text/xml/ejb3-mapping";
    public static final String ROOT_TAG_NAME = "entity-mappings";

    public static final String CONVERTED_EXTENSION = "ejb3m";

    private URL mJavaSourceUrl;

    //---------------------------------------------------
    // Constructors
    //---------------------------------------------------
    public EJB3MappingDoc(DocumentMetaData metadata, WebApp webapp)
    {
        super(metadata, webapp);
    }
    /**
     * Creates an empty document with the entity element.
     */
    static public EJB3EntityElem createEmptyDoc(String className, WebApp webApp) throws DocumentException
    {
        EJB3MappingDoc document = (EJB3MappingDoc)
            DocumentFactory.createDocument(DOC_TYPE, webApp);
        // Cleared first so ensureTagPath builds the root and entity tags from nothing.
        document.setText("");   // make it an empty document
        EJB3EntityElem entityTag = (EJB3EntityElem)
            XmlDocumentUtil.ensureTagPath(document, ROOT_TAG_NAME + "/" + EJB3EntityElem.TAG_NAME);
        entityTag.setBeanClassName(className);
        return entityTag;
    }
    /**
     * Get the URL of the source java file.
     * Note: This is set from outside this class.
     */
    public URL getJavaSourceUrl()
    {
        return mJavaSourceUrl;
    }
    /**
     * Set the URL of the source java file.
     * Note: This is set from outside this class.
     */
    void setJavaSourceUrl(URL file)
    {
        mJavaSourceUrl = file;
    }
    /**
     * Get the default schema; none for this document type.
     */
    public String getDefaultSchema()
    {
        return null;
    }
    /**
     * Get the default package; none for this document type.
     */
    public String getDefaultPackage()
    {
        return null;
    }
    /**
     * Return true if this is a "type-based" mapping document.
     */
    public boolean isTypeBased()
    {
        String extension = FileUtil.getFileExtension(UrlUtil.getUrlFileName(getDocumentUrl()));
        // Compared through equalObjects, so a null extension just yields false.
        return(ObjectUtil.equalObjects(extension, CONVERTED_EXTENSION));
    }
    /**
     * A type based mapping document is saved to the proper annotation(s).
     */
    public void saveTypeBasedDocument() throws Exception
    {
        DocToAnnotationsConverter converter = new DocToAnnotationsConverter(this);
        converter.convert(3);
    }
    /**
     * Return true if this file is read-only.
     */
    public boolean isReadOnly()
    {
        // Type-based documents are always editable, since they are saved through
        // saveTypeBasedDocument.
        if (isTypeBased())
            return false;
        return super.isReadOnly();
    }
}
