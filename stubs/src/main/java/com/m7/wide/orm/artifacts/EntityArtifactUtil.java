// Stand-in for the host IDE's class com.m7.wide.orm.artifacts.EntityArtifactUtil: checks and records references from a mapping to entity classes.
package com.m7.wide.orm.artifacts;

import com.m7.wide.mldoc.ElementMessage;
import com.m7.wide.mldoc.Range;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.webapp.WebApp;

import java.util.List;

public class EntityArtifactUtil
{
	public static boolean validateEntityRef(TagElem elem, String entityClassName, List errors)
	{
		WebApp webApp = elem.getDocument().getWebApp();
		if (webApp == null || !webApp.getDataType(entityClassName, null).isUnknown())
		{
			return true;
		}
		errors.add(elem.createErrorMessage("The entity class " + entityClassName + " cannot be found.",
			ElementMessage.ERROR));
		return false;
	}

	public static void collectEntityRef(String entityClassName, Range range, IArtifactCollectionMgr mgr)
	{
		EntityArtifact artifact = (EntityArtifact) mgr.getContextProperty("entity-artifact");
		mgr.addTypeReference(artifact, entityClassName, artifact == null ? null : artifact.getUrl(), range, true);
	}
}
