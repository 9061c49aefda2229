/*
 * Builds a form-based editor for the persistence configuration document out of three panes: a
 * connection form bound to the properties element, and master/details panes for class mappings and
 * for properties. Each pane takes its titles from the EJB3 resource bundle by key. The two
 * master/details panes load outline metadata from files inside the ejb3p plugin, located relative
 * to that plugin's URL.
 */
package com.m7.wide.ejb3p.config;

import com.m7.util.UrlUtil;
import com.m7.wide.HostEditor;
import com.m7.wide.doceditor.MultiPaneEditor;
import com.m7.wide.doceditor.form.FormBasedEditor;
import com.m7.wide.doceditor.form.MasterDetailsPane;
import com.m7.wide.doceditor.form.MonoTagFormPane;
import com.m7.wide.docoutline.OutlineMetaData;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.xml.XmlDocument;

import java.net.URL;

public class EJB3ConfigDocEditor extends FormBasedEditor
	{
	public EJB3ConfigDocEditor( Document document, HostEditor hostEditor )
		{
		super( document, hostEditor );
		}

	protected MultiPaneEditor.EditorPaneCreationInfo[] getPaneCreationInfo()
		{
		Document document = getDocument();
		// All three panes are built over the same document instance.
		return new EditorPaneCreationInfo[] {
			new EditorPaneCreationInfo( new ConnectionPane( document ), true ),
			new EditorPaneCreationInfo( new MappingsPane( document ), true ),
			new EditorPaneCreationInfo( new PropertiesPane( document ), true )
			};
		}

	private static class ConnectionPane extends MonoTagFormPane
		{
		public ConnectionPane( Document doc )
			{
			// Binds the form to the single PropertiesElem at the properties path, the same path
			// EJB3ConfigDoc uses for property lookups.
			super( doc, PropertiesElem.class, EJB3ConfigDoc.PROPERTIES_TAG_PATH );
			}

		public String getTitle()
			{
			return EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.connection.pageTitle" );
			}

		protected String getFormTitle()
			{
			return EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.connection.formTitle" );
			}
		}

	/**
	 * Its outline comes from config/properties.outline within the ejb3p plugin.
	 */
	private static class PropertiesPane extends MasterDetailsPane
		{
		public PropertiesPane( Document doc )
			{
			super( doc );
			}

		public String getTitle()
			{
			return EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.props.pageTitle" );
			}

		protected String getFormTitle()
			{
			return EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.props.formTitle" );
			}

		protected String getMasterTitle()
			{
			return EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.props.masterTitle" );
			}

		protected String getMasterDescription()
			{
			return EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.props.masterDesc" );
			}


		/**
		 * The ejb3p plugin must be registered in the web app, since its metadata URL is
		 * dereferenced directly; the outline file path is resolved relative to that URL.
		 */
		protected OutlineMetaData computeOutlineMetaData()
			{
			XmlDocument document = (XmlDocument) getDocument();
			URL pluginUrl = document.getWebApp().getPlugin( "com.m7.webapp.plugin.ejb3p" ).getMetaData().getUrl();
			URL outlineUrl = UrlUtil.resolveUri( pluginUrl, "config/properties.outline" );
			return OutlineMetaData.getOutlineMetaData( outlineUrl, document );
			}

		/**
		 * Returning true asks the base pane for its add-tag buttons.
		 */
		protected boolean wantsAddTagsButtons()
			{
			return true;
			}
		}

	/**
	 * Mirrors PropertiesPane except for its message keys and its outline file,
	 * config/mappings.outline.
	 */
	private static class MappingsPane extends MasterDetailsPane
		{
		public MappingsPane( Document doc )
			{
			super( doc );
			}

		public String getTitle()
			{
			return EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.mappings.pageTitle" );
			}

		protected String getFormTitle()
			{
			return EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.mappings.formTitle" );
			}

		protected String getMasterTitle()
			{
			return EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.mappings.masterTitle" );
			}

		protected String getMasterDescription()
			{
			return EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.mappings.masterDesc" );
			}


		protected OutlineMetaData computeOutlineMetaData()
			{
			XmlDocument document = (XmlDocument) getDocument();
			URL pluginUrl = document.getWebApp().getPlugin( "com.m7.webapp.plugin.ejb3p" ).getMetaData().getUrl();
			URL outlineUrl = UrlUtil.resolveUri( pluginUrl, "config/mappings.outline" );
			return OutlineMetaData.getOutlineMetaData( outlineUrl, document );
			}

		protected boolean wantsAddTagsButtons()
			{
			return true;
			}
		}
	}
