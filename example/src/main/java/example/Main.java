/*
 * Command-line driver that starts the host platform in a work folder, opens the project in the
 * given folder and takes its first web app. It then sends the second argument to one handler,
 * which drives the JPA plug-in's API or dialogs the way the IDE would and prints the result. Only
 * new-tutorial skips opening a project, so project and webApp are null for it. Dialogs are modal,
 * and the handlers block until they close. The process exits with 0 on success, 2 on bad usage,
 * and 1 when main catches a throwable or install-facet finds no matching provider.
 */
package example;

import com.m7.util.FileUtil;
import com.m7.util.UrlUtil;
import com.m7.wide.HostEditor;
import com.m7.wide.UrlMarker;
import com.m7.wide.WideEnv;
import com.m7.wide.database.ConnectionInfo;
import com.m7.wide.database.ConnectionInfoMgr;
import com.m7.wide.doceditor.DocRetriever;
import com.m7.wide.eclipse.HostPlatform;
import com.m7.wide.eclipse.database.explorer.DBExplorerTreeViewer;
import com.m7.wide.eclipse.database.xaminer.query.QueryEditor;
import com.m7.wide.eclipse.dialog.SwingWizardWrapper;
import com.m7.wide.eclipse.project.facet.ConfigurationBlock;
import com.m7.wide.eclipse.util.ExtensionPointUtil;
import com.m7.wide.ejb3p.EJB3ORMConfigurator;
import com.m7.wide.ejb3p.EJB3ORMProvider;
import com.m7.wide.ejb3p.EJB3PersistencePlugin;
import com.m7.wide.ejb3p.config.EJB3ConfigDoc;
import com.m7.wide.ejb3p.config.PropertyElem;
import com.m7.wide.ejb3p.facet.Ejb3FacetInstallConfig;
import com.m7.wide.ejb3p.facet.Ejb3FacetInstallPage;
import com.m7.wide.ejb3p.facet.Ejb3FacetPropertyPage;
import com.m7.wide.ejb3p.importjava.EJB3ImportJavaWizard;
import com.m7.wide.ejb3p.importschema.EJB3ImportSchemaWizard;
import com.m7.wide.ejb3p.mapping.EJB3EntityElem;
import com.m7.wide.ejb3p.mapping.EJB3EntityRefPropertyElem;
import com.m7.wide.ejb3p.mapping.EJB3MappingDoc;
import com.m7.wide.ejb3p.mapping.EJBQLQueryElem;
import com.m7.wide.ejb3p.newwizards.NewTutorialProject;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.Range;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.orm.ORMExtensionPoint;
import com.m7.wide.orm.ORMPlugin;
import com.m7.wide.orm.ORMProvider;
import com.m7.wide.orm.artifacts.EntityArtifact;
import com.m7.wide.orm.editor.DocORMEditor;
import com.m7.wide.orm.importschema.ImportSchemaWizard;
import com.m7.wide.orm.mapping.EntityPropertyElem;
import com.m7.wide.orm.queryeditor.ORMQueryEditorPart;
import com.m7.wide.project.WebProject;
import com.m7.wide.project.artifact.ArtifactRefLocation;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPluginMetaData;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.eclipse.wst.common.project.facet.ui.IWizardContext;

/**
 * The host's part: launches the platform, opens the workspace project of a folder and runs
 * one job the way the IDE's menus would, printing what came back.
 */
public class Main
{
	public static void main(String[] args)
	{
		// Any failure prints its stack trace and exits with status 1. This includes the index
		// error from a command whose extra arguments are missing.
		try
		{
			run(args);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			System.exit(1);
		}
	}

