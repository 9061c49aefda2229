// Stand-in for the host IDE's class com.m7.wide.orm.importschema.ImportSchemaWizard: the Swing wizard that generates entity classes from database tables.
package com.m7.wide.orm.importschema;

import com.m7.swing.GridPanel;
import com.m7.swing.wizard.Wizard;
import com.m7.swing.wizard.WizardPage;
import com.m7.wide.ITaskProgress;
import com.m7.wide.LogMgr;
import com.m7.wide.database.ConnectionInfo;
import com.m7.wide.database.ConnectionInfoMgr;
import com.m7.wide.database.Database;
import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPlugin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

public abstract class ImportSchemaWizard extends Wizard
{
	private WebApp mWebApp;
	private String mConnectionName;
	private String mSchema;
	private ORMGenCustomizer mCustomizer;
	private JCheckBox mSaveStateBox;

	public ImportSchemaWizard(WebApp webApp)
	{
		mWebApp = webApp;
	}

	public abstract String getPluginType();

	protected abstract ORMGenCustomizer createCustomizer(Database database, File webAppDir);

	protected abstract void generate(ITaskProgress progress) throws Exception;

	public WebApp getWebApp()
	{
		return mWebApp;
	}

	public WebAppPlugin getPlugin()
	{
		return mWebApp == null ? null : mWebApp.getPlugin(getPluginType());
	}

	public String getConnectionName()
	{
		return mConnectionName;
	}

	public String getSchema()
	{
		return mSchema;
	}

	public ORMGenCustomizer getCustomizer()
	{
		return mCustomizer;
	}

	public void setConnection(String connName, String schemaName) throws SQLException
	{
		connectionChanged(connName, schemaName);
	}

	public File getJavaPackageFolder()
	{
		File[] sources = mWebApp.getSourceFolders();
		File root = sources.length > 0 ? sources[0] : new File(mWebApp.getProject().getProjectFolder(), "src");
		String pkg = mCustomizer == null ? "" : mCustomizer.getPackage();
		return pkg.isEmpty() ? root : new File(root, pkg.replace('.', '/'));
	}

	public Component getSaveStatePanel()
	{
		if (mSaveStateBox == null)
		{
			mSaveStateBox = new JCheckBox("Remember these settings for the next import", true);
		}
		return mSaveStateBox;
	}

	protected String getCustomizationFileName()
	{
		return "orm-gen";
	}

	protected void connectionChanged(String connName, String schemaName) throws SQLException
	{
		mConnectionName = connName;
		mSchema = schemaName == null || schemaName.isEmpty() ? null : schemaName;
		ConnectionInfo info = ConnectionInfoMgr.getConnectionInfo(connName);
		if (info == null)
		{
			throw new SQLException("No connection named " + connName);
		}
		File webAppDir = mWebApp == null ? null : mWebApp.getProject().getProjectFolder();
		ORMGenCustomizer customizer = createCustomizer(new Database(info), webAppDir);
		customizer.setSchema(mSchema);
		if (webAppDir != null)
		{
			try
			{
				customizer.load(getCustomizationFileName());
			}
			catch (IOException e)
			{
				LogMgr.getUnhandledExceptionLogger().error("ImportSchemaWizard: cannot read the saved settings", e);
			}
		}
		mCustomizer = customizer;
	}

	public void generateClass(ORMGenTable table, File templateDir) throws Exception
	{
		VelocityEngine engine = new VelocityEngine();
		engine.setProperty(RuntimeConstants.FILE_RESOURCE_LOADER_PATH, templateDir.getAbsolutePath());
		engine.init();
		VelocityContext context = new VelocityContext();
		context.put("table", table);
		context.put("customizer", mCustomizer);
		File folder = getJavaPackageFolder();
		Files.createDirectories(folder.toPath());

		String source = render(engine, "main.java.vm", context);
		File javaFile = new File(folder, table.getClassName() + ".java");
		if (javaFile.exists())
		{
			updateExistingDomainClass(table.getQualifiedClassName(), javaFile, source);
		}
		else
		{
			Files.writeString(javaFile.toPath(), source, StandardCharsets.UTF_8);
		}
		if (table.isCompositeKey())
		{
			File keyFile = new File(folder, table.getCompositeKeyClassName() + ".java");
			Files.writeString(keyFile.toPath(), render(engine, "pk.java.vm", context), StandardCharsets.UTF_8);
		}
	}

	protected void updateExistingDomainClass(String className, File javaFile, String fileContent) throws Exception
	{
		Files.writeString(javaFile.toPath(), fileContent, StandardCharsets.UTF_8);
	}

	public void addPages()
	{
		addPage(new TablesPage());
	}

	public boolean canFinish()
	{
		return mWebApp != null && mCustomizer != null && !mCustomizer.getGenTableNames().isEmpty() && super.canFinish();
	}

	public boolean performFinish()
	{
		if (mWebApp == null || mCustomizer == null)
		{
			return false;
		}
		try
		{
			generate(new ITaskProgress()
			{
				public void start(String title, int totalSteps)
				{
				}

				public void setMessage(String message)
				{
					System.out.println(message);
				}

				public void tasksCompleted(int steps)
				{
				}
			});
			if (mSaveStateBox == null || mSaveStateBox.isSelected())
			{
				mCustomizer.save(getCustomizationFileName());
			}
			return true;
		}
		catch (Exception e)
		{
			MessageDialog.showError("Cannot generate the classes: " + e);
			return false;
		}
	}

