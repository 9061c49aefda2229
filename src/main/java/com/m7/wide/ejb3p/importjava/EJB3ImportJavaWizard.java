/*
 * Specializes the generic import-Java wizard for the EJB3 persistence plugin. It builds an empty
 * EJB3 mapping document for the imported class and maps its fields with EJB3ImportJavaMapper. It
 * then writes that mapping into the class as annotations instead of producing a separate mapping
 * file, and registers the class with the plugin's configurator. A nested wrapper exposes the Swing
 * wizard as an Eclipse new-wizard.
 */
package com.m7.wide.ejb3p.importjava;

import com.m7.wide.ITaskProgress;
import com.m7.wide.eclipse.dialog.SwingWizardWrapper;
import com.m7.wide.ejb3p.EJB3PersistencePlugin;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.mapping.DocToAnnotationsConverter;
import com.m7.wide.ejb3p.mapping.EJB3EntityElem;
import com.m7.wide.ejb3p.mapping.EJB3MappingDoc;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.orm.importjava.ImportJavaMapper;
import com.m7.wide.orm.importjava.ImportJavaWizard;
import com.m7.wide.orm.mapping.EntityElem;
import com.m7.wide.orm.mapping.MappingDoc;
import com.m7.wide.webapp.WebApp;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.INewWizard;

public class EJB3ImportJavaWizard extends ImportJavaWizard
{
    public EJB3ImportJavaWizard()
    {
        // Passes a null web app to the base class; the Eclipse wrapper below uses this form.
        this(null);
    }



    public EJB3ImportJavaWizard(WebApp webApp)
    {
        super(webApp);
        setWindowTitle(EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
                "importJavaWiz.title"));
    }



    public String getPluginType()
    {
        return "com.m7.webapp.plugin.ejb3p";
    }



    @Override
    protected EntityElem createMappingDoc(String className) throws DocumentException
    {
        return EJB3MappingDoc.createEmptyDoc(className, getPlugin().getWebApp());
    }



    public ImportJavaMapper createMapper()
    {
        // The cast holds because the entity tag comes from an EJB3 mapping document.
        return new EJB3ImportJavaMapper((EJB3EntityElem) getEntityTag(), getPkPropName());
    }



    @Override
    public boolean generatesMappingFile()
    {
        // The mapping ends up as annotations on the Java class, so no mapping file is written.
        return false;
    }



    @Override
    public String getMappingFileExtension()
    {
        // Since generatesMappingFile returns false, this is not expected to be reached; with
        // assertions disabled it returns null.
        assert false;
        return null;
    }



    @Override
    protected void generate(EntityElem entityTag, ITaskProgress progress) throws Exception
    {
        // Two progress units: one for annotating the class and one for updating the persistence
        // configuration.
        progress.start("", 2);
        String className = entityTag.getBeanClassName();
        progress.setMessage(EJB3ResourceUtil.getInstance().getMessage(
                ResourceKeys.actionBaseName(), "importJavaWiz.annotating", className));
        // The converter works on the document that owns the entity tag, writing its mapping into
        // the class as annotations.
        DocToAnnotationsConverter dc = new DocToAnnotationsConverter((MappingDoc) entityTag.getDocument());
        dc.convert(1);
        progress.tasksCompleted(1);
        progress.setMessage(EJB3ResourceUtil.getInstance().getMessage(
                ResourceKeys.actionBaseName(), "genWiz.updatingConfig"));
        // The configurator takes a list, so the single class name goes into a one-element list.
        List genClasses = new ArrayList(1);
        genClasses.add(className);
        // The cast relies on this wizard being bound to the EJB3 persistence plugin, matching
        // getPluginType.
        EJB3PersistencePlugin plugin = (EJB3PersistencePlugin) getPlugin();
        plugin.getConfigurator().addMappingClasses(genClasses);
        progress.tasksCompleted(1);
    }



    /**
     * Wrapper class to use the wizard in Eclipse.
     */
    public static class EclipseEJB3ImportJavaWizard extends SwingWizardWrapper implements INewWizard
    {
        public EclipseEJB3ImportJavaWizard()
        {
            super(new EJB3ImportJavaWizard());
        }
    }
}
