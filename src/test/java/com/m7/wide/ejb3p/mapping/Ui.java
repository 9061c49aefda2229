/*
 * Supplies shared fixtures for the editor tests: Java source for an Order and an Item entity,
 * lookup of the Order entity tag and its properties, a tag's modify panel, and search through
 * Swing component trees. Tests find widgets by walking the tree depth first with all, then pick
 * one by label or button text through field and button. Modal dialogs are handled by answer, which
 * polls from a pool thread so the test thread stays free to open the dialog. The future it returns
 * completes once the action has run and the dialog is disposed, or fails after 20 seconds.
 */
package com.m7.wide.ejb3p.mapping;

import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.orm.mapping.EntityPropertyElem;
import com.m7.wide.tagedit.TagEditorFactory;
import com.m7.wide.webapp.WebApp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Test helper: the entities of the editor tests, their tags and panels, and answering the modal dialogs the editors open.
 */
class Ui
{
	/**
	 * Order mixes plain, date-typed and relation properties: a many-to-one with a join column, a
	 * one-to-many with a join column, a many-to-many with a join table, and a raw List with no
	 * element type.
	 */
	static final String ORDER = "package shop;\nimport java.math.BigDecimal;\nimport java.util.*;\nimport javax.persistence.*;\n"
		+ "@Entity @Table(name = \"ORDERS\") public class Order {\n    @Id private Long id;\n    private String number;\n"
		+ "    @Temporal(TemporalType.DATE) private Date placed;\n    private BigDecimal amount;\n    private int quantity;\n"
		+ "    @ManyToOne @JoinColumn(name = \"ITEM_ID\") private Item first;\n"
		+ "    @OneToMany @JoinColumn(name = \"ORDER_ID\") private List<Item> items;\n"
		+ "    @ManyToMany @JoinTable(name = \"ORDER_ITEM\") private Set<Item> favorites;\n    @OneToMany private List notes;\n}\n";
	/**
	 * Item refers back to Order through two many-to-one properties and a many-to-many set.
	 */
	static final String ITEM = "package shop;\nimport java.math.BigDecimal;\nimport java.util.*;\nimport javax.persistence.*;\n"
		+ "@Entity public class Item {\n    @Id private Long id;\n    private String name;\n    private BigDecimal price;\n"
		+ "    private Date created;\n    private boolean active;\n    @ManyToOne private Order order;\n"
		+ "    @ManyToOne private Order previous;\n    @ManyToMany private Set<Order> orders;\n}\n";

	static EJB3EntityElem entity(WebApp webApp) throws DocumentException
	{
		return (EJB3EntityElem)ElementIteratorUtil.getFirstTag(EJB3EntityElem.class,
			AnnotationsToDocConverterTest.read(webApp, "shop.Order").getRootTag());
	}

	static EntityPropertyElem property(EJB3EntityElem entity, String name)
	{
		// Linear search in getBeanProperties order, so with duplicate names the first one wins.
		for (Object property : entity.getBeanProperties())
		{
			if (((EntityPropertyElem)property).getBeanPropertyName().equals(name))
				return (EntityPropertyElem)property;
		}
		throw new IllegalArgumentException(name);
	}

	static JPanel panel(TagElem tag)
	{
		return TagEditorFactory.createTagEditor(tag).getModifyPanel(null, false, true);
	}

	static <T> List<T> all(Component root, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		// Preorder walk: the root is tested before its children, so a parent comes ahead of its
		// descendants, and root itself is included when it matches.
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container)
		{
			for (Component child : ((Container)root).getComponents())
				found.addAll(all(child, type));
		}
		return found;
	}

	/** The editor component next to the label (or radio button) of an attribute. */
	static Component field(Container panel, String label)
	{
		for (Component c : all(panel, Component.class))
		{
			// Components that are neither labels nor buttons give null text and never match, since
			// label.equals(null) is false.
			String text = c instanceof JLabel ? ((JLabel)c).getText() : c instanceof AbstractButton ? ((AbstractButton)c).getText() : null;
			if (label.equals(text))
				return c.getParent().getComponent(Arrays.asList(c.getParent().getComponents()).indexOf(c) + 1);
		}
		throw new IllegalArgumentException(label);
	}

	static AbstractButton button(Component root, String text)
	{
		// orElseThrow gives NoSuchElementException when no button has exactly this text.
		return all(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
	}

	/** Waits for a dialog of the type to show, then runs the action on it in the event thread and closes it. */
	static CompletableFuture<Void> answer(Class<? extends Window> type, Consumer<Window> action)
	{
		// runAsync without an executor runs on the common fork-join pool, which leaves the calling
		// thread free to make the call whose modal dialog blocks it; start answer before that
		// call.
		return CompletableFuture.runAsync(() ->
		{
			try
			{
				// Scans about every 50 ms, so at most roughly 400 times in 20000 ms; Thread.sleep
				// sits in the update slot, so it runs after each scan that found nothing.
				for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50))
				{
					for (Window w : Window.getWindows())
					{
						// isShowing skips windows of the type that exist but are hidden or already
						// disposed.
						if (type.isInstance(w) && w.isShowing())
						{
							SwingUtilities.invokeAndWait(() ->
							{
								try
								{
									action.accept(w);
								}
								finally
								{
									// Disposes even when the action throws; invokeAndWait then
									// wraps that error, and the catch below turns it into an
									// IllegalStateException that fails the future.
									w.dispose();
								}
							});
							// Only the first matching dialog is answered.
							return;
						}
					}
				}
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
			throw new IllegalStateException("no " + type.getSimpleName() + " showed");
		});
	}
}
