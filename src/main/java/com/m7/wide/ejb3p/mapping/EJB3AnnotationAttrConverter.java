package com.m7.wide.ejb3p.mapping;

import com.m7.wide.jwebapp.AnnotationAttrConverter;

/**
 * The JPA side of writing annotation members as tag attribute values: maps the
 * mapping format's tag names to JPA annotation member names and enum values to
 * their bare constants.
 */
public class EJB3AnnotationAttrConverter extends AnnotationAttrConverter
{
    /**
     * Get the annotation member name of a mapping attribute name:
     * <code>secondary-table</code> is <code>table</code>, other dashed names
     * become camel case (<code>mapped-by</code> is <code>mappedBy</code>).
     */
    @Override
    protected String getMemberName(String attrName)
    {
        if ("secondary-table".equals(attrName))
        {
            return "table";
        }
        StringBuilder sb = new StringBuilder();
        String[] parts = attrName.split("-");
        for (int i = 0; i < parts.length; i++)
        {
            sb.append(i == 0 ? parts[i] : Character.toUpperCase(parts[i].charAt(0)) + parts[i].substring(1));
        }
        return sb.toString();
    }

    /**
     * Enum values (<code>GenerationType.IDENTITY</code>) become their constant
     * (<code>IDENTITY</code>).
     */
    @Override
    protected String convertValue(String value)
    {
        int dot = value.lastIndexOf('.');
        if (dot > 0 && value.matches("([\\w$]+\\.)*[A-Z]\\w*\\.[A-Z_0-9]+"))
        {
            return value.substring(dot + 1);
        }
        return value;
    }
}
