// Stand-in for the host IDE's class com.m7.wide.database.Database: a database reached through JDBC, with its schemas and tables.
package com.m7.wide.database;

import com.m7.wide.LogMgr;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Database
{
	private final ConnectionInfo mConnectionInfo;
	private Connection mConnection;

	public Database(ConnectionInfo connectionInfo)
	{
		mConnectionInfo = connectionInfo;
	}

	public ConnectionInfo getConnectionInfo()
	{
		return mConnectionInfo;
	}

	public synchronized Connection getConnection() throws SQLException
	{
		if (mConnection == null || mConnection.isClosed())
		{
			String driver = mConnectionInfo.getDriverClassName();
			if (driver != null && !driver.isEmpty())
			{
				try
				{
					Class.forName(driver);
				}
				catch (ClassNotFoundException e)
				{
					throw new SQLException("JDBC driver not found: " + driver, e);
				}
			}
			mConnection = DriverManager.getConnection(mConnectionInfo.getUrl(), mConnectionInfo.getUserName(),
				mConnectionInfo.getPassword());
		}
		return mConnection;
	}

	public List<String> getSchemaNames() throws SQLException
	{
		List<String> names = new ArrayList<>();
		try (ResultSet rs = getConnection().getMetaData().getSchemas())
		{
			while (rs.next())
			{
				names.add(rs.getString("TABLE_SCHEM"));
			}
		}
		return names;
	}

	public List<String> getTableNames(String schema) throws SQLException
	{
		List<String> names = new ArrayList<>();
		try (ResultSet rs = getTables(schema))
		{
			while (rs.next())
			{
				names.add(rs.getString("TABLE_NAME"));
			}
		}
		return names;
	}

	public DatabaseTable getTable(String schema, String tableName) throws SQLException
	{
		try (ResultSet rs = getTables(schema))
		{
			while (rs.next())
			{
				if (rs.getString("TABLE_NAME").equalsIgnoreCase(tableName))
				{
					return new DatabaseTable(this, getConnection().getMetaData(), rs.getString("TABLE_SCHEM"),
						rs.getString("TABLE_NAME"));
				}
			}
		}
		return null;
	}

	public synchronized void close()
	{
		if (mConnection != null)
		{
			try
			{
				mConnection.close();
			}
			catch (SQLException e)
			{
				LogMgr.getUnhandledExceptionLogger().error("Database.close", e);
			}
			mConnection = null;
		}
	}

	private ResultSet getTables(String schema) throws SQLException
	{
		if (schema == null)
		{
			schema = getConnection().getSchema();
		}
		return getConnection().getMetaData().getTables(null, schema, "%", new String[] { "TABLE" });
	}
}
