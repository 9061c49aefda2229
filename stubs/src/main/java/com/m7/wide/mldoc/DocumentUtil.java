// Stand-in for the host IDE's class com.m7.wide.mldoc.DocumentUtil: a document's source as UTF-8 bytes.
package com.m7.wide.mldoc;

import java.nio.charset.StandardCharsets;

public class DocumentUtil
{
	public static byte[] getDocSourceBytes(Document document)
	{
		return document.getText().getBytes(StandardCharsets.UTF_8);
	}
}
