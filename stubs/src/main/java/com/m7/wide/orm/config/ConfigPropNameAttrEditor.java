// Stand-in for the host IDE's class com.m7.wide.orm.config.ConfigPropNameAttrEditor: edits a property's name in a combo box offering the names and descriptions of the web app's ORM properties info.
package com.m7.wide.orm.config;

import java.awt.Component;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;

import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.orm.ORMPlugin;
import com.m7.wide.orm.ORMProvider;

public class ConfigPropNameAttrEditor extends DefaultAttrEditor
{
	private final Map<Object, Object> mInfo = new TreeMap<>();
	private JComboBox<Object> mCombo;

	public ConfigPropNameAttrEditor(DocumentElement elem, TagAttribute ta)
	{
		super(elem, ta);
		ORMProvider provider = ((ORMPlugin) elem.getDocument().getWebApp().getPlugin("com.m7.webapp.plugin.orm")).getORMProvider();
		if (provider != null && provider.getConfigurator() != null)
			mInfo.putAll(provider.getConfigurator().getPropertiesInfo());
	}

	public JComponent createEditorComponent()
	{
		mCombo = new JComboBox<>(mInfo.keySet().toArray());
		mCombo.setEditable(true);
		mCombo.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
				boolean focus)
			{
				Object text = index < 0 ? value : "<html><b>" + value + "</b> - " + mInfo.get(value) + "</html>";
				return super.getListCellRendererComponent(list, text, index, selected, focus);
			}
		});
		initValue(getValue());
		mCombo.addActionListener(e ->
		{
			String name = String.valueOf(mCombo.getSelectedItem()).trim();
			if (!name.equals(getValue() == null ? "" : getValue().getString()))
			{
				initValue(name.isEmpty() ? null : new AttributeValue(name));
				attrChanged();
			}
		});
		return mCombo;
	}

	public void initValue(AttributeValue av)
	{
		super.initValue(av);
		if (mCombo != null)
			mCombo.setSelectedItem(av == null ? "" : av.getString());
	}

	public String getDescription()
	{
		return getValue() == null ? null : (String) mInfo.get(getValue().getString());
	}
}
