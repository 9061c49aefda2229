// Stand-in for the host IDE's class com.m7.wide.doceditor.DocRetriever: reads the document at a URL and saves it back.
package com.m7.wide.doceditor;

import com.m7.util.UrlUtil;
import com.m7.wide.WideEnv;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.DocumentUtil;
import com.m7.wide.webapp.WebApp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

public class DocRetriever
{
	private final URL mUrl;
	private final WebApp mWebApp;
	private Document mDocument;

	public DocRetriever(URL url, WebApp webApp)
	{
		mUrl = url;
		mWebApp = webApp;
	}

	public Document getDocument() throws DocumentException
	{
		if (mDocument == null)
		{
			mDocument = DocumentFactory.createDocument(mUrl, null, mWebApp, false);
		}
		return mDocument;
	}

	public void save() throws IOException
	{
		File file = UrlUtil.getUrlFile(mUrl);
		if (file == null || mDocument == null)
		{
			throw new IOException("Cannot save " + mUrl);
		}
		WideEnv.getEnv().setFileContent(file, new ByteArrayInputStream(DocumentUtil.getDocSourceBytes(mDocument)));
	}
}
