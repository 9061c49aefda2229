/*
 * Checks reading annotated entity source into a mapping document. The document is found through
 * the plugin's configurator from a class name and built by DocumentFactory. Its tag tree is
 * compared path by path against the annotations in the source. Validation messages must point back
 * at exact source offsets, and a class without @Entity must fail to load. The ORDER, CUSTOMER and
 * ITEM fixtures and read are package-visible because DocToAnnotationsConverterTest reuses them.
 */
package com.m7.wide.ejb3p.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m7.wide.FileMessage;
import com.m7.wide.ejb3p.EJB3PersistencePlugin;
import com.m7.wide.ejb3p.TestProjects;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.webapp.WebApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

public class AnnotationsToDocConverterTest
{
	/**
	 * Order covers a table name, a named query, a generated id, column attributes, a temporal
	 * field, a many-to-one with a join column, a one-to-many with mappedBy and two cascades, a
	 * many-to-many with a join table, and a transient field.
	 */
	static final String ORDER = "package shop;\nimport java.util.*;\nimport javax.persistence.*;\n"
		+ "@Entity @Table(name = \"ORDERS\") @NamedQuery(name = \"Order.all\", query = \"select o from Order o\")\n"
		+ "public class Order {\n"
		+ "    @Id @GeneratedValue(strategy = GenerationType.IDENTITY) private Long id;\n"
		+ "    @Column(name = \"ORDER_NO\", nullable = false, length = 40) private String number;\n"
		+ "    @Temporal(TemporalType.DATE) private Date placed;\n"
		+ "    @ManyToOne @JoinColumn(name = \"CUSTOMER_ID\") private Customer customer;\n"
		+ "    @OneToMany(mappedBy = \"order\", cascade = {CascadeType.PERSIST, CascadeType.MERGE}) private List<Item> items;\n"
		+ "    @ManyToMany @JoinTable(name = \"ORDER_TAG\", joinColumns = @JoinColumn(name = \"ORDER_ID\"),"
		+ " inverseJoinColumns = @JoinColumn(name = \"TAG_ID\")) private Set<Customer> tags;\n"
		+ "    @Transient private int total;\n}\n";
	/**
	 * Customer uses fully qualified annotations with no imports, so both ways of writing an
	 * annotation are read.
	 */
	static final String CUSTOMER = "package shop;\n@javax.persistence.Entity public class Customer {\n"
		+ "    @javax.persistence.Id private Long id;\n}\n";
	static final String ITEM = "package shop;\nimport javax.persistence.*;\n@Entity public class Item {\n"
		+ "    @Id private Long id;\n    @ManyToOne private Order order;\n}\n";

	/**
	 * The configurator turns the class name into a document URL, and DocumentFactory builds the
	 * document from it. For a class that is not an entity this throws, as the second test shows.
	 */
	static EJB3MappingDoc read(WebApp webApp, String className) throws DocumentException
	{
		EJB3PersistencePlugin plugin = (EJB3PersistencePlugin)webApp.getPlugin(EJB3PersistencePlugin.PLUGIN_TYPE);
		return (EJB3MappingDoc)DocumentFactory.createDocument(plugin.getConfigurator().getDocUrlFromClass(className),
			null, webApp, false);
	}

