// Stand-in for the host IDE's class com.m7.wide.eclipse.database.explorer.DBExplorerTreeViewer: the database explorer's selection (connection and schema) handed to its actions.
package com.m7.wide.eclipse.database.explorer;

public class DBExplorerTreeViewer
{
	private final String mConnectionName;

	private final String mSchemaName;

	public DBExplorerTreeViewer(String connectionName, String schemaName)
	{
		mConnectionName = connectionName;
		mSchemaName = schemaName;
	}

	public String getConnectionName()
	{
		return mConnectionName;
	}

	public String getSchemaName()
	{
		return mSchemaName;
	}
}
