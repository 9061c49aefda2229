/*
 * Checks that importing a plain Java class as an entity works in two ways. The wizard rewrites the
 * class source with annotations and lists the class in persistence.xml. The mapper on its own
 * builds mapping tags from the class's fields. Three source fixtures share one package: Product
 * refers to Supplier both singly and in lists, Supplier has one field pointing back at Product,
 * and Part has two.
 */
package com.m7.wide.ejb3p.importjava;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m7.wide.ejb3p.TestProjects;
import com.m7.wide.ejb3p.mapping.EJB3EntityElem;
import com.m7.wide.ejb3p.mapping.EJB3MappingDoc;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

public class EJB3ImportJavaWizardTest
{
	/**
	 * Product has a Long id, a String, a single Supplier, lists of Supplier, String and Part, and
	 * an int array, so that each kind of field the mapper tells apart appears once.
	 */
	private static final String PRODUCT = "package shop;\nimport java.util.List;\npublic class Product {\n"
		+ "    private Long id;\n    private String name;\n    private Supplier supplier;\n"
		+ "    private List<Supplier> alternatives;\n    private int[] codes;\n    private List<String> tags;\n"
		+ "    private List<Part> parts;\n}\n";
	private static final String SUPPLIER = "package shop;\npublic class Supplier {\n    private Long id;\n"
		+ "    private Product preferred;\n}\n";
	/**
	 * Part declares two Product fields in one declaration, while Supplier has exactly one. The
	 * expected tags below give alternatives the mapped-by preferred, but give parts no mapped-by.
	 */
	private static final String PART = "package shop;\npublic class Part {\n    private Product a, b;\n}\n";

	@Test
	public void annotatesTheClassAndListsIt() throws Exception
	{
		// The persistence.xml with one unit is what the listing assertion at the end reads back.
		WebApp webApp = TestProjects.create("src/shop/Product.java", PRODUCT, "src/shop/Supplier.java", SUPPLIER,
			"src/shop/Part.java", PART, "src/META-INF/persistence.xml",
			"<persistence><persistence-unit name=\"u\"/></persistence>");
		EJB3ImportJavaWizard wizard = new EJB3ImportJavaWizard(webApp);
		wizard.setClassName("shop.Product");
		wizard.setPkPropName("id");
		assertTrue(wizard.performFinish());
		File folder = webApp.getProject().getProjectFolder();
		String source = Files.readString(new File(folder, "src/shop/Product.java").toPath());
		// Only id gets @Id, and the String field stays unannotated. The single Supplier gets
		// @ManyToOne, and List<Supplier> gets @OneToMany mapped by Supplier's preferred field.
		assertTrue(source.contains("@Entity\npublic class Product {\n    @Id\n    private Long id;\n    private String name;\n"
			+ "    @ManyToOne\n    private Supplier supplier;\n    @OneToMany(mappedBy = \"preferred\")\n"
			+ "    private List<Supplier> alternatives;\n"), source);
		assertTrue(Files.readString(new File(folder, "src/META-INF/persistence.xml").toPath())
			.contains("<class>shop.Product</class>"));
	}

	@Test
	public void mapsCollectionsByTheirElements() throws Exception
	{
		WebApp webApp = TestProjects.create("src/shop/Product.java", PRODUCT, "src/shop/Supplier.java", SUPPLIER,
			"src/shop/Part.java", PART);
		EJB3EntityElem entity = EJB3MappingDoc.createEmptyDoc("shop.Product", webApp);
		// Field access is set before mapping, and it shows up as the access tag right after the
		// class tag.
		entity.setPropertyAccess(false);
		new EJB3ImportJavaMapper(entity, "id").mapProperties();
		StringBuilder tags = new StringBuilder();
		// Each child is written as its tag name, attribute text and mapped-by text. A missing
		// child prints as null, as the class and access entries show.
		for (TagElem tag : entity.getChildTags())
		{
			tags.append(tag.getTagName()).append(' ').append(ElementUtil.getTagText("attribute", tag)).append(' ')
				.append(ElementUtil.getTagText("mapped-by", tag)).append(", ");
		}
		// Tags follow field declaration order. The int array and List<String> stay basic, while
		// lists of entity classes become one-to-many.
		assertEquals("class null null, access null null, id id null, basic name null, many-to-one supplier null, "
			+ "one-to-many alternatives preferred, basic codes null, basic tags null, one-to-many parts null, ",
			tags.toString());
	}
}
