// Stand-in for the host IDE's class com.m7.wide.doceditor.marker.MarkerUtil: opens source locations of data types.
package com.m7.wide.doceditor.marker;

import com.m7.wide.Marker;
import com.m7.wide.webapp.DataType;

public class MarkerUtil
{
	public static void openFieldMarker(DataType type, String fieldName)
	{
		Marker marker = type.getMarker();
		if (marker != null)
			marker.open();
	}
}
