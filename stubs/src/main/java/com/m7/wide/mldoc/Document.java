// Stand-in for the host IDE's class com.m7.wide.mldoc.Document: an XML document kept as a DOM, whose tags are TagElem
package com.m7.wide.mldoc;

import com.m7.util.UrlUtil;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Document extends DocumentElement
{
	private final DocumentMetaData mMetaData;
	private final WebApp mWebApp;
	private URL mUrl;
	private org.w3c.dom.Document mDom;

	public Document(DocumentMetaData metaData, WebApp webApp)
	{
		mMetaData = metaData;
		mWebApp = webApp;
		mUrl = metaData.getUrl();
		mDom = newBuilder().newDocument();
	}

	@Override
	public Document getDocument()
	{
		return this;
	}

	@Override
	public Node getNode()
	{
		return mDom;
	}

	public URL getDocumentUrl()
	{
		return mUrl;
	}

	void setDocumentUrl(URL url)
	{
		mUrl = url;
	}

	public WebApp getWebApp()
	{
		return mWebApp;
	}

	public String getDocType()
	{
		return mMetaData.getDocType();
	}

	public DocumentMetaData getMetaData()
	{
		return mMetaData;
	}

	public TagElem getRootTag()
	{
		Element root = mDom.getDocumentElement();
		return root == null ? null : getTag(root);
	}

	public TagElem createTagElement(String nsPrefix, String tagName)
	{
		return getTag(mDom.createElement(nsPrefix == null ? tagName : nsPrefix + ":" + tagName));
	}

	public String getText()
	{
		if (mDom.getFirstChild() == null)
		{
			return "";
		}
		StringWriter out = new StringWriter();
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			DocumentType docType = mDom.getDoctype();
			if (docType != null && docType.getSystemId() != null)
			{
				transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, docType.getSystemId());
				if (docType.getPublicId() != null)
				{
					transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, docType.getPublicId());
				}
			}
			for (Node n = mDom.getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (!(n instanceof DocumentType))
				{
					transformer.transform(new DOMSource(n), new StreamResult(out));
					out.write("\n");
				}
			}
		}
		catch (TransformerException e)
		{
			throw new IllegalStateException(e);
		}
		return out.toString();
	}

	public void setText(String text)
	{
		if (text == null || text.trim().isEmpty())
		{
			mDom = newBuilder().newDocument();
			return;
		}
		try
		{
			mDom = newBuilder().parse(new InputSource(new StringReader(text)));
		}
		catch (SAXException | IOException e)
		{
			throw new IllegalArgumentException("Not well-formed XML: " + e.getMessage(), e);
		}
	}

	void load(InputStream in) throws DocumentException
	{
		try
		{
			mDom = newBuilder().parse(new InputSource(in));
		}
		catch (SAXException | IOException e)
		{
			throw new DocumentException("Cannot read " + mUrl + ": " + e.getMessage(), e);
		}
	}

	public List doValidate()
	{
		List errors = new ArrayList();
		TagElem root = getRootTag();
		if (root != null)
		{
			validate(root, errors);
		}
		return errors;
	}

	public boolean isReadOnly()
	{
		if (mUrl == null)
		{
			return false;
		}
		File file = UrlUtil.getUrlFile(mUrl);
		return file == null || (file.exists() && !file.canWrite());
	}

	@Override
	public Object clone()
	{
		Document copy = (Document) super.clone();
		copy.mDom = (org.w3c.dom.Document) mDom.cloneNode(true);
		return copy;
	}

	TagElem getTag(Element element)
	{
		TagElem tag = (TagElem) element.getUserData(TagElem.USER_DATA_KEY);
		if (tag == null)
		{
			tag = newTagElem(localName(element));
			tag.init(element);
		}
		return tag;
	}

	private TagElem newTagElem(String tagName)
	{
		TagLib tagLib = mMetaData.getTagLib();
		TagDefinition def = tagLib.getTagDefinition(tagName);
		String className = def == null ? null : def.getElementClassName();
		if (className == null)
		{
			return new TagElem(this);
		}
		try
		{
			return (TagElem) tagLib.loadClass(className).getConstructor(Document.class).newInstance(this);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Cannot create " + className + " for the tag " + tagName, e);
		}
	}

	private static void validate(TagElem tag, List errors)
	{
		tag.validate(errors);
		for (TagElem child : tag.getChildTags())
		{
			validate(child, errors);
		}
	}

	static DocumentBuilder newBuilder()
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			return builder;
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
