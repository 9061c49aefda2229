// Stand-in for the host IDE's class com.m7.wide.mldoc.ElementMessage: the message types of element validation (FileMessage types).
package com.m7.wide.mldoc;

public class ElementMessage
{
	public static final int ERROR = 0;
	public static final int WANNABE_ERROR = 1;
}
