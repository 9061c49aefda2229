// Stand-in for the host IDE's class com.m7.wide.mldoc.DocumentException: a document could not be created or read.
package com.m7.wide.mldoc;

public class DocumentException extends Exception
{
	public DocumentException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public DocumentException(Throwable cause)
	{
		super(cause);
	}
}
