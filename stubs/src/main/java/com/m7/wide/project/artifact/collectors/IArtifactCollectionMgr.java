// Stand-in for the host IDE's interface com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr: collects the artifacts and type references of documents.
package com.m7.wide.project.artifact.collectors;

import com.m7.wide.project.artifact.ArtifactRefLocation;

public interface IArtifactCollectionMgr
{
	Object getContextProperty(String name);

	ArtifactRefLocation addTypeReference(Object artifact, String typeName, Object url, Object range, boolean strong);
}
