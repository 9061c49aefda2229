package example;

import com.m7.util.FileUtil;
import com.m7.wide.doceditor.DocRetriever;
import com.m7.wide.eclipse.HostPlatform;
import com.m7.wide.ejb3p.EJB3ORMConfigurator;
import com.m7.wide.ejb3p.EJB3ORMProvider;
import com.m7.wide.ejb3p.EJB3PersistencePlugin;
import com.m7.wide.ejb3p.config.EJB3ConfigDoc;
import com.m7.wide.ejb3p.config.PropertyElem;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.orm.ORMExtensionPoint;
import com.m7.wide.orm.ORMPlugin;
import com.m7.wide.orm.ORMProvider;
import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.TreeSet;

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
            case "providers":
                providers(webApp);
                break;
            case "config":
                config(webApp, args);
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

    private static void providers(WebApp webApp)
    {
        for (ORMExtensionPoint point : EJB3ORMProvider.getEJB3ExtensionPoints(webApp))
        {
            ORMProvider provider = point.getProvider();
            System.out.println("JPA provider: " + provider.getDisplayName() + " (" + provider.getClass().getName() + "), facet "
                + point.getFacet() + ", version " + point.getVersion() + (provider.isEnabled() ? ", enabled" : ""));
        }
        ORMProvider orm = ((ORMPlugin)webApp.getPlugin("com.m7.webapp.plugin.orm")).getORMProvider();
        ORMProvider chosen = orm instanceof EJB3ORMProvider ? ((EJB3ORMProvider)orm).getEJB3Provider() : null;
        System.out.println("chosen: " + (chosen == null ? "none" : chosen.getDisplayName()));
        System.out.println("ORM provider: " + orm.getDisplayName() + ", icon " + orm.getIconUrl());
    }

    private static void config(WebApp webApp, String[] args) throws Exception
    {
        EJB3ORMConfigurator configurator = ((EJB3PersistencePlugin)webApp.getPlugin(EJB3PersistencePlugin.PLUGIN_TYPE)).getConfigurator();
        URL url = configurator.getConfigFileUrl();
        EJB3ConfigDoc doc = url == null ? null : (EJB3ConfigDoc)new DocRetriever(url, webApp).getDocument();
        switch (args[2])
        {
            case "list":
                System.out.println("classes: " + new TreeSet(configurator.computeMappingClasses()));
                System.out.println("provider: " + (doc == null ? null : doc.getProvider()));
                TagElem props = ElementIteratorUtil.getFirstTag(new TagPath("persistence/persistence-unit/properties"), doc);
                for (PropertyElem prop : ElementIteratorUtil.getTags("property", props, PropertyElem.class))
                {
                    System.out.println("property: " + prop.getName() + " = " + prop.getValue());
                }
                return;
            case "add":
                configurator.addMappingClasses(Arrays.asList(args).subList(3, args.length));
                break;
            case "delete":
                configurator.deleteMappingClass(args[3]);
                break;
            case "get":
                System.out.println(args[3] + " = " + configurator.getPropertyValue(args[3]));
                return;
            case "validate":
                for (Object message : doc == null ? Arrays.asList() : doc.doValidate())
                {
                    System.out.println(message);
                }
                return;
            default:
                System.out.println("config list|add|delete|get|validate");
                return;
        }
        System.out.println(url == null ? "no configuration file" : Files.readString(Paths.get(url.toURI())));
    }
}
