// Stand-in for the host IDE's class com.m7.wide.database.DatabaseColumn: a table column as described by the JDBC metadata.
package com.m7.wide.database;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Set;

public class DatabaseColumn
{
	private static final Set<Integer> NUMERIC = Set.of(Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT,
		Types.REAL, Types.FLOAT, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL);

	private final DatabaseTable mTable;
	private final String mName;
	private final int mDataType;
	private final String mTypeName;
	private final int mSize;
	private final int mDecimalDigits;
	private final boolean mNullable;
	private final int mPosition;
	private final boolean mAutoIncrement;
	private final boolean mPrimaryKey;
	private final boolean mUnique;

	DatabaseColumn(DatabaseTable table, ResultSet row, boolean primaryKey, boolean unique) throws SQLException
	{
		mTable = table;
		mName = row.getString("COLUMN_NAME");
		mDataType = row.getInt("DATA_TYPE");
		mTypeName = row.getString("TYPE_NAME");
		mSize = row.getInt("COLUMN_SIZE");
		mDecimalDigits = row.getInt("DECIMAL_DIGITS");
		mNullable = row.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls;
		mPosition = row.getInt("ORDINAL_POSITION");
		mAutoIncrement = "YES".equalsIgnoreCase(row.getString("IS_AUTOINCREMENT"));
		mPrimaryKey = primaryKey;
		mUnique = unique;
	}

	public DatabaseTable getTable()
	{
		return mTable;
	}

	public String getName()
	{
		return mName;
	}

	public int getDataType()
	{
		return mDataType;
	}

	public String getTypeName()
	{
		return mTypeName;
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

	public boolean isNumeric()
	{
		return NUMERIC.contains(mDataType);
	}

	public boolean isUnique() throws SQLException
	{
		return mUnique;
	}

	public boolean isAutoIncrement() throws SQLException
	{
		return mAutoIncrement;
	}

	public boolean isPrimaryKey() throws SQLException
	{
		return mPrimaryKey;
	}

	int getPosition()
	{
		return mPosition;
	}

	@Override
	public String toString()
	{
		return mName + " " + mTypeName;
	}
}
