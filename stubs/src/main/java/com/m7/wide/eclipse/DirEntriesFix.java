// Stand-in for the host IDE's start-up (class com.m7.wide.eclipse.DirEntriesFix, used by HostPlatform): lists the entries of folder bundles correctly under Atomos 1.0.0.
package com.m7.wide.eclipse;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleException;
import org.osgi.framework.connect.ConnectContent;
import org.osgi.framework.connect.ConnectModule;
import org.osgi.framework.connect.ModuleConnector;

final class DirEntriesFix implements ModuleConnector
{
	private final ModuleConnector mDelegate;

	DirEntriesFix(ModuleConnector delegate)
	{
		mDelegate = delegate;
	}

	@Override
	public void initialize(File storage, Map<String, String> config)
	{
		mDelegate.initialize(storage, config);
	}

	@Override
	public Optional<BundleActivator> newBundleActivator()
	{
		return mDelegate.newBundleActivator();
	}

	@Override
	public Optional<ConnectModule> connect(String location) throws BundleException
	{
		return mDelegate.connect(location).map(m -> () -> fix(m.getContent()));
	}

	private static ConnectContent fix(ConnectContent content)
	{
		if (!content.getClass().getName().equals("org.apache.felix.atomos.impl.content.ConnectContentFile"))
		{
			return content;
		}
		Path root;
		try
		{
			Field f = content.getClass().getDeclaredField("root");
			f.setAccessible(true);
			root = ((File) f.get(content)).toPath();
		}
		catch (ReflectiveOperationException e)
		{
			return content;
		}
		return new ConnectContent()
		{
			@Override
			public Optional<Map<String, String>> getHeaders()
			{
				return content.getHeaders();
			}

			@Override
			public Optional<ConnectEntry> getEntry(String path)
			{
				return content.getEntry(path);
			}

			@Override
			public Optional<ClassLoader> getClassLoader()
			{
				return content.getClassLoader();
			}

			@Override
			public void open() throws IOException
			{
				content.open();
			}

			@Override
			public void close() throws IOException
			{
				content.close();
			}

			@Override
			public Iterable<String> getEntries() throws IOException
			{
				try (Stream<Path> s = Files.walk(root))
				{
					return s.filter(p -> !p.equals(root)).map(p ->
					{
						String name = root.relativize(p).toString().replace(File.separatorChar, '/');
						return Files.isDirectory(p) ? name + '/' : name;
					}).collect(Collectors.toList());
				}
			}
		};
	}
}
