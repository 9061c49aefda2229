// Stand-in for the host IDE's class com.m7.wide.orm.importjava.ImportJavaWizard: the Swing wizard that turns an existing Java class into a mapped entity.
package com.m7.wide.orm.importjava;

import com.m7.swing.GridPanel;
import com.m7.swing.wizard.Wizard;
import com.m7.swing.wizard.WizardPage;
import com.m7.wide.ITaskProgress;
import com.m7.wide.WideEnv;
import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.orm.mapping.EntityElem;
import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPlugin;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

public abstract class ImportJavaWizard extends Wizard
{
	private WebApp mWebApp;
	private String mClassName;
	private String mPkPropName;
	private String mTableName;
	private EntityElem mEntityTag;

	public ImportJavaWizard(WebApp webApp)
	{
		mWebApp = webApp;
	}

	public abstract String getPluginType();

	public abstract ImportJavaMapper createMapper();

	protected abstract EntityElem createMappingDoc(String className) throws DocumentException;

	public abstract boolean generatesMappingFile();

	public abstract String getMappingFileExtension();

	protected abstract void generate(EntityElem entityTag, ITaskProgress progress) throws Exception;

	public WebApp getWebApp()
	{
		return mWebApp;
	}

	public WebAppPlugin getPlugin()
	{
		return mWebApp == null ? null : mWebApp.getPlugin(getPluginType());
	}

	public EntityElem getEntityTag()
	{
		return mEntityTag;
	}

	public String getPkPropName()
	{
		return mPkPropName;
	}

	public void setClassName(String className)
	{
		mClassName = className == null || className.trim().isEmpty() ? null : className.trim();
	}

	public void setPkPropName(String pkPropName)
	{
		mPkPropName = pkPropName == null || pkPropName.isEmpty() ? null : pkPropName;
	}

	public void setTableName(String tableName)
	{
		mTableName = tableName;
	}

	public void addPages()
	{
		addPage(new ClassPage());
	}

	public boolean canFinish()
	{
		return mWebApp != null && mClassName != null && super.canFinish();
	}

	public boolean performFinish()
	{
		if (mWebApp == null || mClassName == null)
		{
			return false;
		}
		try
		{
			mEntityTag = createMappingDoc(mClassName);
			mEntityTag.setPropertyAccess(false);
			if (mTableName != null)
			{
				mEntityTag.setAttributeValue(mEntityTag.getTableAttrName(), new AttributeValue(mTableName));
			}
			createMapper().mapProperties();
			generate(mEntityTag, new PrintProgress());
			if (generatesMappingFile())
			{
				saveMappingFile();
			}
			return true;
		}
		catch (Exception e)
		{
			MessageDialog.showError("Cannot import " + mClassName + ": " + e);
			return false;
		}
	}

	private void saveMappingFile() throws Exception
	{
		File[] folders = mWebApp.getSourceFolders();
		if (folders.length == 0)
		{
			return;
		}
		File file = new File(folders[0], mClassName.replace('.', '/') + "." + getMappingFileExtension());
		byte[] bytes = mEntityTag.getDocument().getText().getBytes(StandardCharsets.UTF_8);
		if (file.exists())
		{
			WideEnv.getEnv().setFileContent(file, new ByteArrayInputStream(bytes));
		}
		else
		{
			WideEnv.getEnv().createFile(file, new ByteArrayInputStream(bytes));
		}
	}

	static List<WebApp> findWebApps(String pluginType)
	{
		List<WebApp> webApps = new ArrayList<>();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
		{
			WebProject webProject = WebProject.getWebProject(project);
			WebApp webApp = webProject == null ? null : webProject.getWebApp(0);
			WebAppPlugin plugin = webApp == null ? null : webApp.getPlugin(pluginType);
			if (plugin != null && plugin.isEnabled())
			{
				webApps.add(webApp);
			}
		}
		return webApps;
	}

	private static class PrintProgress implements ITaskProgress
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
	}

	private class ClassPage extends WizardPage
	{
		private final JTextField mClassField = new JTextField(30);
		private final JComboBox<String> mPkCombo = new JComboBox<>();

		ClassPage()
		{
			setTitle("Import a Java class");
			setDescription("Map an existing class of the project as an entity.");
		}

		protected void createContents()
		{
			setLayout(new BorderLayout());
			setBorder(EMPTY_BORDER);
			GridPanel grid = new GridPanel(2);
			if (mWebApp == null)
			{
				List<WebApp> webApps = findWebApps(getPluginType());
				JComboBox<String> projects = new JComboBox<>();
				for (WebApp webApp : webApps)
				{
					projects.addItem(webApp.getProject().getProject().getName());
				}
				projects.addActionListener(e -> selectWebApp(webApps.get(projects.getSelectedIndex())));
				if (!webApps.isEmpty())
				{
					selectWebApp(webApps.get(0));
				}
				grid.add(new JLabel("Project:"));
				grid.add(projects);
			}
			mClassField.setText(mClassName == null ? "" : mClassName);
			mClassField.addActionListener(e -> classChanged());
			mClassField.addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent e)
				{
					classChanged();
				}
			});
			mPkCombo.addActionListener(e -> setPkPropName((String) mPkCombo.getSelectedItem()));
			grid.add(new JLabel("Class:"));
			grid.add(mClassField);
			grid.add(new JLabel("Primary key property:"));
			grid.add(mPkCombo);
			add(grid, BorderLayout.NORTH);
			classChanged();
		}

		private void selectWebApp(WebApp webApp)
		{
			mWebApp = webApp;
			if (mPkCombo.getParent() != null)
			{
				classChanged();
			}
		}

		private void classChanged()
		{
			setClassName(mClassField.getText());
			String pk = mPkPropName;
			mPkCombo.removeAllItems();
			mPkCombo.addItem("");
			DataType dataType = mWebApp == null || mClassName == null ? null : mWebApp.getDataType(mClassName, null);
			if (dataType != null && !dataType.isUnknown())
			{
				for (Object field : dataType.getFields())
				{
					mPkCombo.addItem(((DataType.Field) field).getName());
				}
			}
			mPkCombo.setSelectedItem(pk == null ? "" : pk);
			if (getWizardDialog() != null)
			{
				getWizardDialog().updateButtons();
			}
		}
	}
}
