// Stand-in for the host IDE's class com.m7.wide.orm.queryeditor.QueryResult: the outcome of one query run (rows or error, and the SQL it became).
package com.m7.wide.orm.queryeditor;

import java.util.List;

public class QueryResult
{
	private final List mRows;
	private final String mQuery;
	private final Throwable mError;
	private final String[] mSqls;

	public QueryResult(List rows, String query, String[] sqls)
	{
		mRows = rows;
		mQuery = query;
		mError = null;
		mSqls = sqls;
	}

	public QueryResult(Throwable error, String[] sqls)
	{
		mRows = null;
		mQuery = null;
		mError = error;
		mSqls = sqls;
	}

	public List getRows()
	{
		return mRows;
	}

	public String getQuery()
	{
		return mQuery;
	}

	public Throwable getError()
	{
		return mError;
	}

	public String[] getSqls()
	{
		return mSqls;
	}
}
