// Stand-in for the host IDE's class com.m7.wide.orm.editor.ORMEditor: the mapping editor an ORM provider offers for a web app.
package com.m7.wide.orm.editor;

import com.m7.wide.webapp.WebApp;

public abstract class ORMEditor
{
	private final WebApp mWebApp;

	public ORMEditor(WebApp webApp)
	{
		mWebApp = webApp;
	}

	public WebApp getWebApp()
	{
		return mWebApp;
	}
}
