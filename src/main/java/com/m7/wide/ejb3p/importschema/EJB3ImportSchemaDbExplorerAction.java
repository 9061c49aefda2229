/*
 * Adds a database-explorer action that opens the EJB3 schema-import wizard, giving the generic
 * import-schema action its label, icon and plugin type.
 */
package com.m7.wide.ejb3p.importschema;

import com.m7.wide.eclipse.database.explorer.DBExplorerTreeViewer;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.orm.importschema.ImportSchemaDbExplorerAction;
import com.m7.wide.orm.importschema.ImportSchemaWizard;
import com.m7.wide.webapp.WebApp;

import org.eclipse.jface.resource.ImageDescriptor;

public class EJB3ImportSchemaDbExplorerAction extends ImportSchemaDbExplorerAction
{
    public EJB3ImportSchemaDbExplorerAction(DBExplorerTreeViewer viewer)
    {
        super(viewer);
        setText(EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
                "dbAction.ormGen"));
        // The icon is loaded relative to the resource base class.
        setImageDescriptor(ImageDescriptor.createFromFile(ResourceKeys.baseClass(),
                "images/ejb3p.gif"));
    }



    @Override
    protected String getPluginType()
    {
        return "com.m7.webapp.plugin.ejb3p";
    }



    @Override
    protected ImportSchemaWizard createWizard(WebApp webApp)
    {
        // Each call builds a new wizard bound to the given web app.
        return new EJB3ImportSchemaWizard(webApp);
    }
}
