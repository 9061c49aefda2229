// Stand-in for the host IDE's class com.m7.wide.WideEnv: the IDE environment (file changes with workspace refresh, busy runs, form look).
package com.m7.wide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JComponent;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;

public class WideEnv
{
	private static final WideEnv ENV = new WideEnv();

	private final FormUIManager mFormUIManager = new FormUIManager();

	public static WideEnv getEnv()
	{
		return ENV;
	}

	public FormUIManager getFormUIManager()
	{
		return mFormUIManager;
	}

	public void createFolder(File folder) throws IOException
	{
		Files.createDirectories(folder.toPath());
		refreshPath(folder);
	}

	public void createFile(File file, InputStream content) throws IOException
	{
		try (InputStream in = content)
		{
			Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
			Files.copy(in, file.toPath());
		}
		refreshPath(file);
	}

	public void setFileContent(File file, InputStream content) throws IOException
	{
		try (InputStream in = content)
		{
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		refreshPath(file);
	}

	public void runBusy(Runnable runnable)
	{
		runnable.run();
	}

	public void refreshPath(File path)
	{
		if (!Platform.isRunning())
		{
			return;
		}
		for (File f = path.getAbsoluteFile(); f != null; f = f.getParentFile())
		{
			for (IContainer c : ResourcesPlugin.getWorkspace().getRoot().findContainersForLocationURI(f.toURI()))
			{
				if (c.exists())
				{
					try
					{
						c.refreshLocal(IResource.DEPTH_INFINITE, null);
					}
					catch (CoreException e)
					{
						LogMgr.getUnhandledExceptionLogger().error("WideEnv.refreshPath " + path, e);
					}
					return;
				}
			}
		}
	}

	public static class FormUIManager
	{
		public JComponent adapt(JComponent component)
		{
			component.setOpaque(false);
			return component;
		}
	}
}