	private static String render(VelocityEngine engine, String templateName, VelocityContext context)
	{
		StringWriter out = new StringWriter();
		engine.getTemplate(templateName, "UTF-8").merge(context, out);
		return out.toString();
	}

	private class TablesPage extends WizardPage
	{
		private final JComboBox<String> mConnectionCombo = new JComboBox<>(ConnectionInfoMgr.getConnectionNames());
		private final JComboBox<String> mSchemaCombo = new JComboBox<>();
		private final JList<String> mTableList = new JList<>();
		private final JTextField mPackageField = new JTextField(30);
		private final JLabel mErrorLabel = new JLabel(" ");
		private boolean mUpdating;

		TablesPage()
		{
			setTitle("Generate entities from tables");
			setDescription("Choose the connection, the tables and the package of the classes.");
		}

		protected void createContents()
		{
			setLayout(new BorderLayout());
			setBorder(EMPTY_BORDER);
			GridPanel grid = new GridPanel(2);
			if (mWebApp == null)
			{
				List<WebApp> webApps = findWebApps();
				JComboBox<String> projects = new JComboBox<>();
				for (WebApp webApp : webApps)
				{
					projects.addItem(webApp.getProject().getProject().getName());
				}
				projects.addActionListener(e ->
				{
					mWebApp = webApps.get(projects.getSelectedIndex());
					schemaSelected();
				});
				mWebApp = webApps.isEmpty() ? null : webApps.get(0);
				grid.add(new JLabel("Project:"));
				grid.add(projects);
			}
			grid.add(new JLabel("Connection:"));
			grid.add(mConnectionCombo);
			grid.add(new JLabel("Schema:"));
			grid.add(mSchemaCombo);
			grid.add(new JLabel("Tables:"));
			grid.add(new JScrollPane(mTableList));
			grid.add(new JLabel("Package:"));
			grid.add(mPackageField);
			grid.add(mErrorLabel, 2);
			add(grid, BorderLayout.NORTH);

			mConnectionCombo.setSelectedItem(mConnectionName);
			mConnectionCombo.addActionListener(e -> connectionSelected(null));
			mSchemaCombo.addActionListener(e -> schemaSelected());
			mTableList.addListSelectionListener(e -> tablesSelected());
			mPackageField.addActionListener(e -> packageEdited());
			mPackageField.addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent e)
				{
					packageEdited();
				}
			});
			mTableList.setVisibleRowCount(8);
			for (WizardPage page : getPages())
			{
				page.ensureContents();
			}
			if (mConnectionCombo.getSelectedItem() != null)
			{
				connectionSelected(mSchema);
			}
		}

		private void connectionSelected(String schema)
		{
			String connName = (String) mConnectionCombo.getSelectedItem();
			mUpdating = true;
			mSchemaCombo.removeAllItems();
			mSchemaCombo.addItem("");
			ConnectionInfo info = connName == null ? null : ConnectionInfoMgr.getConnectionInfo(connName);
			if (info != null)
			{
				Database database = new Database(info);
				try
				{
					for (String name : database.getSchemaNames())
					{
						mSchemaCombo.addItem(name);
					}
				}
				catch (SQLException e)
				{
					mErrorLabel.setText(e.getMessage());
				}
				finally
				{
					database.close();
				}
			}
			mSchemaCombo.setSelectedItem(schema == null ? "" : schema);
			mUpdating = false;
			schemaSelected();
		}

		private void schemaSelected()
		{
			String connName = (String) mConnectionCombo.getSelectedItem();
			if (mUpdating || connName == null)
			{
				return;
			}
			try
			{
				connectionChanged(connName, (String) mSchemaCombo.getSelectedItem());
				mErrorLabel.setText(" ");
			}
			catch (SQLException e)
			{
				mErrorLabel.setText(e.getMessage());
			}
			mUpdating = true;
			List<String> tables = mCustomizer == null ? new ArrayList<>() : mCustomizer.getTableNames();
			mTableList.setListData(tables.toArray(new String[0]));
			if (mCustomizer != null)
			{
				for (Object table : mCustomizer.getGenTableNames())
				{
					int index = tables.indexOf(table);
					mTableList.addSelectionInterval(index, index);
				}
				mPackageField.setText(mCustomizer.getPackage());
			}
			mUpdating = false;
			updateButtons();
		}

		private void tablesSelected()
		{
			if (!mUpdating && mCustomizer != null)
			{
				mCustomizer.setGenTableNames(mTableList.getSelectedValuesList());
				updateButtons();
			}
		}

		private void packageEdited()
		{
			if (mCustomizer != null)
			{
				mCustomizer.setPackage(mPackageField.getText());
			}
		}

		private void updateButtons()
		{
			if (getWizardDialog() != null)
			{
				getWizardDialog().updateButtons();
			}
		}

		public void exited()
		{
			packageEdited();
			super.exited();
		}

		private List<WebApp> findWebApps()
		{
			List<WebApp> webApps = new ArrayList<>();
			for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
			{
				WebProject webProject = WebProject.getWebProject(project);
				WebApp webApp = webProject == null ? null : webProject.getWebApp(0);
				WebAppPlugin plugin = webApp == null ? null : webApp.getPlugin(getPluginType());
				if (plugin != null && plugin.isEnabled())
				{
					webApps.add(webApp);
				}
			}
			return webApps;
		}
	}
}
