package com.m7.wide.ejb3p;

import com.m7.wide.eclipse.HostPlatform;
import com.m7.wide.project.WebProject;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Test helper: one platform launch per JVM and user projects made in temporary folders.
 */
public class TestProjects
{
	private static Path sWork;

	/**
	 * Create a project folder with a src folder, a .classpath (with the jars of target/lib) and the given files, and open it.
	 * 
	 * @param files pairs of (path relative to the project, content)
	 */
	public static WebApp create(String... files) throws Exception
	{
		if (sWork == null)
		{
			sWork = Files.createTempDirectory("ejb3p-host");
			HostPlatform.start(sWork);
		}
		Path folder = Files.createTempDirectory(sWork, "project");
		StringBuilder libs = new StringBuilder();
		for (File jar : new File("target/lib").listFiles())
		{
			libs.append("<classpathentry kind=\"lib\" path=\"" + jar.getAbsolutePath() + "\"/>");
		}
		write(folder.toFile(), ".classpath", "<classpath><classpathentry kind=\"src\" path=\"src\"/>" + libs
			+ "<classpathentry kind=\"output\" path=\"classes\"/></classpath>");
		for (int i = 0; i < files.length; i += 2)
		{
			write(folder.toFile(), files[i], files[i + 1]);
		}
		return WebProject.getWebProject(HostPlatform.openProject(folder.toFile())).getWebApp(0);
	}

	public static File write(File folder, String path, String content) throws IOException
	{
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), content);
		return file;
	}
}
