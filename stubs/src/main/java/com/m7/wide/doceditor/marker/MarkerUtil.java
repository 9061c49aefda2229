// Stand-in for the host IDE's class com.m7.wide.doceditor.marker.MarkerUtil: opens source locations of data types and their fields.
package com.m7.wide.doceditor.marker;

import com.m7.util.UrlUtil;
import com.m7.wide.Marker;
import com.m7.wide.UrlMarker;
import com.m7.wide.webapp.DataType;

import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkerUtil
{
	public static void openFieldMarker(DataType type, String fieldName)
	{
		Marker marker = type.getMarker();
		if (marker instanceof UrlMarker && fieldName != null)
		{
			UrlMarker typeMarker = (UrlMarker) marker;
			try
			{
				String source = Files.readString(UrlUtil.getUrlFile(typeMarker.getUrl()).toPath());
				Matcher m = Pattern.compile("\\b" + Pattern.quote(fieldName) + "\\s*[;=,]").matcher(source);
				if (m.find(typeMarker.getOffset()))
					marker = new UrlMarker(typeMarker.getUrl(), m.start(), fieldName.length(), null);
			}
			catch (IOException e)
			{
			}
		}
		if (marker != null)
			marker.open();
	}
}
