package com.m7.wide.ejb3p.importschema;

import com.m7.wide.database.Database;
import com.m7.wide.orm.importschema.ORMGenCustomizer;
import com.m7.wide.webapp.WebAppPlugin;

import java.io.File;

/**
 * The import-schema settings of the EJB3 persistence plugin.
 */
public class EJB3ORMGenCustomizer extends ORMGenCustomizer
{
    /**
     * Constructor
     * 
     * @param plugin the EJB3 persistence plugin of the web app.
     * @param database the database the entities are generated from.
     * @param webAppDir the folder of the web app's project.
     */
    public EJB3ORMGenCustomizer(WebAppPlugin plugin, Database database, File webAppDir)
    {
        super(database, webAppDir);
    }
}
