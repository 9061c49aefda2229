// Stand-in for the host IDE's class com.m7.wide.mldoc.Range: an offset/length pair in a source text.
package com.m7.wide.mldoc;

public class Range
{
	public int mOffset;
	public int mLength;

	public Range()
	{
	}

	public Range(int offset, int length)
	{
		mOffset = offset;
		mLength = length;
	}
}
