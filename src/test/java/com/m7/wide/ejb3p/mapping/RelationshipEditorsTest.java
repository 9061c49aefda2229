/*
 * Checks the editors for relationship properties in a project built from Order and Item sources.
 * The cascade dialog must keep all exclusive of the other options. Radio buttons switch a relation
 * between mapped-by and join columns or a join table. The insert wizard picks a relationship kind,
 * and the mapped-by chooser lists fields of the target class.
 */
package com.m7.wide.ejb3p.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m7.swing.wizard.WizardDialog;
import com.m7.wide.ejb3p.TestProjects;
import com.m7.wide.jstudio.util.ListDialog;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.tagedit.TagEditor;
import com.m7.wide.tagedit.TagEditorFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

public class RelationshipEditorsTest
{
	@Test
	public void cascadeDialogKeepsAllExclusive() throws Exception
	{
		EJB3EntityElem entity = Ui.entity(TestProjects.create("src/shop/Order.java", Ui.ORDER, "src/shop/Item.java", Ui.ITEM));
		JPanel panel = Ui.panel(Ui.property(entity, "items"));
		// Checking all clears persist and merge, and checking persist or merge again clears all.
		CompletableFuture<Void> answered = Ui.answer(CascadeDialog.class, dialog ->
		{
			Ui.button(dialog, "persist").doClick();
			Ui.button(dialog, "merge").doClick();
			Ui.button(dialog, "all").doClick();
			assertEquals(List.of("all"), ((CascadeDialog)dialog).getCheckedList().getChecked());
			Ui.button(dialog, "persist").doClick();
			Ui.button(dialog, "merge").doClick();
			assertEquals(List.of("persist", "merge"), ((CascadeDialog)dialog).getCheckedList().getChecked());
			Ui.button(dialog, "OK").doClick();
		});
		Ui.button(Ui.field(panel, "cascade"), "...").doClick();
		answered.get();
		// The field shows the checked names joined by a comma and a space, and the cascade tag
		// holds one child per name in the same order.
		assertEquals("persist, merge", Ui.all(Ui.field(panel, "cascade"), JTextField.class).get(0).getText());
		assertEquals(List.of("persist", "merge"), names(ElementIteratorUtil.getFirstTag("cascade", Ui.property(entity, "items"))));

		// No OK click follows this change, and the stored cascade afterwards is still persist and
		// merge.
		answered = Ui.answer(CascadeDialog.class, dialog -> Ui.button(dialog, "persist").doClick());
		Ui.button(Ui.field(panel, "cascade"), "...").doClick();
		answered.get();
		assertEquals(List.of("persist", "merge"), names(ElementIteratorUtil.getFirstTag("cascade", Ui.property(entity, "items"))));

		answered = Ui.answer(CascadeDialog.class, dialog ->
		{
			// Clearing every checkbox and confirming removes the cascade element entirely instead
			// of leaving it empty.
			Ui.all(dialog, JCheckBox.class).forEach(box -> box.setSelected(false));
			Ui.button(dialog, "OK").doClick();
		});
		Ui.button(Ui.field(panel, "cascade"), "...").doClick();
		answered.get();
		assertNull(ElementIteratorUtil.getFirstTag("cascade", Ui.property(entity, "items")));
	}

	@Test
	public void mappedByAndJoinAreARadioChoice() throws Exception
	{
		EJB3EntityElem entity = Ui.entity(TestProjects.create("src/shop/Order.java", Ui.ORDER, "src/shop/Item.java", Ui.ITEM));
		JPanel panel = Ui.panel(Ui.property(entity, "items"));
		// Choosing mapped-by empties the join columns and sets mapped-by to an empty string.
		// Choosing joinColumns afterwards makes getMappedBy return null.
		Ui.button(panel, "mapped-by").doClick();
		EJB3EntityRefPropertyElem items = (EJB3EntityRefPropertyElem)Ui.property(entity, "items");
		assertTrue(items.getJoinColumns().isEmpty());
		assertEquals("", items.getMappedBy());
		Ui.button(panel, "joinColumns").doClick();
		assertNull(((EJB3EntityRefPropertyElem)Ui.property(entity, "items")).getMappedBy());
		Ui.button(Ui.panel(Ui.property(entity, "notes")), "mapped-by").doClick();
		assertEquals("", ((EJB3EntityRefPropertyElem)Ui.property(entity, "notes")).getMappedBy());

		// For favorites, choosing mapped-by removes the join table.
		panel = Ui.panel(Ui.property(entity, "favorites"));
		Ui.button(panel, "mapped-by").doClick();
		assertNull(((EJB3EntityRefPropertyElem)Ui.property(entity, "favorites")).getJoinTable());
	}

