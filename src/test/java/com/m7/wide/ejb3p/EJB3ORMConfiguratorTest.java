/*
 * Exercises the JPA configurator against a real persistence.xml on disk. It covers listing, adding
 * and deleting class entries, reading properties with a fallback to the provider's own properties
 * file, and the validation messages for class entries. Each test builds a fresh project through
 * TestProjects. Results are read back from the configurator or from the raw file text, so the
 * expected strings also pin down the exact indentation and line breaks that edits produce.
 */
package com.m7.wide.ejb3p;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.m7.wide.FileMessage;
import com.m7.wide.doceditor.DocRetriever;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

public class EJB3ORMConfiguratorTest
{
	/**
	 * HEAD ends right after the last class line and TAIL starts at the properties block, so the
	 * expected file after an edit is built by putting lines between them; the comment and the
	 * trailing other element check that content outside the class list survives edits.
	 */
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<persistence>\n    <!-- shop -->\n"
		+ "    <persistence-unit name=\"shop\">\n        <provider>p.P</provider>\n        <class>shop.Order</class>\n";
	private static final String TAIL = "        <properties>\n            <property name=\"a\" value=\"1\"/>\n"
		+ "        </properties>\n    </persistence-unit>\n    <other/>\n</persistence>\n";

	private static String read(WebApp webApp) throws Exception
	{
		return Files.readString(new File(webApp.getProject().getProjectFolder(), "src/META-INF/persistence.xml").toPath());
	}

	@Test
	public void listsAddsAndDeletesMappedClasses() throws Exception
	{
		WebApp webApp = TestProjects.create("src/META-INF/persistence.xml", HEAD + TAIL);
		EJB3ORMConfigurator configurator = EJB3ORMProviderTest.configurator(webApp);
		assertEquals(Set.of("shop.Order"), configurator.computeMappingClasses());

		// shop.Order is already listed, so only Item and Customer are expected to be written, in
		// the order given, after the existing class line.
		configurator.addMappingClasses(Arrays.asList("shop.Item", "shop.Order", "shop.Customer"));
		assertEquals(HEAD + "        <class>shop.Item</class>\n        <class>shop.Customer</class>\n" + TAIL, read(webApp));
		// The TreeSet sorts the result, so the check does not depend on the iteration order of the
		// returned set.
		assertEquals("[shop.Customer, shop.Item, shop.Order]", new TreeSet(configurator.computeMappingClasses()).toString());

		configurator.deleteMappingClass("shop.Order");
		// Only the Order line goes; the two lines added above stay where they were.
		assertEquals(HEAD.replace("        <class>shop.Order</class>\n", "") + "        <class>shop.Item</class>\n"
			+ "        <class>shop.Customer</class>\n" + TAIL, read(webApp));
	}

	@Test
	public void fallsBackToTheProviderForProperties() throws Exception
	{
		// facets returns three path and content pairs in six slots, and copying to eight makes
		// room for one more pair; slot 5 is the persistence.xml content, replaced here with a unit
		// that sets show_sql.
		String[] files = Arrays.copyOf(EJB3ORMProviderTest.facets("jpa.hibernate"), 8);
		files[5] = "<persistence><persistence-unit><properties><property name=\"hibernate.show_sql\" value=\"true\"/>"
			+ "</properties></persistence-unit></persistence>";
		files[6] = "src/hibernate.properties";
		files[7] = "hibernate.show_sql=false\nhibernate.dialect=org.hibernate.dialect.H2Dialect\n";
		EJB3ORMConfigurator configurator = EJB3ORMProviderTest.configurator(TestProjects.create(files));
		// show_sql is true in persistence.xml and false in hibernate.properties, so
		// persistence.xml wins; dialect is only in the properties file, and format_sql is in
		// neither, giving null.
		assertEquals("true", configurator.getPropertyValue("hibernate.show_sql"));
		assertEquals("org.hibernate.dialect.H2Dialect", configurator.getPropertyValue("hibernate.dialect"));
		assertNull(configurator.getPropertyValue("hibernate.format_sql"));
	}

	@Test
	public void reportsDuplicateAndUnknownClasses() throws Exception
	{
		WebApp webApp = TestProjects.create("src/shop/Order.java", "package shop; public class Order {}",
			"src/META-INF/persistence.xml", "<persistence><persistence-unit><class>shop.Order</class><class>shop.Ghost</class>"
				+ "<class>shop.Order</class></persistence-unit></persistence>");
		DocRetriever retriever = new DocRetriever(EJB3ORMProviderTest.configurator(webApp).getConfigFileUrl(), webApp);
		StringBuilder messages = new StringBuilder();
		// doValidate yields plain objects, each cast to FileMessage to get its text.
		for (Object message : retriever.getDocument().doValidate())
		{
			messages.append(((FileMessage)message).getMessage()).append('\n');
		}
		// shop.Ghost has no source file, so it is not found; shop.Order is listed twice but gives
		// one duplicate message, and the unknown class message comes first.
		assertEquals("Class shop.Ghost not found\nDuplicate class \"shop.Order\"\n", messages.toString());
	}
}
