/*
 * Checks writing a mapping document back into Java source as annotations. Saving edited XML for a
 * type-based document rewrites the class, and reading the class again must give the same XML. A
 * converter applies an older mapping onto a regenerated class, and an edit must change only the
 * annotation text it concerns. The fixtures and the read helper come from
 * AnnotationsToDocConverterTest.
 */
package com.m7.wide.ejb3p.mapping;

import static com.m7.wide.ejb3p.mapping.AnnotationsToDocConverterTest.CUSTOMER;
import static com.m7.wide.ejb3p.mapping.AnnotationsToDocConverterTest.ITEM;
import static com.m7.wide.ejb3p.mapping.AnnotationsToDocConverterTest.ORDER;
import static com.m7.wide.ejb3p.mapping.AnnotationsToDocConverterTest.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m7.wide.ejb3p.TestProjects;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

public class DocToAnnotationsConverterTest
{
	private static final String PERSON = "package shop;\nimport java.util.*;\n@javax.persistence.Entity\n"
		+ "public class Person {\n    private Long id;\n    private String name;\n    private Date born;\n"
		+ "    private int version;\n    private Customer address;\n    private Customer customer;\n"
		+ "    private Customer partner;\n    private Map<String, Item> items;\n    private Set<Customer> tags;\n"
		+ "    private int age;\n}\n";
	/**
	 * This is the exact text the round trip must reproduce. It includes indentation, element
	 * order, a column name with double quotes, two join columns in one relation, an escaped > and
	 * a query string that spans two lines.
	 */
	private static final String MAPPING = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<entity-mappings>\n"
		+ "    <entity>\n        <class>shop.Person</class>\n        <access>FIELD</access>\n"
		+ "        <table>\n            <name>PEOPLE</name>\n            <catalog>C</catalog>\n        </table>\n"
		+ "        <id>\n            <attribute>id</attribute>\n            <generated-value>\n"
		+ "                <strategy>SEQUENCE</strategy>\n                <generator>seq</generator>\n"
		+ "            </generated-value>\n        </id>\n"
		+ "        <basic>\n            <attribute>name</attribute>\n            <column>\n"
		+ "                <name>FULL \"NAME\"</name>\n                <unique>true</unique>\n"
		+ "                <precision>10</precision>\n                <scale>2</scale>\n"
		+ "                <column-definition>VARCHAR</column-definition>\n            </column>\n        </basic>\n"
		+ "        <basic>\n            <attribute>born</attribute>\n            <fetch>LAZY</fetch>\n"
		+ "            <optional>false</optional>\n            <temporal>TIMESTAMP</temporal>\n        </basic>\n"
		+ "        <version>\n            <attribute>version</attribute>\n            <column>\n"
		+ "                <name>V</name>\n            </column>\n        </version>\n"
		+ "        <embedded>\n            <attribute>address</attribute>\n        </embedded>\n"
		+ "        <many-to-one>\n            <attribute>customer</attribute>\n            <optional>false</optional>\n"
		+ "            <target-entity>shop.Customer</target-entity>\n            <join-column>\n"
		+ "                <name>C1</name>\n                <referenced-column-name>ID1</referenced-column-name>\n"
		+ "            </join-column>\n            <join-column>\n                <name>C2</name>\n"
		+ "                <secondary-table>T</secondary-table>\n            </join-column>\n        </many-to-one>\n"
		+ "        <one-to-one>\n            <attribute>partner</attribute>\n            <fetch>LAZY</fetch>\n"
		+ "            <target-entity>shop.Customer</target-entity>\n            <cascade>\n"
		+ "                <all/>\n            </cascade>\n            <primary-key-join-column>\n"
		+ "                <name>P</name>\n            </primary-key-join-column>\n        </one-to-one>\n"
		+ "        <one-to-many>\n            <attribute>items</attribute>\n            <mapped-by>person</mapped-by>\n"
		+ "            <target-entity>shop.Item</target-entity>\n            <map-key>code</map-key>\n"
		+ "            <order-by>code ASC</order-by>\n        </one-to-many>\n"
		+ "        <many-to-many>\n            <attribute>tags</attribute>\n            <target-entity>shop.Item</target-entity>\n"
		+ "            <cascade>\n                <persist/>\n                <remove/>\n            </cascade>\n"
		+ "            <join-table>\n                <name>PERSON_TAG</name>\n                <join-column>\n"
		+ "                    <name>P1</name>\n                </join-column>\n                <join-column>\n"
		+ "                    <name>P2</name>\n                </join-column>\n                <inverse-join-column>\n"
		+ "                    <name>T</name>\n                </inverse-join-column>\n            </join-table>\n"
		+ "        </many-to-many>\n    </entity>\n    <query>\n        <name>a</name>\n"
		+ "        <query-string>select p from Person p</query-string>\n    </query>\n    <query>\n"
		+ "        <name>b</name>\n        <query-string>select p from Person p\nwhere p.age &gt; 1</query-string>\n"
		+ "    </query>\n</entity-mappings>\n";

	/**
	 * Reads a file by its path relative to the project folder.
	 */
	private static String source(WebApp webApp, String path) throws Exception
	{
		return Files.readString(new File(webApp.getProject().getProjectFolder(), path).toPath());
	}

