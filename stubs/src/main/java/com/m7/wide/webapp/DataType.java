// Stand-in for the host IDE's class com.m7.wide.webapp.DataType: a Java type as seen by the editors (name, kind, fields).
package com.m7.wide.webapp;

import com.m7.wide.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DataType
{
	private static final Set<String> STRINGS = Set.of("java.lang.String", "char", "java.lang.Character");
	private static final Set<String> NUMBERS = Set.of("byte", "short", "int", "long", "float", "double",
		"java.lang.Byte", "java.lang.Short", "java.lang.Integer", "java.lang.Long", "java.lang.Float", "java.lang.Double",
		"java.lang.Number", "java.math.BigDecimal", "java.math.BigInteger");
	private static final Set<String> DATES = Set.of("java.util.Date", "java.util.Calendar", "java.sql.Date",
		"java.sql.Time", "java.sql.Timestamp", "java.time.LocalDate", "java.time.LocalTime", "java.time.LocalDateTime",
		"java.time.OffsetDateTime", "java.time.OffsetTime", "java.time.ZonedDateTime", "java.time.Instant");
	private static final Set<String> BOOLEANS = Set.of("boolean", "java.lang.Boolean");

	private final String mName;
	private final DataType mComponentType;
	private boolean mPropertyAccess;
	private List mFields;

	public DataType(String name)
	{
		this(name, null);
	}

	public DataType(String name, DataType componentType)
	{
		mName = name;
		if (componentType == null && name.endsWith("[]"))
		{
			componentType = new DataType(name.substring(0, name.length() - 2));
		}
		mComponentType = componentType;
	}

	public String getName()
	{
		return mName;
	}

	public boolean isArray()
	{
		return mName.endsWith("[]");
	}

	public DataType getComponentType()
	{
		return mComponentType;
	}

	public List getFields()
	{
		if (mFields == null)
		{
			mFields = loadFields();
		}
		return mFields;
	}

	public Field getField(String name)
	{
		for (Object o : getFields())
		{
			if (((Field) o).getName().equals(name))
			{
				return (Field) o;
			}
		}
		return null;
	}

	public void setPropertyAccess(boolean propertyAccess)
	{
		if (propertyAccess != mPropertyAccess)
		{
			mPropertyAccess = propertyAccess;
			mFields = null;
		}
	}

	protected boolean isPropertyAccess()
	{
		return mPropertyAccess;
	}

	protected List loadFields()
	{
		return new ArrayList();
	}

	public boolean isUnknown()
	{
		return false;
	}

	public boolean isString()
	{
		return STRINGS.contains(mName);
	}

	public boolean isNumeric()
	{
		return NUMBERS.contains(mName);
	}

	public boolean isDate()
	{
		return DATES.contains(mName);
	}

	public boolean isBoolean()
	{
		return BOOLEANS.contains(mName);
	}

	public String getDisplayName(boolean shortName)
	{
		String name = shortName ? mName.substring(mName.lastIndexOf('.') + 1) : mName;
		if (!isArray() && mComponentType != null)
		{
			name += "<" + mComponentType.getDisplayName(shortName) + ">";
		}
		return name;
	}

	public Marker getMarker()
	{
		return null;
	}

	@Override
	public String toString()
	{
		return getDisplayName(false);
	}

	public static class Field
	{
		private final String mName;
		private final DataType mType;

		public Field(String name, DataType type)
		{
			mName = name;
			mType = type;
		}

		public String getName()
		{
			return mName;
		}

		public DataType getType()
		{
			return mType;
		}
	}
}
