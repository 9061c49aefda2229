// Stand-in for the host IDE's class com.m7.wide.orm.queryeditor.ORMQueryEditorPart: an editor part with a query text, a run action and the result rows and SQL.
package com.m7.wide.orm.queryeditor;

import com.m7.wide.LogMgr;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPlugin;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.EditorPart;

public abstract class ORMQueryEditorPart extends EditorPart
{
	private WebApp mWebApp;
	private String mQuery = "";
	private String mResultText = "";
	private Text mQueryText;
	private Text mResultArea;
	private List mTouchedRows;
	private List<String> mTouchedStrings;

	protected abstract QueryResult executeQuery(String ejbQl, WebApp webApp);

	protected abstract IAction getQueryAction();

	protected abstract String getAllowedPluginType();

	public void init(IEditorSite site, IEditorInput input)
	{
		if (site != null)
		{
			setSite(site);
		}
		setInput(input);
		if (input != null)
		{
			setPartName(input.getName());
			mWebApp = input.getAdapter(WebApp.class);
		}
	}

	public void createPartControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		ToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
		ActionContributionItem item = new ActionContributionItem(getQueryAction());
		item.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		toolBar.add(item);
		toolBar.createControl(composite);

		SashForm sash = new SashForm(composite, SWT.VERTICAL);
		sash.setLayoutData(new GridData(GridData.FILL_BOTH));
		mQueryText = new Text(sash, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		mQueryText.setText(mQuery);
		mResultArea = new Text(sash, SWT.MULTI | SWT.BORDER | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		mResultArea.setText(mResultText);
		sash.setWeights(new int[] { 1, 2 });
	}

	public void executeQuery()
	{
		if (mQueryText != null && !mQueryText.isDisposed())
		{
			mQuery = mQueryText.getText();
		}
		String ejbQl = mQuery.trim();
		WebAppPlugin plugin = mWebApp == null ? null : mWebApp.getPlugin(getAllowedPluginType());
		if (ejbQl.isEmpty())
		{
			showResult("No query.");
		}
		else if (plugin == null || !plugin.isEnabled())
		{
			showResult("The project does not support these queries (" + getAllowedPluginType() + ").");
		}
		else if (!build())
		{
			showResult("The project does not build.");
		}
		else
		{
			QueryResult result = executeQuery(ejbQl, mWebApp);
			showResult(result == null ? "The query cannot be run in this project." : format(result));
		}
	}

	public void setQueryText(String query)
	{
		mQuery = query == null ? "" : query;
		if (mQueryText != null && !mQueryText.isDisposed())
		{
			mQueryText.setText(mQuery);
		}
	}

	public String getResultText()
	{
		return mResultText;
	}

	protected List<String> touch(ClassLoader loader, List rows)
	{
		List<String> strings = new ArrayList<>();
		for (Object row : rows)
		{
			strings.add(row instanceof Object[] ? Arrays.deepToString((Object[]) row) : render(row, 2));
		}
		mTouchedRows = rows;
		mTouchedStrings = strings;
		return strings;
	}

	private boolean build()
	{
		try
		{
			return !(mWebApp instanceof JavaWebApp) || ((JavaWebApp) mWebApp).build();
		}
		catch (IOException e)
		{
			LogMgr.getUnhandledExceptionLogger().error(e);
			return false;
		}
	}

	private static String render(Object o, int depth)
	{
		ClassLoader cl = o == null ? null : o.getClass().getClassLoader();
		if (depth == 0 || cl == null || cl == ClassLoader.getPlatformClassLoader() || o instanceof Collection
			|| o instanceof Map)
		{
			return String.valueOf(o);
		}
		Class<?> c = o.getClass();
		while (c.getName().contains("$$"))
		{
			c = c.getSuperclass();
		}
		StringBuilder sb = new StringBuilder(c.getSimpleName()).append('{');
		try
		{
			for (PropertyDescriptor p : Introspector.getBeanInfo(c, Object.class).getPropertyDescriptors())
			{
				if (p.getReadMethod() != null)
				{
					sb.append(sb.charAt(sb.length() - 1) == '{' ? "" : ", ").append(p.getName()).append('=')
						.append(render(p.getReadMethod().invoke(o), depth - 1));
				}
			}
		}
		catch (ReflectiveOperationException | IntrospectionException e)
		{
			return String.valueOf(o);
		}
		return sb.append('}').toString();
	}

	private String format(QueryResult result)
	{
		StringBuilder sb = new StringBuilder();
		if (result.getError() != null)
		{
			sb.append("Error:");
			for (Throwable t = result.getError(); t != null; t = t.getCause() == t ? null : t.getCause())
			{
				sb.append("\n  ").append(t);
			}
			sb.append('\n');
		}
		else
		{
			List rows = result.getRows();
			List<String> strings = rows == mTouchedRows ? mTouchedStrings : touch(null, rows);
			sb.append(rows.size()).append(rows.size() == 1 ? " row\n" : " rows\n");
			for (String s : strings)
			{
				sb.append(s).append('\n');
			}
		}
		if (result.getSqls() != null)
		{
			for (String sql : result.getSqls())
			{
				sb.append("SQL: ").append(sql).append('\n');
			}
		}
		mTouchedRows = null;
		mTouchedStrings = null;
		return sb.toString();
	}

	private void showResult(String text)
	{
		mResultText = text;
		if (mResultArea != null && !mResultArea.isDisposed())
		{
			mResultArea.setText(text);
		}
	}

	public void setFocus()
	{
		if (mQueryText != null && !mQueryText.isDisposed())
		{
			mQueryText.setFocus();
		}
	}

	public void doSave(IProgressMonitor monitor)
	{
	}

	public void doSaveAs()
	{
	}

	public boolean isDirty()
	{
		return false;
	}

	public boolean isSaveAsAllowed()
	{
		return false;
	}
}
