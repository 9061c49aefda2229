// Stand-in for the host IDE's class com.m7.wide.orm.mapping.DbAttrEditorHelper: finds the database table an attribute editor's value refers to.
package com.m7.wide.orm.mapping;

import com.m7.wide.database.Database;
import com.m7.wide.database.DatabaseTable;
import com.m7.wide.dialog.MessageDialog;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.orm.ORMPlugin;
import com.m7.wide.orm.ORMProvider;
import com.m7.wide.orm.config.ConfigConnectionInfo;
import com.m7.wide.webapp.WebApp;

import java.sql.SQLException;
import java.util.List;

public class DbAttrEditorHelper
{
	private final DefaultAttrEditor mAttrEditor;
	private boolean mSilent;

	public DbAttrEditorHelper(DefaultAttrEditor attrEditor)
	{
		mAttrEditor = attrEditor;
	}

	public DefaultAttrEditor getAttrEditor()
	{
		return mAttrEditor;
	}

	public boolean isSilent()
	{
		return mSilent;
	}

	public void setSilent(boolean silent)
	{
		mSilent = silent;
	}

	public String getTableName()
	{
		for (TagElem tag = (TagElem) mAttrEditor.getElement(); tag != null; tag = tag.getParent())
		{
			if (tag instanceof EntityElem)
			{
				return ((EntityElem) tag).getTableName(true);
			}
		}
		return null;
	}

	public DatabaseTable getTable() throws SQLException
	{
		String tableName = getTableName();
		ConfigConnectionInfo info = tableName == null ? null : getConnectionInfo();
		if (info == null)
		{
			return null;
		}
		Database database = new Database(info);
		try
		{
			return database.getTable(info.getDefaultSchema(), tableName);
		}
		catch (SQLException e)
		{
			showError(e);
			throw e;
		}
		finally
		{
			database.close();
		}
	}

	List<String> getTableNames() throws SQLException
	{
		ConfigConnectionInfo info = getConnectionInfo();
		if (info == null)
		{
			return List.of();
		}
		Database database = new Database(info);
		try
		{
			return database.getTableNames(info.getDefaultSchema());
		}
		catch (SQLException e)
		{
			showError(e);
			throw e;
		}
		finally
		{
			database.close();
		}
	}

	private ConfigConnectionInfo getConnectionInfo()
	{
		WebApp webApp = mAttrEditor.getElement().getDocument().getWebApp();
		ORMPlugin plugin = webApp == null ? null : (ORMPlugin) webApp.getPlugin("com.m7.webapp.plugin.orm");
		ORMProvider provider = plugin == null ? null : plugin.getORMProvider();
		return provider == null || provider.getConfigurator() == null ? null
			: provider.getConfigurator().getConnectionInfo();
	}

	private void showError(SQLException e)
	{
		if (!mSilent)
		{
			MessageDialog.showError("Database error: " + e.getMessage());
		}
	}
}
