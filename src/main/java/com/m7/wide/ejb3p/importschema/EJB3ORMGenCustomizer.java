package com.m7.wide.ejb3p.importschema;

import com.m7.wide.database.Database;
import com.m7.wide.orm.importschema.ORMGenCustomizer;
import com.m7.wide.orm.importschema.ORMGenTable;
import com.m7.wide.webapp.WebAppPlugin;

import java.io.File;

/**
 * The import-schema settings of the EJB3 persistence plugin: the JPA side of the generated
 * classes, which the templates read as $customizer.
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

    /**
     * Get the @Column annotation of a column: its name and the attributes whose value differs
     * from the JPA defaults (nullable, unique, length 255, precision and scale 0).
     */
    public String getColumnAnnotation(ORMGenTable.Column column)
    {
        StringBuilder sb = new StringBuilder("@Column(name = \"").append(column.getName()).append('"');
        if (!column.isNullable() && !column.isPrimaryKey())
        {
            sb.append(", nullable = false");
        }
        if (column.isUnique() && !column.isPrimaryKey())
        {
            sb.append(", unique = true");
        }
        if (column.getPropertyType().equals("String") && column.getSize() != 255)
        {
            sb.append(", length = ").append(column.getSize());
        }
        if (column.getPropertyType().equals("java.math.BigDecimal"))
        {
            sb.append(", precision = ").append(column.getSize()).append(", scale = ").append(column.getDecimalDigits());
        }
        return sb.append(')').toString();
    }
}
