// Stand-in for the host IDE's class com.m7.wide.orm.mapping.EntityRefPropertyElem: the mapping tag of a relationship property (a reference to another entity).
package com.m7.wide.orm.mapping;

import com.m7.wide.LogMgr;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.orm.ORMConfigurator;
import com.m7.wide.orm.ORMPlugin;
import com.m7.wide.orm.ORMProvider;
import com.m7.wide.project.artifact.collectors.IArtifactCollectionMgr;
import com.m7.wide.webapp.WebApp;

import java.net.URL;
import java.util.Collections;

public abstract class EntityRefPropertyElem extends EntityPropertyElem
{
	public EntityRefPropertyElem(Document doc)
	{
		super(doc);
	}

	public abstract String getRefEntityClassName();

	public abstract void setRefEntityClassName(String className);

	public abstract boolean isManyToOne();

	public abstract boolean isOneToOne();

	public abstract boolean isOneToMany();

	public abstract boolean isManyToMany();

	public String getRefEntityTableName()
	{
		String className = getRefEntityClassName();
		if (className == null)
		{
			return null;
		}
		EntityElem entity = findEntity(className);
		String tableName = entity == null ? null : entity.getTableName(true);
		return tableName != null ? tableName : className.substring(className.lastIndexOf('.') + 1);
	}

	public void collectArtifacts(IArtifactCollectionMgr mgr)
	{
	}

	private EntityElem findEntity(String className)
	{
		WebApp webApp = getDocument().getWebApp();
		ORMPlugin plugin = webApp == null ? null : (ORMPlugin) webApp.getPlugin("com.m7.webapp.plugin.orm");
		ORMProvider provider = plugin == null ? null : plugin.getORMProvider();
		ORMConfigurator configurator = provider == null ? null : provider.getConfigurator();
		URL url = configurator == null ? null : configurator.getDocUrlFromClass(className);
		if (url == null)
		{
			return null;
		}
		try
		{
			TagElem root = DocumentFactory.createDocument(url, null, webApp, false).getRootTag();
			for (TagElem tag : root == null ? Collections.<TagElem>emptyList() : root.getChildTags())
			{
				if (tag instanceof EntityElem)
				{
					return (EntityElem) tag;
				}
			}
		}
		catch (Exception e)
		{
			LogMgr.getUnhandledExceptionLogger().error("EntityRefPropertyElem: no mapping for " + className, e);
		}
		return null;
	}
}
