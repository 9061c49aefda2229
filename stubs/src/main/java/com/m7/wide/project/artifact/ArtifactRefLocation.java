// Stand-in for the host IDE's class com.m7.wide.project.artifact.ArtifactRefLocation: a recorded reference to a type, shown or hidden.
package com.m7.wide.project.artifact;

public class ArtifactRefLocation
{
	private final String mTypeName;
	private boolean mVisible = true;

	public ArtifactRefLocation(String typeName)
	{
		mTypeName = typeName;
	}

	public String getTypeName()
	{
		return mTypeName;
	}

	public boolean isVisible()
	{
		return mVisible;
	}

	public void setVisible(boolean visible)
	{
		mVisible = visible;
	}
}
