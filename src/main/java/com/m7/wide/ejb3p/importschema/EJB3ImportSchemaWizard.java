/*
 * Specializes the generic schema-import wizard for the EJB3 persistence plugin. It adds a page for
 * generation options, uses an EJB3 customizer, and keeps its customizations in a file of its own.
 * generate writes one Java class per selected table from the plugin's templates and collects the
 * class names, including composite-key classes. When the customizer asks for it, generate
 * registers those classes and the connection with the plugin's configurator, then refreshes the
 * package folder. For existing classes, the annotation mapping is carried across regeneration.
 */
package com.m7.wide.ejb3p.importschema;

import com.m7.util.UrlUtil;
import com.m7.wide.ITaskProgress;
import com.m7.wide.WideEnv;
import com.m7.wide.database.ConnectionInfo;
import com.m7.wide.database.ConnectionInfoMgr;
import com.m7.wide.database.Database;
import com.m7.wide.eclipse.dialog.SwingWizardWrapper;
import com.m7.wide.ejb3p.EJB3PersistencePlugin;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.mapping.AnnotationsToDocConverter;
import com.m7.wide.ejb3p.mapping.DocToAnnotationsConverter;
import com.m7.wide.ejb3p.mapping.EJB3MappingDoc;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.orm.config.ConfigConnectionInfo;
import com.m7.wide.orm.importschema.ImportSchemaWizard;
import com.m7.wide.orm.importschema.ORMGenCustomizer;
import com.m7.wide.orm.importschema.ORMGenTable;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.ui.INewWizard;

public class EJB3ImportSchemaWizard extends ImportSchemaWizard
{
    /**
     * Created in addPages; it stays null until then, which connectionChanged checks for.
     */
    private GenPropertiesPage mGenPropertiesPage;


    public EJB3ImportSchemaWizard()
    {
        // Uses a null web app; the Eclipse wrapper below calls this form.
        this(null);
    }



    public EJB3ImportSchemaWizard(WebApp webApp)
    {
        super(webApp);
        setWindowTitle(EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "genWiz.title"));
    }



    public String getPluginType()
    {
        return "com.m7.webapp.plugin.ejb3p";
    }



    /**
     * Overrides to add GenPropertiesPage.
     */
    @Override
    public void addPages()
    {
        super.addPages();
        mGenPropertiesPage = new GenPropertiesPage();
        // Added after the base pages, so the options page follows them.
        addPage(mGenPropertiesPage);
    }



    @Override
    protected ORMGenCustomizer createCustomizer(Database database, File webAppDir)
    {
        return new EJB3ORMGenCustomizer(getPlugin(), database, webAppDir);
    }



    @Override
    protected String getCustomizationFileName()
    {
        // The suffix keeps EJB3 customizations apart from the base wizard's file.
        return super.getCustomizationFileName() + "-ejb3";
    }



    @Override
    protected void connectionChanged(String connName, String schemaName) throws SQLException
    {
        // The base call runs first so the customizer reflects the new connection before the page
        // reads it.
        super.connectionChanged(connName, schemaName);
        // The connection can change before addPages has created the page.
        if (mGenPropertiesPage != null) {
            mGenPropertiesPage.customizerChanged();
        }
    }



    @Override
    protected void generate(ITaskProgress progress) throws Exception
    {
        EJB3PersistencePlugin plugin = (EJB3PersistencePlugin) getPlugin();
        ORMGenCustomizer customizer = getCustomizer();
        List genClasses = new ArrayList();
        List tableNames = customizer.getGenTableNames();
        // Work units are one per table plus the config update and the project refresh; for
        // example, 3 tables give 5.
        progress.start("", tableNames.size() + 2);
        URL templUrl =
            UrlUtil.resolveUri(plugin.getMetaData().getUrl(), "mapping/templates/import-schema/");
        // Templates are resolved against the plugin metadata URL and then used as a local
        // directory.
        File templDir = UrlUtil.getUrlFile(templUrl);
        for (Iterator iter = tableNames.iterator(); iter.hasNext();) {
            String tableName = (String) iter.next();
            ORMGenTable table = customizer.getTable(tableName);
            String fileName = table.getClassName() + ".java";
            progress.setMessage(EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
                    "genWiz.generating", fileName));
            generateClass(table, templDir);
            progress.tasksCompleted(1);
            genClasses.add(table.getQualifiedClassName());
            // A composite-key table also yields a key class, which is registered alongside the
            // entity class.
            if (table.isCompositeKey()) {
                genClasses.add(table.getQualifiedCompositeKeyClassName());
            }
        }
        // With the option off this step is skipped but still counted as completed below, so the
        // progress total is reached.
        if (customizer.isUpdateConfigFile()) {
            progress.setMessage(EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
                    "genWiz.updatingConfig"));
            plugin.getConfigurator().addMappingClasses(genClasses);
            ConnectionInfo ci = ConnectionInfoMgr.getConnectionInfo(getConnectionName());
            plugin.getConfigurator().setConnectionInfo(new ConfigConnectionInfo(ci, getSchema()));
        }
        progress.tasksCompleted(1);
        progress.setMessage(EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
            "genWiz.updatingProject"));
        // Refreshes so the workspace sees the newly written source files.
        WideEnv.getEnv().refreshPath(getJavaPackageFolder());
        progress.tasksCompleted(1);
    }



    /**
     * When updating an existing domain class, reads its annotations into a mapping document
     * before the update and writes that mapping back as annotations afterwards.
     */
    @Override
    protected void updateExistingDomainClass(String className, File javaFile, String fileContent)
        throws Exception
    {
        AnnotationsToDocConverter adc =
            new AnnotationsToDocConverter(className, getWebApp());
        // Read before the base update rewrites the file; converting afterwards would read the
        // regenerated source rather than the previous mapping.
        EJB3MappingDoc oldDocument = adc.convert();
        super.updateExistingDomainClass(className, javaFile, fileContent);
        DocToAnnotationsConverter dc = new DocToAnnotationsConverter(oldDocument);
        dc.convert(2);
    }



    /**
     * Wrapper class to use the wizard in Eclipse.
     */
    public static class EclipseEJB3ImportSchemaWizard extends SwingWizardWrapper implements INewWizard
    {
        public EclipseEJB3ImportSchemaWizard()
        {
            super(new EJB3ImportSchemaWizard());
        }
    }
}
