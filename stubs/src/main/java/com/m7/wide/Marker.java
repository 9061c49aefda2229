// Stand-in for the host IDE's type com.m7.wide.Marker: a location that can be opened for the user.
package com.m7.wide;

public interface Marker
{
	void open();
}
