// Stand-in for the host IDE's class com.m7.wide.orm.importschema.ORMGenTable: a database table to generate an entity class from (the templates' $table).
package com.m7.wide.orm.importschema;

import com.m7.wide.database.DatabaseColumn;
import com.m7.wide.database.DatabaseTable;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class ORMGenTable
{
	private final String mName;
	private final String mPackage;
	private final List<Column> mColumns = new ArrayList<>();

	ORMGenTable(DatabaseTable table, String packageName) throws SQLException
	{
		mName = table.getName();
		mPackage = packageName == null ? "" : packageName;
		for (DatabaseColumn column : table.getColumns())
		{
			mColumns.add(new Column(column));
		}
	}

	public String getName()
	{
		return mName;
	}

	public String getPackage()
	{
		return mPackage;
	}

	public String getClassName()
	{
		return javaName(mName, true);
	}

	public String getQualifiedClassName()
	{
		return qualify(getClassName());
	}

	public List<Column> getColumns()
	{
		return mColumns;
	}

	public boolean isCompositeKey()
	{
		int count = 0;
		for (Column column : mColumns)
		{
			count += column.isPrimaryKey() ? 1 : 0;
		}
		return count > 1;
	}

	public String getCompositeKeyClassName()
	{
		return getClassName() + "PK";
	}

	public String getQualifiedCompositeKeyClassName()
	{
		return qualify(getCompositeKeyClassName());
	}

	private String qualify(String className)
	{
		return mPackage.isEmpty() ? className : mPackage + "." + className;
	}

	static String javaName(String dbName, boolean capitalized)
	{
		StringBuilder sb = new StringBuilder();
		boolean upper = capitalized;
		for (char c : dbName.toCharArray())
		{
			if (!Character.isLetterOrDigit(c))
			{
				upper = sb.length() > 0 || capitalized;
				continue;
			}
			sb.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
			upper = false;
		}
		if (sb.length() == 0 || !Character.isJavaIdentifierStart(sb.charAt(0)))
		{
			sb.insert(0, capitalized ? 'T' : 'p');
		}
		return sb.toString();
	}

	public static class Column
	{
		private final String mName;
		private final int mDataType;
		private final int mSize;
		private final int mDecimalDigits;
		private final boolean mNullable;
		private final boolean mPrimaryKey;
		private final boolean mAutoIncrement;
		private final boolean mUnique;

		Column(DatabaseColumn column) throws SQLException
		{
			mName = column.getName();
			mDataType = column.getDataType();
			mSize = column.getSize();
			mDecimalDigits = column.getDecimalDigits();
			mNullable = column.isNullable();
			mPrimaryKey = column.isPrimaryKey();
			mAutoIncrement = column.isAutoIncrement();
			mUnique = column.isUnique();
		}

		public String getName()
		{
			return mName;
		}

		public String getPropertyName()
		{
			return javaName(mName, false);
		}

		public String getGetterName()
		{
			return "get" + javaName(mName, true);
		}

		public String getSetterName()
		{
			return "set" + javaName(mName, true);
		}

		public String getPropertyType()
		{
			switch (mDataType)
			{
				case Types.BOOLEAN:
				case Types.BIT:
					return "Boolean";
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.INTEGER:
					return "Integer";
				case Types.BIGINT:
					return "Long";
				case Types.REAL:
					return "Float";
				case Types.FLOAT:
				case Types.DOUBLE:
					return "Double";
				case Types.DECIMAL:
				case Types.NUMERIC:
					return mDecimalDigits > 0 || mSize > 18 ? "java.math.BigDecimal" : mSize > 9 ? "Long" : "Integer";
				case Types.DATE:
					return "java.sql.Date";
				case Types.TIME:
					return "java.sql.Time";
				case Types.TIMESTAMP:
					return "java.sql.Timestamp";
				case Types.BINARY:
				case Types.VARBINARY:
				case Types.LONGVARBINARY:
				case Types.BLOB:
					return "byte[]";
				default:
					return "String";
			}
		}

		public int getSize()
		{
			return mSize;
		}

		public int getDecimalDigits()
		{
			return mDecimalDigits;
		}

		public boolean isNullable()
		{
			return mNullable;
		}

		public boolean isPrimaryKey()
		{
			return mPrimaryKey;
		}

		public boolean isAutoIncrement()
		{
			return mAutoIncrement;
		}

		public boolean isUnique()
		{
			return mUnique;
		}
	}
}