	private static void run(String[] args) throws Exception
	{
		// Every command needs the folder and the command name. Any further arguments are read by
		// index inside each handler.
		if (args.length < 2)
		{
			System.out.println("usage: <project folder> <command> [args...]  (see README.md)");
			System.exit(2);
		}
		// The platform must be started before a project is opened. Its work area comes from the
		// host.work system property and defaults to target/host under the current folder.
		HostPlatform.start(Paths.get(System.getProperty("host.work", "target/host")).toAbsolutePath());
		File folder = new File(args[0]).getAbsoluteFile();
		String command = args[1];
		// new-tutorial creates its own project, so no folder is opened for it and project and
		// webApp stay null.
		IProject project = command.equals("new-tutorial") ? null : HostPlatform.openProject(folder);
		// The handlers only ever see the project's first web app.
		WebApp webApp = project == null ? null : WebProject.getWebProject(project).getWebApp(0);
		switch (command)
		{
			case "doctype":
				doctype(webApp, new File(folder, args[2]));
				break;
			case "edit-config":
				editConfig(webApp);
				break;
			case "install-facet":
				// The provider class defaults to "generic", which selects no specific provider.
				// The configuration file path is optional and null when absent.
				installFacet(project, webApp, args.length > 2 ? args[2] : "generic", args.length > 3 ? args[3] : null);
				break;
			case "new-tutorial":
				newTutorial();
				break;
			case "facet-page":
				facetPage(project, webApp);
				break;
			case "property-page":
				propertyPage(project, webApp);
				break;
			case "providers":
				providers(webApp);
				break;
			case "config":
				config(webApp, args);
				break;
			case "mapping":
				mapping(webApp, args[2]);
				break;
			case "edit-mapping":
				editMapping(webApp, args[2]);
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
		// Reached only when the handler returns normally.
		System.exit(0);
	}

	/**
	 * Prints the document type the JPA plug-in assigns to the file's URL, and the facet version it
	 * computes for the web app.
	 */
	private static void doctype(WebApp webApp, File file)
	{
		EJB3PersistencePlugin plugin = (EJB3PersistencePlugin)webApp.getPlugin(EJB3PersistencePlugin.PLUGIN_TYPE);
		System.out.println("doc type: " + plugin.mapUrlToDocType(FileUtil.getFileUrl(file)));
		System.out.println("facet version: " + plugin.computeFacetVersion());
	}

	private static void editConfig(WebApp webApp) throws Exception
	{
		// The configurator may return no URL. A URL that does not map to a regular file is
		// reported the same way.
		URL url = ((EJB3PersistencePlugin)webApp.getPlugin(EJB3PersistencePlugin.PLUGIN_TYPE)).getConfigurator().getConfigFileUrl();
		File file = url == null ? null : UrlUtil.getUrlFile(url);
		if (file == null || !file.isFile())
		{
			System.out.println("no configuration file");
			return;
		}
		// The editor class is named by the "editor" attribute of the doc type in the plug-in
		// metadata. It is built reflectively with the document and a null host editor, so the form
		// edits doc in place.
		Document doc = DocumentFactory.createDocument(url, null, webApp, false);
		WebAppPluginMetaData meta = WebAppPluginMetaData.getMetaDataForDocType(doc.getDocType());
		Class<?> editor = meta.loadClass(meta.getDocTypeAttribute(doc.getDocType(), "editor"));
		JComponent form = (JComponent)editor.getConstructor(Document.class, HostEditor.class).newInstance(doc, null);
		// The file's bytes are captured before the window opens, so closing can tell whether the
		// form changed the document's source.
		byte[] before = Files.readAllBytes(file.toPath());
		// The main thread waits on this latch, and only windowClosing releases it. This keeps the
		// command from returning and exiting while the frame is up.
		CountDownLatch closed = new CountDownLatch(1);
		EventQueue.invokeAndWait(() ->
		{
			JFrame frame = new JFrame(file.getName());
			// Closing is handled in the listener below, so the save prompt runs before the frame
			// is disposed.
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					byte[] after = DocumentUtil.getDocSourceBytes(doc);
					// The prompt appears only when the document source differs byte for byte from
					// the file. Answering No drops the edits.
					if (!Arrays.equals(before, after) && JOptionPane.showConfirmDialog(frame, "Save " + file + "?", "Save", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					{
						try
						{
							// The save goes through WideEnv's setFileContent. A failure is
							// printed, and the window still closes.
							WideEnv.getEnv().setFileContent(file, new ByteArrayInputStream(after));
							System.out.println("saved " + file + ":\n" + new String(after, "UTF-8"));
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
					frame.dispose();
					// The latch is released after dispose even when saving failed, so the waiting
					// main thread always wakes.
					closed.countDown();
				}
			});
			frame.add(form);
			frame.setSize(900, 600);
			frame.setVisible(true);
		});
		closed.await();
	}

	private static void installFacet(IProject project, WebApp webApp, String providerClass, String path) throws Exception
	{
		// The install configuration object comes from the facet's version 1.0 install action
		// definition. Its own configuration file path is kept when no path argument is given.
		IProjectFacetVersion fv = ProjectFacetsManager.getProjectFacet(EJB3PersistencePlugin.FACET_ID).getVersion("1.0");
		Ejb3FacetInstallConfig config = (Ejb3FacetInstallConfig)fv.getActionDefinition(Set.of(),
			IFacetedProject.Action.Type.INSTALL).createConfigObject();
		// Providers are matched by exact class name. If none matches, the command goes on only
		// when the argument is "generic".
		for (ORMProvider provider : EJB3ORMProvider.getEJB3Providers(webApp))
		{
			if (provider.getClass().getName().equals(providerClass))
			{
				config.setOrmProvider(provider);
			}
		}
		if (config.getOrmProvider() == null && !"generic".equals(providerClass))
		{
			System.out.println("no JPA provider " + providerClass);
			System.exit(1);
		}
		// The chosen or existing path passes through ConfigurationBlock.expandSrc before
		// installation. The file printed afterwards is read relative to the project folder.
		config.setConfigurationFile(ConfigurationBlock.expandSrc(project, path != null ? path : config.getConfigurationFile()));
		// The facet is installed directly, without a wizard. The properties and file printed next
		// show what the install left behind.
		ProjectFacetsManager.create(project, true, null).installProjectFacet(fv, config, null);
		printProperties(webApp);
		System.out.println(Files.readString(new File(webApp.getProject().getProjectFolder(), config.getConfigurationFile()).toPath()));
	}

	private static void newTutorial()
	{
		// The action creates the tutorial project itself. getCreatedProject is read only after run
		// returns.
		NewTutorialProject action = new NewTutorialProject();
		action.run();
		WebApp webApp = WebProject.getWebProject(action.getCreatedProject()).getWebApp(0);
		System.out.println("project folder: " + webApp.getProject().getProjectFolder());
		System.out.println("JPA enabled: " + ((EJB3PersistencePlugin)webApp.getPlugin(EJB3PersistencePlugin.PLUGIN_TYPE)).isEnabled());
	}

	private static void facetPage(IProject project, WebApp webApp) throws CoreException
	{
		// The install page is built outside a project wizard. A hand-made wizard context reports
		// the project name and one install action, and that action carries the same config object
		// the page edits.
		IProjectFacetVersion fv = ProjectFacetsManager.getProjectFacet(EJB3PersistencePlugin.FACET_ID).getVersion("1.0");
		Object config = fv.getActionDefinition(Set.of(), IFacetedProject.Action.Type.INSTALL).createConfigObject();
		Set<IFacetedProject.Action> actions = Set.of(new IFacetedProject.Action(IFacetedProject.Action.Type.INSTALL, fv, config));
		Ejb3FacetInstallPage page = new Ejb3FacetInstallPage();
		page.setWizardContext(new IWizardContext()
		{
			public String getProjectName()
			{
				return project.getName();
			}

			public Set<IFacetedProject.Action> getActions()
			{
				return actions;
			}
		});
		page.setConfig(config);
		Shell shell = new Shell();
		Wizard wizard = new Wizard()
		{
			// On Finish, the page's widget state is copied into the config before the facet is
			// installed. An install error is shown on the page, and returning false keeps the
			// dialog open.
			public boolean performFinish()
			{
				page.transferStateToConfig();
				try
				{
					ProjectFacetsManager.create(project, true, null).installProjectFacet(fv, config, null);
					return true;
				}
				catch (CoreException e)
				{
					page.setErrorMessage(e.getMessage());
					return false;
				}
			}
		};
		wizard.addPage(page);
		// open blocks until the dialog closes. OK means performFinish returned true.
		System.out.println(new WizardDialog(shell, wizard).open() == Window.OK ? "installed" : "cancelled");
		printProperties(webApp);
	}

	private static void propertyPage(IProject project, WebApp webApp)
	{
		// The property page is bound to the project and shown alone, under one root node of a
		// preference dialog.
		Ejb3FacetPropertyPage page = new Ejb3FacetPropertyPage();
		page.setElement(project);
		page.setTitle("JPA Persistence");
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("ejb3p", page));
		System.out.println(new PreferenceDialog(new Shell(), manager).open() == Window.OK ? "OK" : "cancelled");
		printProperties(webApp);
		// Only an EJB3ORMProvider wraps an inner JPA provider. A null inner provider is printed as
		// generic.
		ORMProvider orm = ((ORMPlugin)webApp.getPlugin("com.m7.webapp.plugin.orm")).getORMProvider();
		if (orm instanceof EJB3ORMProvider)
		{
			ORMProvider provider = ((EJB3ORMProvider)orm).getEJB3Provider();
			System.out.println("JPA provider: " + (provider == null ? "generic" : provider.getDisplayName()));
		}
	}

	private static void printProperties(WebApp webApp)
	{
		// Printed after each facet change, so the effect on these two project properties shows.
		for (String name : new String[] { "ejb3p.provider", "ejb3p.cfgfile" })
		{
			System.out.println(name + " = " + webApp.getProject().getProperty(name));
		}
	}

	private static void providers(WebApp webApp)
	{
		// Lists each JPA provider extension with its facet and version, then the one the web app's
		// ORM provider wraps.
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
		// doc is null when the configurator has no configuration file URL. In that case list
		// prints a null provider and validate prints no messages.
		EJB3ConfigDoc doc = url == null ? null : (EJB3ConfigDoc)new DocRetriever(url, webApp).getDocument();
		switch (args[2])
		{
			case "list":
				// The TreeSet sorts the mapping class names, so the output order does not depend
				// on the configurator's collection.
				System.out.println("classes: " + new TreeSet(configurator.computeMappingClasses()));
				System.out.println("provider: " + (doc == null ? null : doc.getProvider()));
				// Properties are taken from the first tag matching
				// persistence/persistence-unit/properties.
				TagElem props = ElementIteratorUtil.getFirstTag(new TagPath("persistence/persistence-unit/properties"), doc);
				for (PropertyElem prop : ElementIteratorUtil.getTags("property", props, PropertyElem.class))
				{
					System.out.println("property: " + prop.getName() + " = " + prop.getValue());
				}
				// Actions that only read return here. add and delete fall through and print the
				// rewritten file.
				return;
			case "add":
				// Every argument after the action name is a class name to add.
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
		// After add or delete, the configuration file is read back through its file URL.
		System.out.println(url == null ? "no configuration file" : Files.readString(Paths.get(url.toURI())));
	}

	/**
	 * Opens the mapping document at the URL the configurator assigns to the class. A
	 * DocumentException escapes to the caller.
	 */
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
			// Only the cause's message is shown for a class without a mapping document.
			System.out.println("no mapping document: " + e.getCause().getMessage());
			return;
		}
		System.out.print(doc.getText());
		for (Object message : doc.doValidate())
		{
			System.out.println("message: " + message);
		}
		// Only the first entity tag under the root is examined.
		EJB3EntityElem entity = (EJB3EntityElem)ElementIteratorUtil.getFirstTag(EJB3EntityElem.class, doc.getRootTag());
		EntityArtifact artifact = new EntityArtifact(className, doc.getJavaSourceUrl());
		// A minimal collection manager. It offers the entity artifact under the "entity-artifact"
		// context property, and prints each type reference a relationship reports, with its offset
		// and length when a range is given.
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
		// Only relationship properties collect artifacts; all other properties are skipped.
		for (Object property : entity.getBeanProperties())
		{
			if (property instanceof EJB3EntityRefPropertyElem)
			{
				((EJB3EntityRefPropertyElem)property).collectArtifacts(mgr);
			}
		}
		for (EJBQLQueryElem query : ElementIteratorUtil.getTags("query", doc.getRootTag(), EJBQLQueryElem.class))
		{
			// Each named query's marker locates it in its source by URL, offset and length.
			UrlMarker marker = (UrlMarker)query.getMarker();
			System.out.println("query " + query.getQueryName() + ": " + marker.getUrl() + " @" + marker.getOffset() + "+" + marker.getLength());
		}
	}

