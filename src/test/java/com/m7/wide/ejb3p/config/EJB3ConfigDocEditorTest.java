/*
 * Drives the Swing editor of the persistence configuration document. Each test makes a project
 * whose .wideproject file picks the provider, opens the configuration document through the
 * document factory and builds the editor in a frame on the event thread. Components are then found
 * by walking the Swing tree. The connection test opens a modal dialog by clicking a label and
 * answers it from a timer, then reads the resulting ORM properties from the document.
 */
package com.m7.wide.ejb3p.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m7.swing.ActionLabel;
import com.m7.wide.ejb3p.EJB3PersistencePlugin;
import com.m7.wide.ejb3p.TestProjects;
import com.m7.wide.jstudio.util.OkDialog;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.orm.config.ConfigConnectionPanel;
import com.m7.wide.webapp.WebApp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

public class EJB3ConfigDocEditorTest
{
	private static final String PERSISTENCE = "<persistence><persistence-unit name=\"u\"><class>a.Order</class><properties>"
		+ "<property name=\"hibernate.connection.url\" value=\"jdbc:h2:mem:old\"/>"
		+ "<property name=\"hibernate.default_schema\" value=\"PUBLIC\"/></properties></persistence-unit></persistence>";

	private static EJB3ConfigDoc open(String provider) throws Exception
	{
		// The .wideproject content sets ejb3p.provider, which decides the provider whose property
		// names the editor uses.
		WebApp webApp = TestProjects.create("src/META-INF/persistence.xml", PERSISTENCE, ".wideproject", "ejb3p.provider=" + provider);
		URL url = ((EJB3PersistencePlugin)webApp.getPlugin(EJB3PersistencePlugin.PLUGIN_TYPE)).getConfigurator().getConfigFileUrl();
		return (EJB3ConfigDoc)DocumentFactory.createDocument(url, null, webApp, false);
	}

	private static JFrame show(EJB3ConfigDoc doc) throws Exception
	{
		JFrame frame = new JFrame();
		// The editor is built and packed on the event dispatch thread, and invokeAndWait makes
		// sure it is ready before the test looks at it.
		SwingUtilities.invokeAndWait(() ->
		{
			frame.add(new EJB3ConfigDocEditor(doc, null));
			frame.pack();
		});
		return frame;
	}

	/**
	 * Depth first in component order, including nested containers, so get(0) gives the first match
	 * in that order.
	 */
	private static <T> List<T> find(Container parent, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		for (Component c : parent.getComponents())
		{
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container)c, type));
		}
		return found;
	}

	@Test
	public void editsTheConnectionThroughTheProvider() throws Exception
	{
		EJB3ConfigDoc doc = open("com.m7.wide.orm.jpa.HibernateJpaProvider");
		JFrame frame = show(doc);
		JTabbedPane tabs = find(frame, JTabbedPane.class).get(0);
		assertEquals("Connection Mappings Properties", tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " " + tabs.getTitleAt(2));
		// Clicking the label opens a modal OkDialog that blocks invokeAndWait, so this timer,
		// firing on the event thread every 100 ms, finds the visible dialog, fills the first three
		// text fields of its connection panel with driver, URL and user, and presses OK.
		Timer answer = new Timer(100, e ->
		{
			for (Window w : Window.getWindows())
			{
				if (w instanceof OkDialog && w.isVisible())
				{
					List<JTextField> fields = find(find((Container)w, ConfigConnectionPanel.class).get(0), JTextField.class);
					fields.get(0).setText("org.h2.Driver");
					fields.get(1).setText("jdbc:h2:mem:new");
					fields.get(2).setText("admin");
					find((Container)w, JButton.class).stream().filter(b -> "OK".equals(b.getText())).findFirst().get().doClick();
				}
			}
		});
		answer.start();
		SwingUtilities.invokeAndWait(() -> find(frame, ActionLabel.class).get(0).doClick());
		// Stopped only after the click returns, meaning the dialog has closed.
		answer.stop();
		frame.dispose();
		// The values land under Hibernate's property names, and default_schema, not shown in the
		// dialog, keeps its old value.
		assertEquals("jdbc:h2:mem:new", doc.getORMPropertyValue("hibernate.connection.url"));
		assertEquals("org.h2.Driver", doc.getORMPropertyValue("hibernate.connection.driver_class"));
		assertEquals("admin", doc.getORMPropertyValue("hibernate.connection.username"));
		assertEquals("PUBLIC", doc.getORMPropertyValue("hibernate.default_schema"));
	}

	@Test
	public void warnsWithoutProvider() throws Exception
	{
		// An unknown provider class gives a warning in the first editor pane and no action label
		// for editing the connection.
		JFrame frame = show(open("com.example.NoSuchProvider"));
		javax.swing.text.Document warning = find(frame, JEditorPane.class).get(0).getDocument();
		assertTrue(warning.getText(0, warning.getLength()).contains("No persistence provider is chosen"));
		assertEquals(0, find(frame, ActionLabel.class).size());
		frame.dispose();
	}
}
