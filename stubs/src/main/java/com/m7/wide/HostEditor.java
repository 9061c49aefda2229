// Stand-in for the host IDE's type com.m7.wide.HostEditor: the editor window hosting a document editor (type only).
package com.m7.wide;

public interface HostEditor
{
}
