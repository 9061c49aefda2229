/*
 * Supplies the tag editor for the properties element, showing a single connection group instead of
 * the default attribute panels. It asks the ORM plugin for its provider. When that is an
 * EJB3ORMProvider, the wrapped EJB3 provider's configurator names the properties whose document
 * values are shown as driver, URL, user and password rows, followed by a link that opens a
 * connection dialog. Confirming the dialog hands the entered values back to that configurator to
 * write into the document; with no such provider, a warning icon and message are shown instead.
 */
package com.m7.wide.ejb3p.config;

import com.m7.swing.ActionLabel;
import com.m7.swing.GridPanel;
import com.m7.util.SwingUtil;
import com.m7.wide.WideEnv;
import com.m7.wide.doceditor.ImageCache;
import com.m7.wide.ejb3p.EJB3ORMProvider;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.jstudio.tags.AttrEditorGroupPanel;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.jstudio.util.OkDialog;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.orm.ORMConfigurator;
import com.m7.wide.orm.ORMPlugin;
import com.m7.wide.orm.ORMProvider;
import com.m7.wide.orm.config.ConfigConnectionInfo;
import com.m7.wide.orm.config.ConfigConnectionInfoPropNames;
import com.m7.wide.orm.config.ConfigConnectionPanel;
import com.m7.wide.orm.config.ORMConfigDoc;
import com.m7.wide.tagedit.TagEditInfo;
import com.m7.wide.webapp.WebApp;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class PropertiesTagEditor extends DefaultTagEditor
	{
	////////// Public interface //////////

	public PropertiesTagEditor( DocumentElement elem, TagEditInfo editInfo )
		{
		super( elem, editInfo );
		}
		
	////////// Overrides DefaultTagEditor //////////

	protected boolean isPanelTagDependent()
		{
		return true;
		}

	protected AttrEditorGroupPanel[] createCustomAttrPanels( String tagName )
		{
		// Replaces the default attribute panels with just the connection group, whatever tagName
		// is.
		return new AttrEditorGroupPanel[] { getConnectionPanel() };
		}
		
	////////// Private stuff //////////
	
	private ORMProvider getEJB3Provider()
		{
		// Returns null unless the ORM plugin's provider is an EJB3ORMProvider; the ORM plugin
		// itself must be present, since its result is cast and dereferenced.
		WebApp webApp = getElement().getDocument().getWebApp();
		ORMProvider provider = ((ORMPlugin) webApp.getPlugin( "com.m7.webapp.plugin.orm" ) ).getORMProvider();
		if ( provider instanceof EJB3ORMProvider )
			{
			return ((EJB3ORMProvider) provider).getEJB3Provider();
			}
		return null;
		}

	private AttrEditorGroupPanel getConnectionPanel()
		{
		ORMProvider ejb3Provider = getEJB3Provider();
		
		String title;
		// The provider's display name is passed as a message argument only when a provider exists;
		// otherwise a generic label is used.
		if ( ejb3Provider != null )
            {
			title = EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.connection.connectionGroupLabel", ejb3Provider.getDisplayName() );
            }
        else
            {
            title = EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.connection.connectionGroupLabel2" );
            }
        AttrEditorGroupPanel panel = new AttrEditorGroupPanel( title, null, false, false, isFormEditing(), isModal(), null );

		// Two columns, filled as a label and then its value for each row.
		GridPanel grid = new GridPanel( 2 );
		if ( ejb3Provider == null )
			{
			String message = EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.connection.noProvider" );
			JComponent messageComp = SwingUtil.createHtmlPane( message );
			// The HTML pane is adapted to the form look only when editing inside a form.
			if ( isFormEditing() )
				{
				WideEnv.getEnv().getFormUIManager().adapt( messageComp );
				} 
			ImageIcon icon = new ImageIcon( ImageCache.getImage( null, "warningstd.gif", com.m7.swing.resources.ResourceKeys.baseClass() ) );
			grid.add( new JLabel( icon ) );
			grid.add( messageComp );
            }
        else
            {
		    ORMConfigDoc document = (ORMConfigDoc) getElement().getDocument();
		    ConfigConnectionInfoPropNames propNames = ejb3Provider.getConfigurator().getConnectionInfoPropNames();
		    
		    grid.add( new JLabel( EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.connection.driverClassLabel" ) ) );
		    // Values come straight from the document's properties, so a property that is missing
		    // or has no value yields a label with null text.
		    grid.add( new JLabel( document.getORMPropertyValue( propNames.mDriverClassNamePropName ) ) );
		    grid.add( new JLabel( EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.connection.urlLabel" ) ) );
		    grid.add( new JLabel( document.getORMPropertyValue( propNames.mUrlPropName ) ) );
		    grid.add( new JLabel( EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.connection.userLabel" ) ) );
		    grid.add( new JLabel( document.getORMPropertyValue( propNames.mUserPropName ) ) );
		    grid.add( new JLabel( EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.connection.passwordLabel" ) ) );
		    grid.add( new JLabel( document.getORMPropertyValue( propNames.mPasswordPropName ) ) );
		    // The edit link is added only in this branch, where a provider exists, which lets
		    // editTag use getEJB3Provider's result without a null check.
		    grid.add( new ActionLabel( getEditAction() ), 2, 0, 15 );
            }
		panel.addComponent( grid );
		return panel;
		}

	private void editTag()
		{
        ORMProvider ejb3Provider = getEJB3Provider();
		ORMConfigurator configurator = ejb3Provider.getConfigurator();
		ORMConfigDoc document = (ORMConfigDoc) getElement().getDocument();
		ConfigConnectionInfoPropNames propNames = configurator.getConnectionInfoPropNames();
		
		ConfigConnectionPanel panel = new ConfigConnectionPanel( document, propNames );
		panel.setBorder( new EmptyBorder( 10, 10, 10, 10 ) );
		// Fixes the width at 360 pixels while keeping the panel's own preferred height.
		panel.setPreferredSize( new Dimension( 360, panel.getPreferredSize().height ) );

		OkDialog dlg = new OkDialog( EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.connection.connectionGroupLabel2" ) );
		dlg.addCenter( panel );
		dlg.pack();
		dlg.setVisible( true );
		
		// Cancelling discards the entered values and leaves the document unchanged.
		if ( dlg.isCancelled() )
			{
			return;
			}

		// The dialog does not edit the default schema, so its current value is read from the
		// document and passed back unchanged.
		ConfigConnectionInfo cci = new ConfigConnectionInfo( panel.getUrl(), 
			panel.getDriverClassName(), 
			panel.getUserName(), panel.getPassword(),
			document.getORMPropertyValue( propNames.mDefaultSchemaPropName ) );

		configurator.setConnectionInfo( cci, document );
		}

	private Action getEditAction()
		{
		String label = EJB3ResourceUtil.getInstance().getMessage( ResourceKeys.configBaseName(), "editor.connection.editConnection" );
		Image image = ImageCache.getImage( null, "conn.gif", com.m7.wide.database.resources.ResourceKeys.baseClass() );
		// Anonymous action that routes clicks on the link to editTag.
		Action action = new AbstractAction( label, new ImageIcon( image ) )
			{
			public void actionPerformed( ActionEvent e )
				{
				editTag();
				}
			};
		return action;
		}
	}
