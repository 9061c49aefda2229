// Stand-in for the host IDE's class com.m7.wide.orm.importjava.ImportJavaMapper: maps the properties of a Java class to the property tags of its entity tag.
package com.m7.wide.orm.importjava;

import com.m7.util.TypeUtil;
import com.m7.wide.LogMgr;
import com.m7.wide.database.Database;
import com.m7.wide.database.DatabaseColumn;
import com.m7.wide.database.DatabaseTable;
import com.m7.wide.jwebapp.JavaDataType;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;
import com.m7.wide.orm.ORMPlugin;
import com.m7.wide.orm.ORMProvider;
import com.m7.wide.orm.config.ConfigConnectionInfo;
import com.m7.wide.orm.mapping.EntityElem;
import com.m7.wide.orm.mapping.EntityPropertyElem;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.WebApp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class ImportJavaMapper
{
	private final EntityElem mEntityTag;
	private final String mPkPropName;
	private DatabaseTable mTable;
	private boolean mTableRead;

	public ImportJavaMapper(EntityElem entityTag, String pkPropName)
	{
		mEntityTag = entityTag;
		mPkPropName = pkPropName;
	}

	public EntityElem getEntityTag()
	{
		return mEntityTag;
	}

	public abstract String getMappingDisplayStr(EntityPropertyElem epe);

	protected abstract EntityPropertyElem mapProperty(DataType.Field field, boolean isId);

	protected abstract EntityPropertyElem mapManyToOne(DataType.Field field);

	protected abstract EntityPropertyElem mapOneToMany(DataType.Field field);

	public List<EntityPropertyElem> mapProperties()
	{
		List<EntityPropertyElem> tags = new ArrayList<>();
		DataType dataType = mEntityTag.getDataType();
		if (dataType == null)
		{
			return tags;
		}
		for (Object o : dataType.getFields())
		{
			DataType.Field field = (DataType.Field) o;
			if (field instanceof JavaDataType.JavaField && ((JavaDataType.JavaField) field).isInherited())
			{
				continue;
			}
			EntityPropertyElem tag = map(field);
			if (tag != null)
			{
				XmlDocumentUtil.insertTag(tag, mEntityTag, null);
				tags.add(tag);
			}
		}
		return tags;
	}

	protected DatabaseColumn computeDefaultCol(String propName)
	{
		try
		{
			DatabaseTable table = getTable();
			return table == null ? null : table.getColumn(propName);
		}
		catch (SQLException e)
		{
			LogMgr.getUnhandledExceptionLogger().error("ImportJavaMapper.computeDefaultCol " + propName, e);
			return null;
		}
	}

	public EntityPropertyElem map(DataType.Field field)
	{
		DataType type = field.getType();
		if (field.getName().equals(mPkPropName))
		{
			return mapProperty(field, true);
		}
		if (type.isArray() || type.getComponentType() != null)
		{
			return mapOneToMany(field);
		}
		String name = type.getName();
		boolean simple = TypeUtil.isPrimitive(name) || name.startsWith("java.") || type.isString() || type.isNumeric()
			|| type.isDate() || type.isBoolean();
		return simple || type.isUnknown() ? mapProperty(field, false) : mapManyToOne(field);
	}

	private DatabaseTable getTable() throws SQLException
	{
		if (!mTableRead)
		{
			mTableRead = true;
			WebApp webApp = mEntityTag.getDocument().getWebApp();
			ORMPlugin plugin = webApp == null ? null : (ORMPlugin) webApp.getPlugin("com.m7.webapp.plugin.orm");
			ORMProvider provider = plugin == null ? null : plugin.getORMProvider();
			ConfigConnectionInfo info = provider == null || provider.getConfigurator() == null ? null
				: provider.getConfigurator().getConnectionInfo();
			String tableName = mEntityTag.getTableName(true);
			if (info != null && tableName != null)
			{
				Database database = new Database(info);
				try
				{
					mTable = database.getTable(info.getDefaultSchema(), tableName);
				}
				finally
				{
					database.close();
				}
			}
		}
		return mTable;
	}
}
