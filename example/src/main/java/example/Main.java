package example;

import com.m7.util.FileUtil;
import com.m7.wide.eclipse.HostPlatform;
import com.m7.wide.ejb3p.EJB3PersistencePlugin;
import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.WebApp;

import java.io.File;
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
}
