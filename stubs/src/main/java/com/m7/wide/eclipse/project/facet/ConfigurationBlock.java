// Stand-in for the host IDE's class com.m7.wide.eclipse.project.facet.ConfigurationBlock: SWT controls for a facet's configuration file, shared by the install page and the property page.
package com.m7.wide.eclipse.project.facet;

import static com.m7.wide.eclipse.project.facet.IConfigurationProperties.*;

import java.io.File;

import com.m7.wide.project.WebProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wst.common.project.facet.ui.IWizardContext;

public class ConfigurationBlock
{
	private Object mSource;

	protected PropertiesConfig mConfig;

	protected boolean mIsEdit;

	protected IProject mProject;

	protected String mMessage;

	protected int mMessageType = IMessageProvider.NONE;

	private Text mPathText;

	private Button mNewButton;

	private Button mExistingButton;

	public ConfigurationBlock(Object source, PropertiesConfig config, boolean isEdit, IProject project)
	{
		mSource = source;
		mConfig = config;
		mIsEdit = isEdit;
		mProject = project;
	}

	public Composite createControl(Composite parent)
	{
		Composite composite = parent;
		if (!(parent.getLayout() instanceof GridLayout) || ((GridLayout) parent.getLayout()).numColumns != 3)
		{
			composite = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout(3, false);
			layout.marginWidth = 0;
			composite.setLayout(layout);
		}

		String labelText = mConfig.getStringProperty(CONFIG_FILE_LABEL);
		new Label(composite, SWT.NONE).setText(labelText != null ? labelText : "Configuration file:");
		mPathText = new Text(composite, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		mPathText.setLayoutData(gd);
		String path = mConfig.getStringProperty(CONFIG_FILE);
		mPathText.setText(path == null ? "" : expandSrc(mProject, path));

		new Label(composite, SWT.NONE);
		mNewButton = new Button(composite, SWT.RADIO);
		mNewButton.setText("Create a new file");
		mExistingButton = new Button(composite, SWT.RADIO);
		mExistingButton.setText("Use an existing file");
		boolean isNew = !mIsEdit && NEW_FILE.equals(mConfig.getProperty(CONFIG_FILE_TYPE));
		mNewButton.setSelection(isNew);
		mExistingButton.setSelection(!isNew);
		mNewButton.setEnabled(!mIsEdit);

		mPathText.addModifyListener(e -> validateInput());
		mNewButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				validateInput();
			}
		});

		validateInput();
		return composite;
	}

	public void transferStateToConfig()
	{
		if (mPathText == null || mPathText.isDisposed())
		{
			return;
		}
		mConfig.setStringProperty(CONFIG_FILE, mPathText.getText().trim());
		mConfig.setProperty(CONFIG_FILE_TYPE, mNewButton.getSelection() ? NEW_FILE : EXISTING_FILE);
	}

	public void setVisible(IWizardContext context)
	{
		if (mProject == null && context != null)
		{
			mProject = FacetUtil.getProject(context.getProjectName());
		}
	}

	protected void validateInput()
	{
		mMessage = null;
		mMessageType = IMessageProvider.NONE;
		if (mPathText != null && !mPathText.isDisposed())
		{
			String path = mPathText.getText().trim();
			String extension = mConfig.getStringProperty(CONFIG_FILE_EXTENSION);
			File projectFolder = mProject == null || mProject.getLocation() == null ? null
					: mProject.getLocation().toFile();
			if (path.length() == 0)
			{
				mMessage = "Enter the path of the configuration file.";
				mMessageType = IMessageProvider.ERROR;
			}
			else if (extension != null && !path.endsWith("." + extension))
			{
				mMessage = "The configuration file must be a ." + extension + " file.";
				mMessageType = IMessageProvider.ERROR;
			}
			else if (mExistingButton.getSelection() && projectFolder != null
					&& !new File(projectFolder, path).isFile())
			{
				mMessage = "The configuration file " + path + " does not exist.";
				mMessageType = IMessageProvider.ERROR;
			}
		}
		setMessage();
	}

	protected void setMessage()
	{
		if (mSource instanceof DialogPage)
		{
			((DialogPage) mSource).setMessage(mMessage, mMessageType);
		}
		boolean ok = mMessageType != IMessageProvider.ERROR;
		if (mSource instanceof WizardPage)
		{
			((WizardPage) mSource).setPageComplete(ok);
		}
		else if (mSource instanceof PreferencePage)
		{
			((PreferencePage) mSource).setValid(ok);
		}
	}

	public static String expandSrc(IProject project, String path)
	{
		if (path.indexOf("${SRC}") < 0)
		{
			return path;
		}
		String src = "src";
		WebProject webProject = project == null ? null : WebProject.getWebProject(project);
		if (webProject != null)
		{
			File[] folders = webProject.getWebApp(0).getSourceFolders();
			String root = webProject.getProjectFolder().getAbsolutePath() + File.separator;
			if (folders.length > 0 && folders[0].getAbsolutePath().startsWith(root))
			{
				src = folders[0].getAbsolutePath().substring(root.length()).replace(File.separatorChar, '/');
			}
		}
		return path.replace("${SRC}", src);
	}
}
