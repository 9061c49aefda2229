// Stand-in for the host IDE's class com.m7.wide.database.DatabaseTable: a table of a database, its columns read from the JDBC metadata.
package com.m7.wide.database;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatabaseTable
{
	private final Database mDatabase;
	private final String mSchema;
	private final String mName;
	private final List<DatabaseColumn> mColumns = new ArrayList<>();

	DatabaseTable(Database database, DatabaseMetaData metaData, String schema, String name) throws SQLException
	{
		mDatabase = database;
		mSchema = schema;
		mName = name;
		Set<String> primaryKey = new HashSet<>();
		try (ResultSet rs = metaData.getPrimaryKeys(null, schema, name))
		{
			while (rs.next())
			{
				primaryKey.add(rs.getString("COLUMN_NAME"));
			}
		}
		Map<String, Set<String>> uniqueIndexes = new HashMap<>();
		try (ResultSet rs = metaData.getIndexInfo(null, schema, name, true, false))
		{
			while (rs.next())
			{
				if (rs.getString("COLUMN_NAME") != null)
				{
					uniqueIndexes.computeIfAbsent(rs.getString("INDEX_NAME"), k -> new HashSet<>())
						.add(rs.getString("COLUMN_NAME"));
				}
			}
		}
		try (ResultSet rs = metaData.getColumns(null, schema, name, "%"))
		{
			while (rs.next())
			{
				String column = rs.getString("COLUMN_NAME");
				mColumns.add(new DatabaseColumn(this, rs, primaryKey.contains(column),
					uniqueIndexes.containsValue(Set.of(column))));
			}
		}
		mColumns.sort((c1, c2) -> Integer.compare(c1.getPosition(), c2.getPosition()));
	}

	public String getSchema()
	{
		return mSchema;
	}

	public String getName()
	{
		return mName;
	}

	public List<DatabaseColumn> getColumns() throws SQLException
	{
		return new ArrayList<>(mColumns);
	}

	public DatabaseColumn getColumn(String name) throws SQLException
	{
		for (DatabaseColumn column : mColumns)
		{
			if (column.getName().equalsIgnoreCase(name))
			{
				return column;
			}
		}
		return null;
	}

	@Override
	public String toString()
	{
		return mSchema == null ? mName : mSchema + "." + mName;
	}
}
