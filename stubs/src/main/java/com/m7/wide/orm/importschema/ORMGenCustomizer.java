// Stand-in for the host IDE's class com.m7.wide.orm.importschema.ORMGenCustomizer: the settings of one import-schema run (tables, package, config update), kept in a file.
package com.m7.wide.orm.importschema;

import com.m7.wide.database.Database;
import com.m7.wide.database.DatabaseTable;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ORMGenCustomizer
{
	private final Database mDatabase;
	private final File mWebAppDir;
	private String mSchema;
	private String mPackage = "";
	private List<String> mTableNames = new ArrayList<>();
	private List<String> mGenTableNames = new ArrayList<>();
	private final Map<String, ORMGenTable> mTables = new HashMap<>();
	private boolean mUpdateConfigFile = true;

	public ORMGenCustomizer(Database database, File webAppDir)
	{
		mDatabase = database;
		mWebAppDir = webAppDir;
	}

	List<String> getTableNames()
	{
		return mTableNames;
	}

	public List getGenTableNames()
	{
		return mGenTableNames;
	}

	public void setGenTableNames(List<String> tableNames)
	{
		mGenTableNames = new ArrayList<>(tableNames);
	}

	public ORMGenTable getTable(String tableName) throws SQLException
	{
		ORMGenTable table = mTables.get(tableName);
		if (table == null)
		{
			try
			{
				DatabaseTable dbTable = mDatabase.getTable(mSchema, tableName);
				table = dbTable == null ? null : new ORMGenTable(dbTable, mPackage);
			}
			finally
			{
				mDatabase.close();
			}
			if (table != null)
			{
				mTables.put(tableName, table);
			}
		}
		return table;
	}

	public boolean isUpdateConfigFile()
	{
		return mUpdateConfigFile;
	}

	public void setUpdateConfigFile(boolean updateConfigFile)
	{
		mUpdateConfigFile = updateConfigFile;
	}

	String getSchema()
	{
		return mSchema;
	}

	void setSchema(String schema) throws SQLException
	{
		mSchema = schema;
		try
		{
			mTableNames = mDatabase.getTableNames(schema);
		}
		finally
		{
			mDatabase.close();
		}
		mGenTableNames.retainAll(mTableNames);
		mTables.clear();
	}

	String getPackage()
	{
		return mPackage;
	}

	public void setPackage(String packageName)
	{
		mPackage = packageName == null ? "" : packageName.trim();
		mTables.clear();
	}

	void load(String fileName) throws IOException
	{
		File file = getFile(fileName);
		if (!file.isFile())
		{
			return;
		}
		Properties props = new Properties();
		try (Reader in = new FileReader(file))
		{
			props.load(in);
		}
		setPackage(props.getProperty("package", mPackage));
		mUpdateConfigFile = Boolean.parseBoolean(props.getProperty("updateConfigFile", String.valueOf(mUpdateConfigFile)));
		String tables = props.getProperty("tables", "");
		mGenTableNames = new ArrayList<>(tables.isEmpty() ? List.of() : Arrays.asList(tables.split(",")));
		mGenTableNames.retainAll(mTableNames);
	}

	void save(String fileName) throws IOException
	{
		File file = getFile(fileName);
		Properties props = new Properties();
		props.setProperty("package", mPackage);
		props.setProperty("updateConfigFile", String.valueOf(mUpdateConfigFile));
		props.setProperty("tables", String.join(",", mGenTableNames));
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file))
		{
			props.store(out, "import-schema settings");
		}
	}

	private File getFile(String fileName)
	{
		return new File(mWebAppDir, ".settings/" + fileName + ".properties");
	}
}
