package com.m7.wide.ejb3p.importjava;

import com.m7.util.TypeUtil;
import com.m7.wide.LogMgr;
import com.m7.wide.database.DatabaseColumn;
import com.m7.wide.ejb3p.mapping.EJB3EntityElem;
import com.m7.wide.ejb3p.mapping.EJB3EntityPropertyElem;
import com.m7.wide.ejb3p.mapping.EJB3MappingUtil;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.NestedTagAttrUtil;
import com.m7.wide.mldoc.xml.TagPath;
import com.m7.wide.orm.importjava.ImportJavaMapper;
import com.m7.wide.orm.mapping.EntityPropertyElem;
import com.m7.wide.orm.mapping.EntityRefPropertyElem;
import com.m7.wide.webapp.DataType;

import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

public class EJB3ImportJavaMapper extends ImportJavaMapper
{
    public EJB3ImportJavaMapper(EJB3EntityElem entityTag, String pkProp)
    {
        super(entityTag, pkProp);
    }



    /**
     * Returns a string describing how the specified property is mapped. For reference properties
     * this may be <code>null</code> if no mapping information is present.
     */
    public String getMappingDisplayStr(EntityPropertyElem epe)
    {
        String displayStr = null;
        if (epe instanceof EntityRefPropertyElem) {
            String mappedBy = ElementUtil.getTagText(new TagPath("mapped-by"), epe);
            if (mappedBy != null) {
                displayStr = "Mapped By " + mappedBy;
            } else {
                String joinTable = ElementUtil.getTagText(new TagPath("join-table/name"), epe);
                if (joinTable != null) {
                    displayStr = joinTable + " join table";
                } else {
                    String joinColumn =
                        ElementUtil.getTagText(new TagPath("join-column/name"), epe);
                    String refJoinColumn =
                        ElementUtil.getTagText(
                                new TagPath("join-column/referenced-column-name"),
                                epe);
                    if (joinColumn != null && refJoinColumn != null) {
                        displayStr = "Join " + joinColumn + " and " + refJoinColumn;
                    } else if (joinColumn != null) {
                        displayStr = joinColumn;
                    }
                }
            }
        } else {
            displayStr = ElementUtil.getTagText(new TagPath("column/name"), epe);
            if (displayStr == null) {
                displayStr = epe.getBeanPropertyName();
            }
        }
        return displayStr;
    }



    @Override
    protected EntityPropertyElem mapProperty(DataType.Field field, boolean isId)
    {
        String propName = field.getName();
        DatabaseColumn column = computeDefaultCol(propName);
        String tagName;
        if (isId) {
            tagName = "id";
        } else {
            tagName = "basic";
        }
        EJB3EntityPropertyElem spe =
            (EJB3EntityPropertyElem) getEntityTag().getDocument().createTagElement(null, tagName);
        spe.setBeanPropertyName(propName);
        if (column != null) {
            Map map = EJB3MappingUtil.getColumnAttributes(column, false, "column");
            if (!map.isEmpty()) {
                NestedTagAttrUtil.setAttributeValues(spe, map);
            }
        }
        try {
            if (isId && column != null && column.isAutoIncrement()) {
                NestedTagAttrUtil.setAttributeValue(spe, "@generated-value/strategy",
                        new AttributeValue("IDENTITY"));
            }
        } catch (SQLException ex) {
            LogMgr.getUnhandledExceptionLogger().error("mapProperty", ex);
        }
        return spe;
    }



    @Override
    protected EntityPropertyElem mapManyToOne(DataType.Field field)
    {
        EntityRefPropertyElem erpe =
            (EntityRefPropertyElem) getEntityTag().getDocument().createTagElement(null,
                    "many-to-one");
        erpe.setBeanPropertyName(field.getName());
        erpe.setRefEntityClassName(field.getType().getName());
        return erpe;
    }



    @Override
    protected EntityPropertyElem mapOneToMany(DataType.Field field)
    {
        DataType dt = field.getType();
        if (dt.isArray()) {
            return mapProperty(field, false);
        }
        String collectionElemType = null;
        DataType compType = dt.getComponentType();
        if (compType != null) {
            collectionElemType = compType.getName();
            if (TypeUtil.isPrimitive(collectionElemType) || collectionElemType.startsWith("java.")) {
                return mapProperty(field, false);
            }
        }
        EntityRefPropertyElem erpe = (EntityRefPropertyElem) getEntityTag().getDocument().createTagElement(null,
                "one-to-many");
        erpe.setBeanPropertyName(field.getName());
        if (collectionElemType != null) {
            erpe.setRefEntityClassName(collectionElemType);
            DataType refType = EJB3MappingUtil.getReferencedEntityType(erpe, false);
            if (refType != null) {
                // If there's only one mapped by property, use it.
                Set propNames = EJB3MappingUtil.getMappedByList(getEntityTag().getBeanClassName(), refType, false);
                if (propNames.size() == 1) {
                    ElementUtil.setTagText(new TagPath("mapped-by"), erpe, (String) propNames.iterator().next());
                }
            }
        }
        return erpe;
    }
}