	@Test
	public void readsTheMappingOfAnEntityClass() throws Exception
	{
		WebApp webApp = TestProjects.create("src/shop/Order.java", ORDER, "src/shop/Customer.java", CUSTOMER,
			"src/shop/Item.java", ITEM);
		TagElem root = read(webApp, "shop.Order").getRootTag();
		// Each pair is a slash path below the root and the text expected there. The cascade flag
		// elements have empty text. The target entities come out fully qualified even though the
		// source names only Customer and List<Item>.
		String[][] expected = { { "entity/class", "shop.Order" }, { "entity/access", "FIELD" },
			{ "entity/table/name", "ORDERS" }, { "entity/id/attribute", "id" },
			{ "entity/id/generated-value/strategy", "IDENTITY" }, { "entity/basic/column/name", "ORDER_NO" },
			{ "entity/basic/column/nullable", "false" }, { "entity/basic/column/length", "40" },
			{ "entity/many-to-one/target-entity", "shop.Customer" },
			{ "entity/many-to-one/join-column/name", "CUSTOMER_ID" }, { "entity/one-to-many/mapped-by", "order" },
			{ "entity/one-to-many/target-entity", "shop.Item" }, { "entity/one-to-many/cascade/persist", "" },
			{ "entity/one-to-many/cascade/merge", "" }, { "entity/many-to-many/join-table/name", "ORDER_TAG" },
			{ "entity/many-to-many/join-table/join-column/name", "ORDER_ID" },
			{ "entity/many-to-many/join-table/inverse-join-column/name", "TAG_ID" },
			{ "query/name", "Order.all" }, { "query/query-string", "select o from Order o" } };
		for (String[] pair : expected)
		{
			// The path is passed as the failure message, so a failing pair names itself.
			assertEquals(pair[1], ElementUtil.getTagText(pair[0], root), pair[0]);
		}
		EJB3EntityElem entity = (EJB3EntityElem)ElementIteratorUtil.getFirstTag("entity", root);
		List<TagElem> basics = ElementIteratorUtil.getTags("basic", entity, TagElem.class);
		// Index 1 is placed, because the basic tags keep field order and number comes first.
		assertEquals("placed", ElementUtil.getTagText("attribute", basics.get(1)));
		assertEquals("DATE", ElementUtil.getTagText("temporal", basics.get(1)));
		// Six of Order's seven fields count as bean properties.
		assertEquals(6, entity.getBeanProperties().size());
		assertInstanceOf(EJB3EntityRefPropertyElem.class, ElementIteratorUtil.getFirstTag("many-to-many", entity));
		assertInstanceOf(JoinTableElem.class, ElementIteratorUtil.getFirstTag("many-to-many/join-table", entity));
		assertInstanceOf(EJBQLQueryElem.class, ElementIteratorUtil.getFirstTag("query", root));
		// A fresh read of Order validates with no messages.
		assertTrue(read(webApp, "shop.Order").doValidate().isEmpty());
	}

	@Test
	public void locatesValidationMessagesInTheSource() throws Exception
	{
		// NoId is marked @Entity but has no @Id field, so its one message is expected to be
		// anchored on the @Entity annotation.
		String noId = "package shop;\n@javax.persistence.Entity public class NoId {\n    private String name;\n}\n";
		// Bad's mappedBy names owner, but Item's only reference back is order, so the message
		// points at the @OneToMany annotation.
		String badMappedBy = "package shop;\nimport java.util.List;\nimport javax.persistence.*;\n"
			+ "@Entity public class Bad {\n    @Id private Long id;\n"
			+ "    @OneToMany(mappedBy = \"owner\") private List<Item> items;\n}\n";
		// Every class the fixtures refer to must exist in the project. Plain has no entity
		// annotation at all.
		WebApp webApp = TestProjects.create("src/shop/NoId.java", noId, "src/shop/Bad.java", badMappedBy,
			"src/shop/Item.java", ITEM, "src/shop/Order.java", ORDER, "src/shop/Customer.java", CUSTOMER,
			"src/shop/Plain.java", "package shop;\npublic class Plain {\n}\n");
		assertMessage(read(webApp, "shop.NoId").doValidate(), "Entity NoId has no primary key.", noId,
			"@javax.persistence.Entity");
		assertMessage(read(webApp, "shop.Bad").doValidate(), "Item has no field owner to be mapped by.", badMappedBy,
			"@OneToMany(mappedBy = \"owner\")");
		// The reason for the failure is carried as the cause of the DocumentException.
		DocumentException e = assertThrows(DocumentException.class, () -> read(webApp, "shop.Plain"));
		assertEquals("shop.Plain is not an entity.", e.getCause().getMessage());
	}

	private static void assertMessage(List messages, String text, String source, String annotation) throws Exception
	{
		assertEquals(1, messages.size());
		FileMessage message = (FileMessage)messages.get(0);
		assertEquals(text, message.getMessage());
		assertEquals(source, Files.readString(Path.of(message.getUrl().toURI())));
		assertEquals(annotation, source.substring(message.getOffset(), message.getOffset() + message.getLength()));
	}
}
