// Stand-in for the host IDE's class com.m7.wide.docoutline.OutlineMetaData: the tag paths an outline file lists for a document.
package com.m7.wide.docoutline;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.m7.wide.doceditor.DocEditorUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.XmlDocument;

public class OutlineMetaData
{
	private final XmlDocument mDocument;
	private final List<Node> mNodes = new ArrayList<>();

	public static class Node
	{
		private final String mPath;
		private final String mLabel;
		private final String mDisplayAttr;

		Node(String path, String label, String displayAttr)
		{
			mPath = path;
			mLabel = label;
			mDisplayAttr = displayAttr;
		}

		public String getPath()
		{
			return mPath;
		}

		public String getLabel()
		{
			return mLabel;
		}

		public String getDisplayAttr()
		{
			return mDisplayAttr;
		}
	}

	public static OutlineMetaData getOutlineMetaData(URL outlineUrl, XmlDocument document)
	{
		OutlineMetaData meta = new OutlineMetaData(document);
		try (InputStream in = outlineUrl.openStream())
		{
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
				.getDocumentElement().getElementsByTagName("node");
			for (int i = 0; i < nodes.getLength(); i++)
			{
				Element node = (Element) nodes.item(i);
				String path = node.getAttribute("path");
				String label = node.hasAttribute("label") ? node.getAttribute("label")
					: path.substring(path.lastIndexOf('/') + 1);
				String display = node.hasAttribute("display") ? node.getAttribute("display") : "@";
				meta.mNodes.add(new Node(path, label, display));
			}
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Cannot read outline " + outlineUrl + ": " + e, e);
		}
		return meta;
	}

	private OutlineMetaData(XmlDocument document)
	{
		mDocument = document;
	}

	public XmlDocument getDocument()
	{
		return mDocument;
	}

	public List<Node> getNodes()
	{
		return mNodes;
	}

	public List<TagElem> getTags(Node node)
	{
		return DocEditorUtil.getTagsAtPath(mDocument, node.getPath());
	}
}
