/*
 * Runs the new-tutorial-project action and checks the result on disk and in the model: the project
 * is open, and its folder holds the classpath file, a JPA API jar and the Order source. The test
 * also checks that the EJB3 persistence plugin of the project's first web app is enabled and maps
 * exactly tutorial.Customer and tutorial.Order.
 */
package com.m7.wide.ejb3p.newwizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m7.wide.ejb3p.EJB3PersistencePlugin;
import com.m7.wide.ejb3p.TestProjects;
import com.m7.wide.project.WebProject;

import java.io.File;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;

public class NewTutorialProjectTest
{
	@Test
	public void createsTheTutorialProject() throws Exception
	{
		TestProjects.create();
		NewTutorialProject action = new NewTutorialProject();
		action.run();
		IProject project = action.getCreatedProject();
		assertTrue(project.isOpen());
		File folder = project.getLocation().toFile();
		for (String path : new String[] { ".classpath", "lib/hibernate-jpa-2.0-api-1.0.1.Final.jar", "src/tutorial/Order.java" })
		{
			// The path is passed as the failure message, so a failing run names the missing file.
			assertTrue(new File(folder, path).isFile(), path);
		}
		EJB3PersistencePlugin plugin = (EJB3PersistencePlugin)WebProject.getWebProject(project).getWebApp(0)
			.getPlugin(EJB3PersistencePlugin.PLUGIN_TYPE);
		assertTrue(plugin.isEnabled());
		// Set.of equality ignores order, but it needs computeMappingClasses to return a Set that
		// holds just these two names.
		assertEquals(Set.of("tutorial.Customer", "tutorial.Order"), plugin.getConfigurator().computeMappingClasses());
	}
}
