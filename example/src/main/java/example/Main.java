package example;

import com.m7.util.FileUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.HostEditor;
import com.m7.wide.WideEnv;
import com.m7.wide.eclipse.HostPlatform;
import com.m7.wide.ejb3p.EJB3PersistencePlugin;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPluginMetaData;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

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
            case "edit-config":
                editConfig(webApp);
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

    private static void editConfig(WebApp webApp) throws Exception
    {
        URL url = ((EJB3PersistencePlugin)webApp.getPlugin(EJB3PersistencePlugin.PLUGIN_TYPE)).getConfigurator().getConfigFileUrl();
        File file = url == null ? null : UrlUtil.getUrlFile(url);
        if (file == null || !file.isFile())
        {
            System.out.println("no configuration file");
            return;
        }
        Document doc = DocumentFactory.createDocument(url, null, webApp, false);
        WebAppPluginMetaData meta = WebAppPluginMetaData.getMetaDataForDocType(doc.getDocType());
        Class<?> editor = meta.loadClass(meta.getDocTypeAttribute(doc.getDocType(), "editor"));
        JComponent form = (JComponent)editor.getConstructor(Document.class, HostEditor.class).newInstance(doc, null);
        byte[] before = Files.readAllBytes(file.toPath());
        CountDownLatch closed = new CountDownLatch(1);
        EventQueue.invokeAndWait(() ->
        {
            JFrame frame = new JFrame(file.getName());
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    byte[] after = DocumentUtil.getDocSourceBytes(doc);
                    if (!Arrays.equals(before, after) && JOptionPane.showConfirmDialog(frame, "Save " + file + "?", "Save", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    {
                        try
                        {
                            WideEnv.getEnv().setFileContent(file, new ByteArrayInputStream(after));
                            System.out.println("saved " + file + ":\n" + new String(after, "UTF-8"));
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    frame.dispose();
                    closed.countDown();
                }
            });
            frame.add(form);
            frame.setSize(900, 600);
            frame.setVisible(true);
        });
        closed.await();
    }
}
