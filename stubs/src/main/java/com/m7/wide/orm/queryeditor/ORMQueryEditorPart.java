// Stand-in for the host IDE's class com.m7.wide.orm.queryeditor.ORMQueryEditorPart: an editor part with a query text, a run action and the result rows and SQL.
package com.m7.wide.orm.queryeditor;

import com.m7.wide.webapp.WebApp;
import com.m7.wide.webapp.WebAppPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
			strings.add(row instanceof Object[] ? Arrays.deepToString((Object[]) row) : String.valueOf(row));
		}
		mTouchedRows = rows;
		mTouchedStrings = strings;
		return strings;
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
