// Stand-in for the host IDE's class com.m7.wide.FileMessage: a validation message with an optional file location.
package com.m7.wide;

import java.net.URL;

public class FileMessage
{
	private final String mMessage;
	private final int mType;
	private URL mUrl;
	private int mOffset;
	private int mLength;

	public FileMessage(String message, int type)
	{
		mMessage = message;
		mType = type;
	}

	public void setUrl(URL url, int offset, int length)
	{
		mUrl = url;
		mOffset = offset;
		mLength = length;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public int getType()
	{
		return mType;
	}

	public URL getUrl()
	{
		return mUrl;
	}

	public int getOffset()
	{
		return mOffset;
	}

	public int getLength()
	{
		return mLength;
	}

	@Override
	public String toString()
	{
		return mUrl == null ? mMessage : mMessage + " (" + mUrl + " @" + mOffset + "+" + mLength + ")";
	}
}
