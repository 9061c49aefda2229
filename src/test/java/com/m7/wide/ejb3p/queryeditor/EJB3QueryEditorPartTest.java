/*
 * Runs EJB-QL through EJB3QueryEditorPart against a freshly built test project backed by an
 * in-memory H2 database. run writes the project's classpath, persistence unit, seed SQL and a
 * Customer entity, builds the project, and hands the query to executeQuery. The tests then read
 * the rows, the generated SQL or the error from the QueryResult.
 */
package com.m7.wide.ejb3p.queryeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m7.wide.ejb3p.TestProjects;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.orm.queryeditor.QueryResult;

import java.io.File;

import org.junit.jupiter.api.Test;

public class EJB3QueryEditorPartTest
{
	private static QueryResult run(String ejbQl) throws Exception
	{
		StringBuilder classpath = new StringBuilder("<classpath><classpathentry kind=\"src\" path=\"src\"/>");
		// target/user-lib, relative to the working directory, must exist: otherwise listFiles
		// gives null and the loop throws NullPointerException. Each jar found there goes on the
		// project classpath by its absolute path.
		for (File jar : new File("target/user-lib").listFiles())
		{
			classpath.append("<classpathentry kind=\"lib\" path=\"").append(jar.getAbsolutePath()).append("\"/>");
		}
		// hbm2ddl.auto=create makes Hibernate create the CUSTOMER table at startup and run
		// import.sql from the classpath root, so the table starts with the two rows Ann and Bob.
		JavaWebApp webApp = (JavaWebApp)TestProjects.create(".classpath",
			classpath + "<classpathentry kind=\"output\" path=\"classes\"/></classpath>",
			"src/META-INF/persistence.xml", "<persistence xmlns=\"http://java.sun.com/xml/ns/persistence\""
				+ " version=\"1.0\"><persistence-unit name=\"shop\"><class>shop.Customer</class><properties>"
				+ "<property name=\"hibernate.connection.url\" value=\"jdbc:h2:mem:shop\"/>"
				+ "<property name=\"hibernate.dialect\" value=\"org.hibernate.dialect.H2Dialect\"/>"
				+ "<property name=\"hibernate.hbm2ddl.auto\" value=\"create\"/></properties></persistence-unit>"
				+ "</persistence>",
			"src/import.sql", "insert into CUSTOMER values (1, 'Ann')\ninsert into CUSTOMER values (2, 'Bob')\n",
			"src/shop/Customer.java", "package shop; @javax.persistence.Entity"
				+ " @javax.persistence.Table(name = \"CUSTOMER\")"
				+ " public class Customer { @javax.persistence.Id public int id; public String name; }");
		assertTrue(webApp.build());
		return new EJB3QueryEditorPart().executeQuery(ejbQl, webApp);
	}

	@Test
	public void runsTheQueryAndGivesRowsAndSql() throws Exception
	{
		QueryResult result = run("select c from Customer c where c.name = 'Bob'");
		assertNull(result.getError());
		assertEquals(1, result.getRows().size());
		// Compared by class name because shop.Customer exists only in the built project, not on
		// the test's own classpath.
		assertEquals("shop.Customer", result.getRows().get(0).getClass().getName());
		assertEquals(1, result.getSqls().length);
		// matches needs the whole string to fit: .* leaves the column list open, while the table,
		// its alias and the inline literal 'Bob' must appear exactly as written.
		assertTrue(result.getSqls()[0].matches("select .* from CUSTOMER customer0_ where customer0_.name='Bob'"),
			result.getSqls()[0]);
	}

	@Test
	public void givesHibernatesErrorForAnUnknownEntity() throws Exception
	{
		QueryResult result = run("select c from Custmer c");
		assertNull(result.getRows());
		// The misspelled entity makes Hibernate's message, found on the error's cause, name
		// Custmer as not mapped, and no rows come back.
		assertTrue(result.getError().getCause().getMessage().contains("Custmer is not mapped"));
	}
}