	@Test
	public void savedMappingReadsBackTheSame() throws Exception
	{
		WebApp webApp = TestProjects.create("src/shop/Person.java", PERSON, "src/shop/Customer.java", CUSTOMER,
			"src/shop/Item.java", ITEM, "src/shop/Order.java", ORDER);
		EJB3MappingDoc doc = read(webApp, "shop.Person");
		// A type-based document that is not read-only is what saveTypeBasedDocument writes back
		// into the class source.
		assertTrue(doc.isTypeBased());
		assertFalse(doc.isReadOnly());
		doc.setText(MAPPING);
		doc.saveTypeBasedDocument();
		// Comparing the whole text shows that going from XML to annotations and back keeps every
		// element shown in MAPPING.
		assertEquals(MAPPING, read(webApp, "shop.Person").getText());
		String source = source(webApp, "src/shop/Person.java");
		// age, which MAPPING leaves out, is written with @Transient on a line of its own.
		assertTrue(source.contains("    @Transient\n    private int age;"), source);
		// The cascade children become a CascadeType array in element order, and the target entity
		// is written as Item.class.
		assertTrue(source.contains("@ManyToMany(targetEntity = Item.class, cascade = {CascadeType.PERSIST,"
			+ " CascadeType.REMOVE})\n"), source);
		// Imports are added for the annotations the save writes, such as Version.
		assertTrue(source.contains("import javax.persistence.Version;\n"), source);
	}

	@Test
	public void keepsTheOldMappingOfARegeneratedClass() throws Exception
	{
		WebApp webApp = TestProjects.create("src/shop/Order.java", ORDER, "src/shop/Customer.java", CUSTOMER,
			"src/shop/Item.java", ITEM);
		// The old document is read before the source is replaced, so it still holds the original
		// annotations.
		EJB3MappingDoc old = read(webApp, "shop.Order");
		// The regenerated class changes the table and column names, keeps only some of the
		// relations, and adds a note field.
		String regenerated = "package shop;\nimport javax.persistence.*;\n@Entity @Table(name = \"ORDER\")\n"
			+ "public class Order {\n    @Id private Long id;\n    @Column(name = \"NUMBER\") private String number;\n"
			+ "    @ManyToOne private Customer customer;\n    @Column(name = \"NOTE\") private String note;\n}\n";
		TestProjects.write(webApp.getProject().getProjectFolder(), "src/shop/Order.java", regenerated);
		// The converter applies the old document onto the class as it now stands on disk.
		new DocToAnnotationsConverter(old).convert(2);
		TagElem root = read(webApp, "shop.Order").getRootTag();
		// The old values win over the regenerated ones: the table name, the generation strategy,
		// the column name, the join column and the named query.
		assertEquals("ORDERS", ElementUtil.getTagText("entity/table/name", root));
		assertEquals("IDENTITY", ElementUtil.getTagText("entity/id/generated-value/strategy", root));
		assertEquals("ORDER_NO", ElementUtil.getTagText("entity/basic/column/name", root));
		assertEquals("CUSTOMER_ID", ElementUtil.getTagText("entity/many-to-one/join-column/name", root));
		assertEquals("Order.all", ElementUtil.getTagText("query/name", root));
		// note, which the old mapping lacks, keeps its regenerated annotation unchanged and on the
		// same line.
		assertTrue(source(webApp, "src/shop/Order.java").contains("    @Column(name = \"NOTE\") private String note;"));
	}

	@Test
	public void leavesTheRestOfTheClassAsItWas() throws Exception
	{
		// Adds a javadoc, an oddly spaced constant with a line comment, a block comment, a method
		// and an annotated method to ORDER. Each of these must come through the save untouched.
		// "{\n" and "}\n" each appear only once in ORDER, so each replace edits just the class's
		// opening and closing lines.
		String order = ORDER.replace("@Entity", "/** An order. */\n@Entity").replace("{\n", "{\n"
			+ "    static  final int MAX=10; // the most\n    /* a field */\n")
			.replace("}\n", "\n    public int getTotal() { return total ; }\n    @SuppressWarnings(\"x\") void f() {}\n}\n");
		WebApp webApp = TestProjects.create("src/shop/Order.java", order, "src/shop/Customer.java", CUSTOMER,
			"src/shop/Item.java", ITEM);
		EJB3MappingDoc doc = read(webApp, "shop.Order");
		// The edit renames the column and turns the many-to-one into a one-to-one by changing the
		// XML text only.
		doc.setText(doc.getText().replace("ORDER_NO", "NO").replace("<many-to-one>", "<one-to-one>")
			.replace("</many-to-one>", "</one-to-one>"));
		doc.saveTypeBasedDocument();
		String source = source(webApp, "src/shop/Order.java");
		// Only the two changed annotations differ from the input. Each rewritten annotation ends
		// its own line, and its field follows on the next, indented line; the rest must match byte
		// for byte.
		assertEquals(order.replace("@Column(name = \"ORDER_NO\", nullable = false, length = 40) ",
			"@Column(name = \"NO\", nullable = false, length = 40)\n    ").replace("@ManyToOne ", "@OneToOne\n    "), source);
	}
}
