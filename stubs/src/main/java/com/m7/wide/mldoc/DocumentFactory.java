// Stand-in for the host IDE's class com.m7.wide.mldoc.DocumentFactory: creates documents of the class a plug-in declares
package com.m7.wide.mldoc;

import com.m7.wide.mldoc.xml.XmlDocument;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPluginMetaData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DocumentFactory
{
	private static final String DEFAULT_DOC_TYPE = "text/xml";

	public static Document createDocument(String docType, WebApp webApp) throws DocumentException
	{
		return newDocument(docType, null, webApp);
	}

	public static Document createDocument(URL url, String docType, WebApp webApp, boolean fresh) throws DocumentException
	{
		try
		{
			URLConnection connection = url.openConnection();
			if (connection instanceof DocumentConnection)
			{
				Document document = ((DocumentConnection) connection).getDocument();
				document.setDocumentUrl(url);
				return document;
			}
			if (docType == null && webApp != null)
			{
				docType = webApp.getDocType(url);
			}
			Document document = newDocument(docType, url, webApp);
			try (InputStream in = connection.getInputStream())
			{
				document.load(in);
			}
			return document;
		}
		catch (IOException e)
		{
			throw new DocumentException("Cannot read " + url, e);
		}
	}

	private static Document newDocument(String docType, URL url, WebApp webApp) throws DocumentException
	{
		if (docType == null)
		{
			docType = DEFAULT_DOC_TYPE;
		}
		DocumentMetaData metaData = new DocumentMetaData(docType, url);
		WebAppPluginMetaData pluginMetaData = WebAppPluginMetaData.getMetaDataForDocType(docType);
		String className = pluginMetaData == null ? null : pluginMetaData.getDocTypeAttribute(docType, "class");
		if (className == null)
		{
			return new XmlDocument(metaData, webApp);
		}
		try
		{
			Class<?> cls = pluginMetaData.loadClass(className);
			return (Document) cls.getConstructor(DocumentMetaData.class, WebApp.class).newInstance(metaData, webApp);
		}
		catch (Exception e)
		{
			throw new DocumentException("Cannot create the " + docType + " document class " + className, e);
		}
	}

	public abstract static class DocumentConnection extends URLConnection
	{
		private Document mDocument;

		public DocumentConnection(URL url)
		{
			super(url);
		}

		protected abstract Document computeDocument() throws DocumentException;

		@Override
		public void connect() throws IOException
		{
			try
			{
				getDocument();
			}
			catch (DocumentException e)
			{
				throw new IOException(e.getMessage(), e);
			}
		}

		synchronized Document getDocument() throws DocumentException
		{
			if (mDocument == null)
			{
				mDocument = computeDocument();
				connected = true;
			}
			return mDocument;
		}
	}
}
