package example;

import com.m7.util.FileUtil;
import com.m7.wide.database.ConnectionInfo;
import com.m7.wide.database.ConnectionInfoMgr;
import com.m7.wide.eclipse.HostPlatform;
import com.m7.wide.eclipse.database.explorer.DBExplorerTreeViewer;
import com.m7.wide.eclipse.database.xaminer.query.QueryEditor;
import com.m7.wide.eclipse.dialog.SwingWizardWrapper;
import com.m7.wide.eclipse.util.ExtensionPointUtil;
import com.m7.wide.ejb3p.EJB3PersistencePlugin;
import com.m7.wide.ejb3p.importschema.EJB3ImportSchemaWizard;
import com.m7.wide.orm.importschema.ImportSchemaWizard;
import com.m7.wide.orm.queryeditor.ORMQueryEditorPart;
import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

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
            case "query":
                query(webApp, args[2]);
                break;
            case "connection":
                connection(args);
                break;
            case "import-schema":
                importSchema(webApp, args);
                break;
            case "db-explorer":
                dbExplorer(args[2]);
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

    private static void query(WebApp webApp, String ejbQl) throws Exception
    {
        IConfigurationElement element =
            ExtensionPointUtil.getConfigurationElementsFor("com.m7.wide.eclipse", "queryEditors")[0];
        QueryEditor editor = (QueryEditor)element.createExecutableExtension("class");
        ORMQueryEditorPart part = (ORMQueryEditorPart)editor.createEditor();
        part.init(null, new IEditorInput()
        {
            public <T> T getAdapter(Class<T> adapter)
            {
                return adapter.isInstance(webApp) ? adapter.cast(webApp) : null;
            }

            public boolean exists()
            {
                return false;
            }

            public ImageDescriptor getImageDescriptor()
            {
                return null;
            }

            public String getName()
            {
                return webApp.getProject().getProject().getName();
            }

            public IPersistableElement getPersistable()
            {
                return null;
            }

            public String getToolTipText()
            {
                return getName();
            }
        });
        part.setQueryText(ejbQl);
        part.executeQuery();
        System.out.println(part.getResultText());
        Shell shell = new Shell(Display.getDefault());
        shell.setText(editor.getEditorTitle() + " - " + part.getPartName());
        shell.setLayout(new FillLayout());
        part.createPartControl(shell);
        shell.setSize(900, 600);
        shell.open();
        while (!shell.isDisposed())
        {
            if (!shell.getDisplay().readAndDispatch())
            {
                shell.getDisplay().sleep();
            }
        }
    }

    private static void connection(String[] args) throws IOException
    {
        ConnectionInfoMgr.addConnectionInfo(new ConnectionInfo(args[3], args[4], "org.h2.Driver",
            args.length > 5 ? args[5] : "", args.length > 6 ? args[6] : ""));
        System.out.println("connections: " + Arrays.toString(ConnectionInfoMgr.getConnectionNames()));
    }

    private static void importSchema(WebApp webApp, String[] args) throws Exception
    {
        if (args.length < 5)
        {
            Shell shell = new Shell(Display.getDefault());
            SwingWizardWrapper wizard = new EJB3ImportSchemaWizard.EclipseEJB3ImportSchemaWizard();
            wizard.init(null, StructuredSelection.EMPTY);
            if (args.length > 2)
            {
                ((ImportSchemaWizard)wizard.getSwingWizard()).setConnection(args[2], null);
            }
            new WizardDialog(shell, wizard).open();
            return;
        }
        EJB3ImportSchemaWizard wizard = new EJB3ImportSchemaWizard(webApp);
        wizard.setConnection(args[2], null);
        wizard.getCustomizer().setPackage(args[4]);
        wizard.getCustomizer().setGenTableNames(Arrays.asList(args[3].split(",")));
        wizard.getCustomizer().setUpdateConfigFile(args.length < 6);
        System.out.println("finished: " + wizard.performFinish());
    }

    private static void dbExplorer(String connection) throws Exception
    {
        IConfigurationElement element =
            ExtensionPointUtil.getConfigurationElementsFor("com.m7.wide.eclipse", "dbExplorerActions")[0];
        Class<?> actionClass =
            Platform.getBundle(element.getNamespaceIdentifier()).loadClass(element.getAttribute("class"));
        DBExplorerTreeViewer viewer = new DBExplorerTreeViewer(connection, null);
        ((IAction)actionClass.getConstructor(DBExplorerTreeViewer.class).newInstance(viewer)).run();
    }
}
