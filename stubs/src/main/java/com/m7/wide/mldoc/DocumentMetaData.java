// Stand-in for the host IDE's class com.m7.wide.mldoc.DocumentMetaData: a document's type and URL, and the type's tag library.
package com.m7.wide.mldoc;

import java.net.URL;

public class DocumentMetaData
{
	private final String mDocType;
	private final URL mUrl;
	private TagLib mTagLib;

	public DocumentMetaData(String docType, URL url)
	{
		mDocType = docType;
		mUrl = url;
	}

	public String getDocType()
	{
		return mDocType;
	}

	public URL getUrl()
	{
		return mUrl;
	}

	public synchronized TagLib getTagLib()
	{
		if (mTagLib == null)
		{
			mTagLib = TagLib.forDocType(mDocType);
		}
		return mTagLib;
	}
}
