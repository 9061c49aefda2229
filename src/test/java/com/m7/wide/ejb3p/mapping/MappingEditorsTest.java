/*
 * Checks the Swing tag editors for mapping properties against a project built from Order and Item
 * sources. The tests cover which column fields are hidden for a property's type, filling column
 * details from a database table picked in a combo box, and choosing order-by fields in a dialog.
 * They also cover how the property type is shown. Dialog actions run in a callback, and the test
 * waits on the returned future after clicking the button that opens the dialog.
 */
package com.m7.wide.ejb3p.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m7.wide.ejb3p.TestProjects;
import com.m7.wide.jstudio.tags.DefaultTagEditor;
import com.m7.wide.jstudio.util.MultiListDialog;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.tagedit.TagEditorFactory;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

public class MappingEditorsTest
{
	@Test
	public void columnFieldsFollowThePropertyType() throws Exception
	{
		EJB3EntityElem entity = Ui.entity(TestProjects.create("src/shop/Order.java", Ui.ORDER, "src/shop/Item.java", Ui.ITEM));
		// Each string in hidden has one digit per entry of fields, and 1 means filterOutField must
		// return true. For example, number's "10110" hides temporal, precision and scale but shows
		// length and the column name. amount's "11000" hides temporal and length.
		String[] fields = { "@temporal", "@column/length", "@column/precision", "@column/scale", "@column/name" };
		String[][] hidden = { { "number", "10110" }, { "placed", "00110" }, { "amount", "11000" } };
		for (String[] expected : hidden)
		{
			DefaultTagEditor editor = (DefaultTagEditor)TagEditorFactory.createTagEditor(Ui.property(entity, expected[0]));
			for (int i = 0; i < fields.length; i++)
				assertEquals(expected[1].charAt(i) == '1', editor.filterOutField(fields[i]), expected[0] + " " + fields[i]);
		}
	}

	@Test
	public void pickingAColumnCopiesItsAttributes() throws Exception
	{
		// A file database in a new temporary directory gives a known set of tables and columns.
		Path db = Files.createTempDirectory("shopdb").resolve("shop");
		try (Connection c = DriverManager.getConnection("jdbc:h2:" + db, "sa", ""))
		{
			c.createStatement().execute("create table ORDERS (ID bigint primary key, ORDER_NO varchar(40) not null unique, "
				+ "AMOUNT decimal(10,2)); create table ITEM (ID bigint primary key, NAME varchar(80) not null)");
		}
		// The persistence unit supplies the driver, URL and user name that the column editor's
		// connection uses.
		String persistence = "<persistence><persistence-unit name=\"shop\"><properties>"
			+ "<property name=\"hibernate.connection.driver_class\" value=\"org.h2.Driver\"/>"
			+ "<property name=\"hibernate.connection.url\" value=\"jdbc:h2:" + db + "\"/>"
			+ "<property name=\"hibernate.connection.username\" value=\"sa\"/></properties></persistence-unit></persistence>";
		EJB3EntityElem entity = Ui.entity(TestProjects.create("src/shop/Order.java", Ui.ORDER, "src/shop/Item.java", Ui.ITEM,
			"src/META-INF/persistence.xml", persistence, ".wideproject", "ejb3p.provider=com.m7.wide.orm.jpa.HibernateJpaProvider"));
		TagElem number = Ui.property(entity, "number");
		JComboBox column = (JComboBox)Ui.field(Ui.panel(number), "column/name");
		// The combo lists the ORDERS columns in the order the table declared them.
		assertEquals(List.of("ID", "ORDER_NO", "AMOUNT"), items(column));
		column.setSelectedItem("ORDER_NO");
		// The property is fetched again so its tags are read as they stand after the selection.
		number = Ui.property(entity, "number");
		// Picking ORDER_NO copies its not-null as nullable false, its uniqueness as true and its
		// varchar size as length 40.
		assertEquals("ORDER_NO false true 40", ElementUtil.getTagText("column/name", number) + " "
			+ ElementUtil.getTagText("column/nullable", number) + " " + ElementUtil.getTagText("column/unique", number) + " "
			+ ElementUtil.getTagText("column/length", number));

		// For the first join column of the first property, the referenced-column combo lists the
		// ITEM columns instead.
		TagElem joinColumn = ((EJB3EntityRefPropertyElem)Ui.property(entity, "first")).getJoinColumns().get(0);
		JComboBox refColumn = (JComboBox)Ui.field(Ui.panel(joinColumn), "referenced-column-name");
		assertEquals(List.of("ID", "NAME"), items(refColumn));
		refColumn.setSelectedItem("NAME");
		assertEquals("NAME", ElementUtil.getTagText("referenced-column-name", joinColumn));
		// Unlike picking a column, picking a referenced column copies no nullable.
		assertNull(ElementUtil.getTagText("nullable", joinColumn));
	}

	@Test
	public void orderByOffersTheTargetsSimpleFields() throws Exception
	{
		EJB3EntityElem entity = Ui.entity(TestProjects.create("src/shop/Order.java", Ui.ORDER, "src/shop/Item.java", Ui.ITEM));
		JPanel panel = Ui.panel(Ui.property(entity, "items"));
		List<Object> offered = new ArrayList<>();
		// The callback records every available entry and moves the second one to the chosen list.
		// It then toggles that entry's direction and confirms.
		CompletableFuture<Void> answered = Ui.answer(MultiListDialog.class, dialog ->
		{
			JList available = Ui.all(dialog, JList.class).get(0);
			for (int i = 0; i < available.getModel().getSize(); i++)
				offered.add(available.getModel().getElementAt(i).toString());
			available.setSelectedIndex(1);
			Ui.button(dialog, "Add >").doClick();
			Ui.all(dialog, JList.class).get(1).setSelectedIndex(0);
			Ui.button(dialog, "Asc/Desc").doClick();
			Ui.button(dialog, "OK").doClick();
		});
		Ui.button(Ui.field(panel, "order-by"), "...").doClick();
		answered.get();
		// The offered names are the Item fields, and the toggle turned the chosen name from
		// ascending into DESC.
		assertEquals(List.of("id", "name", "price", "created", "active"), offered);
		assertEquals("name DESC", ElementUtil.getTagText("order-by", Ui.property(entity, "items")));
	}

	@Test
	public void propertyTypeShowsTheTypeName() throws Exception
	{
		EJB3EntityElem entity = Ui.entity(TestProjects.create("src/shop/Order.java", Ui.ORDER, "src/shop/Item.java", Ui.ITEM));
		Component placed = Ui.field(Ui.panel(Ui.property(entity, "placed")), "property-type");
		JTextField type = Ui.all(placed, JTextField.class).get(0);
		assertEquals("java.util.Date", type.getText());
		assertFalse(type.isEditable());
		// For a class type the text field is read-only and a Go to button is shown, while for int
		// the editor is a plain text field.
		assertTrue(Ui.button(placed, "Go to").isVisible());
		Component quantity = Ui.field(Ui.panel(Ui.property(entity, "quantity")), "property-type");
		assertEquals("int", ((JTextField)quantity).getText());
		// After the property is renamed to a name with no field behind it, the type editor no
		// longer offers navigation.
		Ui.property(entity, "quantity").setBeanPropertyName("gone");
		assertFalse(new PropertyTypeAttrEditor(Ui.property(entity, "gone"), null).isNavigable());
	}

	/**
	 * Copies the combo's items in display order.
	 */
	private static List<Object> items(JComboBox combo)
	{
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < combo.getItemCount(); i++)
			items.add(combo.getItemAt(i));
		return items;
	}
}
