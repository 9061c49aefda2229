// Stand-in for the host IDE's class com.m7.wide.orm.importschema.ImportSchemaDbExplorerAction: the database explorer's action that opens the import-schema wizard on its connection.
package com.m7.wide.orm.importschema;

import com.m7.swing.wizard.WizardDialog;
import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.eclipse.database.explorer.DBExplorerTreeViewer;
import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPlugin;

import java.sql.SQLException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.Action;

public abstract class ImportSchemaDbExplorerAction extends Action
{
	private final DBExplorerTreeViewer mViewer;

	public ImportSchemaDbExplorerAction(DBExplorerTreeViewer viewer)
	{
		mViewer = viewer;
	}

	protected abstract String getPluginType();

	protected abstract ImportSchemaWizard createWizard(WebApp webApp);

	public void run()
	{
		ImportSchemaWizard wizard = createWizard(findWebApp());
		try
		{
			wizard.setConnection(mViewer.getConnectionName(), mViewer.getSchemaName());
		}
		catch (SQLException e)
		{
			MessageDialog.showError("Cannot read the database: " + e.getMessage());
			return;
		}
		WizardDialog.interact(wizard);
	}

	private WebApp findWebApp()
	{
		WebApp found = null;
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
		{
			WebProject webProject = WebProject.getWebProject(project);
			WebApp webApp = webProject == null ? null : webProject.getWebApp(0);
			WebAppPlugin plugin = webApp == null ? null : webApp.getPlugin(getPluginType());
			if (plugin != null && plugin.isEnabled())
			{
				if (found != null)
				{
					return null;
				}
				found = webApp;
			}
		}
		return found;
	}
}