	@Test
	public void insertWizardChangesTheKind() throws Exception
	{
		EJB3EntityElem entity = Ui.entity(TestProjects.create("src/shop/Order.java", Ui.ORDER, "src/shop/Item.java", Ui.ITEM));
		TagEditor editor = TagEditorFactory.createTagEditor(Ui.property(entity, "items"));
		List<Boolean> finishEnabled = new ArrayList<>();
		// Finish is recorded as disabled on the first page and enabled once Many to many is picked
		// and Next is pressed.
		CompletableFuture<Void> answered = Ui.answer(WizardDialog.class, dialog ->
		{
			finishEnabled.add(Ui.button(dialog, "Finish").isEnabled());
			Ui.button(dialog, "Many to many").doClick();
			Ui.button(dialog, "Next >").doClick();
			finishEnabled.add(Ui.button(dialog, "Finish").isEnabled());
			Ui.button(dialog, "Finish").doClick();
		});
		// The wizard is answered by the callback registered above, and the returned fragment's
		// first child is the new property tag.
		DocFragmentElem fragment = editor.getInsertFragment();
		answered.get();
		assertEquals(List.of(false, true), finishEnabled);
		TagElem tag = fragment.getChildTags().get(0);
		// The inserted tag keeps the attribute and target entity of items but takes the chosen
		// kind.
		assertEquals("many-to-many items shop.Item", tag.getTagName() + " " + ElementUtil.getTagText("attribute", tag) + " "
			+ ElementUtil.getTagText("target-entity", tag));

		answered = Ui.answer(WizardDialog.class, dialog -> Ui.button(dialog, "Cancel").doClick());
		// Cancelling the wizard gives no fragment.
		assertNull(editor.getInsertFragment());
		answered.get();
	}

	@Test
	public void mappedByOffersTheBackReferences() throws Exception
	{
		EJB3EntityElem entity = Ui.entity(TestProjects.create("src/shop/Order.java", Ui.ORDER, "src/shop/Item.java", Ui.ITEM));
		List<List<Object>> offered = new ArrayList<>();
		// For each property, the test switches to mapped-by, opens the chooser, records the
		// candidates and picks the first one.
		for (String property : new String[] { "favorites", "items" })
		{
			JPanel panel = Ui.panel(Ui.property(entity, property));
			CompletableFuture<Void> answered = Ui.answer(ListDialog.class, dialog ->
			{
				JList list = Ui.all(dialog, JList.class).get(0);
				List<Object> candidates = new ArrayList<>();
				for (int i = 0; i < list.getModel().getSize(); i++)
					candidates.add(list.getModel().getElementAt(i));
				offered.add(candidates);
				list.setSelectedIndex(0);
				Ui.button(dialog, "OK").doClick();
			});
			Ui.button(panel, "mapped-by").doClick();
			Ui.button(Ui.field(panel, "mapped-by"), "...").doClick();
			answered.get();
		}
		// favorites is offered only orders, and items is offered order and previous.
		assertEquals(List.of(List.of("orders"), List.of("order", "previous")), offered);
		// The first candidate picked for items is stored as its mapped-by.
		assertEquals("order", ((EJB3EntityRefPropertyElem)Ui.property(entity, "items")).getMappedBy());
	}

	/**
	 * Collects the child tag names in document order.
	 */
	private static List<String> names(TagElem tag)
	{
		List<String> names = new ArrayList<>();
		for (TagElem child : tag.getChildTags())
			names.add(child.getTagName());
		return names;
	}
}
