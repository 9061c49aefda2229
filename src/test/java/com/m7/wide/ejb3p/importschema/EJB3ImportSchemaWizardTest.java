/*
 * Checks schema import against an H2 database created inside each test's project folder. The
 * database has one table with a generated single-column key and one with a two-column key.
 * generate builds a fresh project and database, registers a connection named after the folder, and
 * then calls regenerate. regenerate runs the wizard and can be called again on the same project.
 * The tests then read the generated entity classes, the embeddable key class and persistence.xml.
 */
package com.m7.wide.ejb3p.importschema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m7.wide.ITaskProgress;
import com.m7.wide.database.ConnectionInfo;
import com.m7.wide.database.ConnectionInfoMgr;
import com.m7.wide.ejb3p.TestProjects;
import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.jupiter.api.Test;

public class EJB3ImportSchemaWizardTest
{
	private static final String PERSISTENCE = "<persistence xmlns=\"http://java.sun.com/xml/ns/persistence\""
		+ " version=\"1.0\"><persistence-unit name=\"u\"><provider>org.hibernate.ejb.HibernatePersistence</provider>"
		+ "</persistence-unit></persistence>";

	/**
	 * Index 0 holds the total step count the wizard announces at start, and index 1 sums the
	 * completed steps, so the tests can check that the two agree.
	 */
	private final int[] mSteps = new int[2];
	private File mFolder;
	private String mUrl;
	private WebApp mWebApp;

	private String generate(boolean updateConfigFile) throws Exception
	{
		// The project file selects the Hibernate JPA provider, and the persistence unit names
		// Hibernate as its provider too.
		mWebApp = TestProjects.create("src/META-INF/persistence.xml", PERSISTENCE,
			".wideproject", "ejb3p.provider=com.m7.wide.orm.jpa.HibernateJpaProvider");
		mFolder = mWebApp.getProject().getProjectFolder();
		// The database file sits in the project folder, so each created project gets its own
		// database.
		mUrl = "jdbc:h2:" + new File(mFolder, "db").getAbsolutePath();
		try (Connection c = DriverManager.getConnection(mUrl, "sa", ""))
		{
			// CUSTOMER has an auto-increment key and a NAME that is not null, unique and 40 long.
			// ORDER_LINE has a two-column primary key, which the assertions expect to produce a
			// separate OrderLinePK class.
			c.createStatement().execute("create table CUSTOMER(ID int auto_increment primary key,"
				+ " NAME varchar(40) not null unique);"
				+ "create table ORDER_LINE(ORDER_ID int, LINE_NO int, PRICE decimal(8,2),"
				+ " primary key(ORDER_ID, LINE_NO))");
		}
		// The connection is registered under the project folder's name, which is the same name
		// regenerate passes to setConnection.
		ConnectionInfoMgr.addConnectionInfo(new ConnectionInfo(mFolder.getName(), mUrl, "org.h2.Driver", "sa", ""));
		return regenerate(updateConfigFile);
	}

	private String regenerate(boolean updateConfigFile) throws Exception
	{
		EJB3ImportSchemaWizard wizard = new EJB3ImportSchemaWizard(mWebApp);
		wizard.setConnection(mFolder.getName(), null);
		wizard.getCustomizer().setGenTableNames(List.of("CUSTOMER", "ORDER_LINE"));
		wizard.getCustomizer().setPackage("shop");
		wizard.getCustomizer().setUpdateConfigFile(updateConfigFile);
		// Only start and tasksCompleted record anything; messages are ignored.
		wizard.generate(new ITaskProgress()
		{
			public void start(String title, int totalSteps)
			{
				mSteps[0] = totalSteps;
			}

			public void setMessage(String message)
			{
			}

			public void tasksCompleted(int steps)
			{
				mSteps[1] += steps;
			}
		});
		// The configuration file's text is returned so callers can compare it with the original or
		// search it.
		return read("src/META-INF/persistence.xml");
	}

	private String read(String path) throws Exception
	{
		return Files.readString(new File(mFolder, path).toPath());
	}

	@Test
	public void generatesTheClassesAndAddsThemToTheConfiguration() throws Exception
	{
		// Whitespace between tags is removed so the class list can be matched as one string
		// however the file is indented; for example ">\n    <" becomes "><".
		String persistence = generate(true).replaceAll(">\\s+<", "><");
		// For the two tables, four steps are announced and four are reported completed.
		assertEquals(List.of(4, 4), List.of(mSteps[0], mSteps[1]));
		String customer = read("src/shop/Customer.java");
		assertTrue(customer.contains("@Table(name = \"CUSTOMER\")\npublic class Customer implements Serializable"));
		assertTrue(customer.contains("    @Id\n    @GeneratedValue(strategy = GenerationType.IDENTITY)\n"
			+ "    @Column(name = \"ID\")\n    private Integer id;\n"), customer);
		assertTrue(customer.contains("@Column(name = \"NAME\", nullable = false, unique = true, length = 40)"));
		assertTrue(customer.contains("public void setName(String name)\n    {\n        this.name = name;"));
		String line = read("src/shop/OrderLine.java");
		assertTrue(line.contains("    @EmbeddedId\n    private OrderLinePK id;\n"), line);
		assertTrue(line.contains("@Column(name = \"PRICE\", precision = 8, scale = 2)\n"
			+ "    private java.math.BigDecimal price;"));
		String pk = read("src/shop/OrderLinePK.java");
		assertTrue(pk.contains("@Embeddable\npublic class OrderLinePK implements Serializable"), pk);
		assertTrue(pk.contains("return Objects.hash(orderId, lineNo);"));
		// The three generated classes are listed in this order, and the connection URL is written
		// as a Hibernate property.
		assertTrue(persistence.contains("<class>shop.Customer</class><class>shop.OrderLine</class>"
			+ "<class>shop.OrderLinePK</class>"), persistence);
		assertTrue(persistence.contains("<property name=\"hibernate.connection.url\" value=\"" + mUrl + "\"/>"));
	}

	@Test
	public void leavesTheConfigurationAloneWhenTheCheckboxIsCleared() throws Exception
	{
		// With the update flag off, the file must equal the original text exactly, while the key
		// class is still written.
		assertEquals(PERSISTENCE, generate(false));
		assertTrue(new File(mFolder, "src/shop/OrderLinePK.java").isFile());
		assertEquals(List.of(4, 4), List.of(mSteps[0], mSteps[1]));
	}

	@Test
	public void keepsTheMappingOfAnExistingClass() throws Exception
	{
		generate(true);
		File customer = new File(mFolder, "src/shop/Customer.java");
		// The generated source is edited by hand to rename the column, before the wizard runs
		// again.
		Files.writeString(customer.toPath(), read("src/shop/Customer.java").replace("@Column(name = \"NAME\"",
			"@Column(name = \"CUSTOMER_NAME\""));
		regenerate(true);
		String source = read("src/shop/Customer.java");
		// After regeneration the hand-edited column name is still there and the setter is still
		// generated.
		assertTrue(source.contains("@Column(name = \"CUSTOMER_NAME\""), source);
		assertTrue(source.contains("public void setName(String name)"), source);
	}
}