	private static void editMapping(WebApp webApp, String className) throws Exception
	{
		// The web app's ORM provider must be the EJB3 one, or this cast throws.
		EJB3ORMProvider provider = (EJB3ORMProvider)((ORMPlugin)webApp.getPlugin("com.m7.webapp.plugin.orm")).getORMProvider();
		EJB3MappingDoc doc = mappingDoc(webApp, className);
		// The editor window's windowClosed releases the latch. After that, the document's possibly
		// edited text is printed.
		CountDownLatch closed = new CountDownLatch(1);
		((DocORMEditor)provider.createORMEditor()).open(doc).addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent e)
			{
				closed.countDown();
			}
		});
		closed.await();
		System.out.print(doc.getText());
	}

	private static void query(WebApp webApp, String ejbQl) throws Exception
	{
		// Uses the first registered queryEditors extension. Its part gets an editor input that
		// does not exist as a resource and adapts only to this web app.
		IConfigurationElement element =
			ExtensionPointUtil.getConfigurationElementsFor("com.m7.wide.eclipse", "queryEditors")[0];
		QueryEditor editor = (QueryEditor)element.createExecutableExtension("class");
		ORMQueryEditorPart part = (ORMQueryEditorPart)editor.createEditor();
		part.init(null, new IEditorInput()
		{
			// Returns the web app for any adapter type it is an instance of, and null for every
			// other type.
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
		// The query runs and its result is printed before any widget exists. The part's control is
		// created afterwards in a shell of its own.
		part.setQueryText(ejbQl);
		part.executeQuery();
		System.out.println(part.getResultText());
		Shell shell = new Shell(Display.getDefault());
		shell.setText(editor.getEditorTitle() + " - " + part.getPartName());
		shell.setLayout(new FillLayout());
		part.createPartControl(shell);
		shell.setSize(900, 600);
		shell.open();
		// SWT event loop. The command returns only once the shell is disposed.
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
		// An H2 connection is built from args[3] and args[4], plus optional args[5] and args[6],
		// which are empty when absent. args[2] is not read.
		ConnectionInfoMgr.addConnectionInfo(new ConnectionInfo(args[3], args[4], "org.h2.Driver",
			args.length > 5 ? args[5] : "", args.length > 6 ? args[6] : ""));
		System.out.println("connections: " + Arrays.toString(ConnectionInfoMgr.getConnectionNames()));
	}

	private static void importSchema(WebApp webApp, String[] args) throws Exception
	{
		// With fewer than five arguments the interactive Eclipse wizard opens, preselecting the
		// connection when one is given. With five or more the import runs headless.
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
		// args[4] is the package and args[3] a comma-separated list of tables. A sixth argument of
		// any value turns off the configuration file update.
		wizard.getCustomizer().setPackage(args[4]);
		wizard.getCustomizer().setGenTableNames(Arrays.asList(args[3].split(",")));
		wizard.getCustomizer().setUpdateConfigFile(args.length < 6);
		System.out.println("finished: " + wizard.performFinish());
	}

	private static void dbExplorer(String connection) throws Exception
	{
		// The first dbExplorerActions extension's class is loaded from its contributing bundle,
		// constructed with a viewer on the named connection, and run.
		IConfigurationElement element =
			ExtensionPointUtil.getConfigurationElementsFor("com.m7.wide.eclipse", "dbExplorerActions")[0];
		Class<?> actionClass =
			Platform.getBundle(element.getNamespaceIdentifier()).loadClass(element.getAttribute("class"));
		DBExplorerTreeViewer viewer = new DBExplorerTreeViewer(connection, null);
		((IAction)actionClass.getConstructor(DBExplorerTreeViewer.class).newInstance(viewer)).run();
	}

	private static void saveMapping(WebApp webApp, String className, File xml) throws Exception
	{
		EJB3MappingDoc doc = mappingDoc(webApp, className);
		// The new XML text is set first. Only a type-based, writable document is saved, after
		// which its Java source is printed and reparsed through the mapping command.
		doc.setText(Files.readString(xml.toPath()));
		if (!doc.isTypeBased() || doc.isReadOnly())
		{
			System.out.println("not a type-based, writable document: " + doc.getDocumentUrl());
			return;
		}
		doc.saveTypeBasedDocument();
		System.out.print(Files.readString(new File(doc.getJavaSourceUrl().toURI()).toPath()));
		System.out.println("--- read back:");
		// Reads the saved class through the mapping command, to show what the rewritten source now
		// yields.
		mapping(webApp, className);
	}

	private static void importJava(WebApp webApp, String className, String pk, String table) throws Exception
	{
		EJB3ImportJavaWizard wizard = new EJB3ImportJavaWizard(webApp);
		wizard.setClassName(className);
		wizard.setPkPropName(pk);
		wizard.setTableName(table);
		// A false performFinish ends the command without output.
		if (!wizard.performFinish())
		{
			return;
		}
		for (Object property : wizard.getEntityTag().getBeanProperties())
		{
			EntityPropertyElem epe = (EntityPropertyElem)property;
			// A new mapper is created for each property to render that property's mapping text.
			System.out.println(epe.getBeanPropertyName() + ": " + wizard.createMapper().getMappingDisplayStr(epe));
		}
		EJB3PersistencePlugin plugin = (EJB3PersistencePlugin)webApp.getPlugin(EJB3PersistencePlugin.PLUGIN_TYPE);
		// Prints the generated class from the first source folder, then the configuration file.
		System.out.print(Files.readString(new File(webApp.getSourceFolders()[0], className.replace('.', '/') + ".java").toPath()));
		System.out.print(Files.readString(new File(plugin.getConfigurator().getConfigFileUrl().toURI()).toPath()));
	}
}
