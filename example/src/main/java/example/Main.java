package example;

import com.m7.util.FileUtil;
import com.m7.wide.eclipse.HostPlatform;
import com.m7.wide.ejb3p.EJB3PersistencePlugin;
import com.m7.wide.ejb3p.importjava.EJB3ImportJavaWizard;
import com.m7.wide.ejb3p.mapping.EJB3EntityElem;
import com.m7.wide.ejb3p.mapping.EJB3EntityRefPropertyElem;
import com.m7.wide.ejb3p.mapping.EJB3MappingDoc;
import com.m7.wide.ejb3p.mapping.EJBQLQueryElem;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.Range;
import com.m7.wide.orm.artifacts.EntityArtifact;
import com.m7.wide.orm.mapping.EntityPropertyElem;
import com.m7.wide.project.WebProject;
import com.m7.wide.project.artifact.ArtifactRefLocation;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.UrlMarker;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.core.resources.IProject;

/**
 * The host's part: launches the platform, opens the workspace project of a folder and runs
 * one job the way the IDE's menus would, printing what came back.
 */
public class Main
{
    public static void main(String[] args) throws Exception
    {
        if (args.length < 2)
        {
            System.out.println("usage: <project folder> <command> [args...]  (see README.md)");
            System.exit(2);
        }
        HostPlatform.start(Paths.get(System.getProperty("host.work", "target/host")).toAbsolutePath());
        File folder = new File(args[0]).getAbsoluteFile();
        IProject project = HostPlatform.openProject(folder);
        WebApp webApp = WebProject.getWebProject(project).getWebApp(0);
        String command = args[1];
        switch (command)
        {
            case "doctype":
                doctype(webApp, new File(folder, args[2]));
                break;
            case "mapping":
                mapping(webApp, args[2]);
                break;
            case "save-mapping":
                saveMapping(webApp, args[2], new File(args[3]));
                break;
            case "import-java":
                importJava(webApp, args[2], args[3], args.length > 4 ? args[4] : null);
                break;
            default:
                System.out.println("unknown command: " + command);
                System.exit(2);
        }
        System.exit(0);
    }

    private static void doctype(WebApp webApp, File file)
    {
        EJB3PersistencePlugin plugin = (EJB3PersistencePlugin)webApp.getPlugin(EJB3PersistencePlugin.PLUGIN_TYPE);
        System.out.println("doc type: " + plugin.mapUrlToDocType(FileUtil.getFileUrl(file)));
        System.out.println("facet version: " + plugin.computeFacetVersion());
    }

    private static EJB3MappingDoc mappingDoc(WebApp webApp, String className) throws DocumentException
    {
        EJB3PersistencePlugin plugin = (EJB3PersistencePlugin)webApp.getPlugin(EJB3PersistencePlugin.PLUGIN_TYPE);
        URL url = plugin.getConfigurator().getDocUrlFromClass(className);
        return (EJB3MappingDoc)DocumentFactory.createDocument(url, null, webApp, false);
    }

    private static void mapping(WebApp webApp, String className)
    {
        EJB3MappingDoc doc;
        try
        {
            doc = mappingDoc(webApp, className);
        }
        catch (DocumentException e)
        {
            System.out.println("no mapping document: " + e.getCause().getMessage());
            return;
        }
        System.out.print(doc.getText());
        for (Object message : doc.doValidate())
        {
            System.out.println("message: " + message);
        }
        EJB3EntityElem entity = (EJB3EntityElem)ElementIteratorUtil.getFirstTag(EJB3EntityElem.class, doc.getRootTag());
        EntityArtifact artifact = new EntityArtifact(className, doc.getJavaSourceUrl());
        IArtifactCollectionMgr mgr = new IArtifactCollectionMgr()
        {
            public Object getContextProperty(String name)
            {
                return "entity-artifact".equals(name) ? artifact : null;
            }

            public ArtifactRefLocation addTypeReference(Object from, String typeName, Object url, Object range, boolean strong)
            {
                System.out.println("reference: " + from + " -> " + typeName + (range == null ? "" : " @" + ((Range)range).mOffset + "+" + ((Range)range).mLength));
                return new ArtifactRefLocation(typeName);
            }
        };
        for (Object property : entity.getBeanProperties())
        {
            if (property instanceof EJB3EntityRefPropertyElem)
            {
                ((EJB3EntityRefPropertyElem)property).collectArtifacts(mgr);
            }
        }
        for (EJBQLQueryElem query : ElementIteratorUtil.getTags("query", doc.getRootTag(), EJBQLQueryElem.class))
        {
            UrlMarker marker = (UrlMarker)query.getMarker();
            System.out.println("query " + query.getQueryName() + ": " + marker.getUrl() + " @" + marker.getOffset() + "+" + marker.getLength());
        }
    }

    private static void saveMapping(WebApp webApp, String className, File xml) throws Exception
    {
        EJB3MappingDoc doc = mappingDoc(webApp, className);
        doc.setText(Files.readString(xml.toPath()));
        if (!doc.isTypeBased() || doc.isReadOnly())
        {
            System.out.println("not a type-based, writable document: " + doc.getDocumentUrl());
            return;
        }
        doc.saveTypeBasedDocument();
        System.out.print(Files.readString(new File(doc.getJavaSourceUrl().toURI()).toPath()));
        System.out.println("--- read back:");
        mapping(webApp, className);
    }

    private static void importJava(WebApp webApp, String className, String pk, String table) throws Exception
    {
        EJB3ImportJavaWizard wizard = new EJB3ImportJavaWizard(webApp);
        wizard.setClassName(className);
        wizard.setPkPropName(pk);
        wizard.setTableName(table);
        if (!wizard.performFinish())
        {
            return;
        }
        for (Object property : wizard.getEntityTag().getBeanProperties())
        {
            EntityPropertyElem epe = (EntityPropertyElem)property;
            System.out.println(epe.getBeanPropertyName() + ": " + wizard.createMapper().getMappingDisplayStr(epe));
        }
        EJB3PersistencePlugin plugin = (EJB3PersistencePlugin)webApp.getPlugin(EJB3PersistencePlugin.PLUGIN_TYPE);
        System.out.print(Files.readString(new File(webApp.getSourceFolders()[0], className.replace('.', '/') + ".java").toPath()));
        System.out.print(Files.readString(new File(plugin.getConfigurator().getConfigFileUrl().toURI()).toPath()));
    }
}
