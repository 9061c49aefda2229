package com.m7.wide.ejb3p;

import com.m7.wide.ejb3p.importjava.EJB3ImportJavaMapper;
import com.m7.wide.ejb3p.importjava.EJB3ImportJavaWizard;
import com.m7.wide.ejb3p.importschema.EJB3ImportSchemaWizard;
import com.m7.wide.ejb3p.mapping.EJB3EntityElem;
import com.m7.wide.orm.editor.DocORMEditor;
import com.m7.wide.orm.exportschema.ExportSchemaWizard;
import com.m7.wide.orm.importjava.ImportJavaMapper;
import com.m7.wide.orm.importjava.ImportJavaWizard;
import com.m7.wide.orm.importschema.ImportSchemaWizard;
import com.m7.wide.orm.mapping.EntityElem;
import com.m7.wide.webapp.WebApp;

import javax.swing.Action;

/**
 * Mapping editor for EJB3 entities. Schema and Java import use the EJB3 wizards, and schema export
 * is not offered.
 */
public class EJB3ORMEditor extends DocORMEditor
{
    /**
     * Constructor
     * 
     * @param webApp the web app this editor is attached to.
     */
    public EJB3ORMEditor(WebApp webApp)
    {
        super(webApp);
    }
    
    /*
     * @see com.m7.wide.orm.editor.DocORMEditor#createMapper
     */ 
    protected ImportJavaMapper createMapper(EntityElem entityElem)
    {
        // The entity must be an EJB3EntityElem; any other EntityElem throws ClassCastException
        // here.
        return new EJB3ImportJavaMapper((EJB3EntityElem)entityElem, null);
    }
    
    /*
     * @see com.m7.wide.orm.editor.DocORMEditor.getExportSchemaAction()
     * 
     * No export schema action is provided.
     */ 
    protected Action getExportSchemaAction()
    {
        // Returning null means no export action is offered, so createExportSchemaWizard is not
        // expected to be reached.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.m7.wide.orm.editor.DocORMEditor#createImportSchemaWizard
     * 
     * Creates a wizard for allowing users to import a schema model for an
     * EJB3 mapping
     * 
     * @return A new ImportSchemaWizard.
     */
    public ImportSchemaWizard createImportSchemaWizard()
    {
        return new EJB3ImportSchemaWizard(getWebApp());
    }

    /*
     * (non-Javadoc)
     * @see
     * com.m7.wide.orm.editor.DocORMEditor#createImportJavaWizard
     * 
     * Creates a wizard for allowing users to import Java classes for an
     * EJB3 mapping
     * 
     * @return A new ImportJavaWizard.
     */
    public ImportJavaWizard createImportJavaWizard()
    {
        return new EJB3ImportJavaWizard(getWebApp());
    }
    
    /*
     * (non-Javadoc)
     * @see
     * com.m7.wide.orm.editor.DocORMEditor#createExportSchemaWizard
     * 
     * This routine should never be called
     * 
     * @return Undefined.
     */
    public ExportSchemaWizard createExportSchemaWizard()
    {
        // The assert fails only when assertions are enabled. Without them the call quietly returns
        // null.
        assert false;
        return null;
    }    
    
    
}
