// Stand-in for the host IDE's class com.m7.wide.orm.config.ConfigConnectionPanel: a form with the connection fields of an ORM configuration document.
package com.m7.wide.orm.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ConfigConnectionPanel extends JPanel
{
	private final JTextField mDriverField = new JTextField(30);
	private final JTextField mUrlField = new JTextField(30);
	private final JTextField mUserField = new JTextField(30);
	private final JPasswordField mPasswordField = new JPasswordField(30);

	public ConfigConnectionPanel(ORMConfigDoc doc, ConfigConnectionInfoPropNames propNames)
	{
		super(new GridBagLayout());
		addRow(0, "Driver class:", mDriverField, getValue(doc, propNames.mDriverClassNamePropName));
		addRow(1, "URL:", mUrlField, getValue(doc, propNames.mUrlPropName));
		addRow(2, "User:", mUserField, getValue(doc, propNames.mUserPropName));
		addRow(3, "Password:", mPasswordField, getValue(doc, propNames.mPasswordPropName));
	}

	public String getDriverClassName()
	{
		return mDriverField.getText().trim();
	}

	public String getUrl()
	{
		return mUrlField.getText().trim();
	}

	public String getUserName()
	{
		return mUserField.getText().trim();
	}

	public String getPassword()
	{
		return new String(mPasswordField.getPassword());
	}

	private static String getValue(ORMConfigDoc doc, String propName)
	{
		return propName == null ? null : doc.getORMPropertyValue(propName);
	}

	private void addRow(int row, String label, JTextField field, String value)
	{
		field.setText(value == null ? "" : value);
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(2, 0, 2, 6);
		c.anchor = GridBagConstraints.WEST;
		add(new JLabel(label), c);
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(field, c);
	}
}
