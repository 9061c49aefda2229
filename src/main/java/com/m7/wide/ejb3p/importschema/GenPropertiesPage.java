/*
 * Builds the wizard page holding the update-config-file checkbox and binds it both ways to the
 * wizard's ORMGenCustomizer. User clicks are written to the customizer, and customizerChanged
 * copies the customizer's value back into the checkbox. mIsUpdatingControls stops the listener
 * from writing a programmatic update back into the customizer. createContents must run before
 * customizerChanged, since the checkbox is created there.
 */
package com.m7.wide.ejb3p.importschema;

import com.m7.swing.GridPanel;
import com.m7.swing.wizard.WizardPage;
import com.m7.util.SwingUtil;
import com.m7.wide.doceditor.ImageCache;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.orm.importschema.ImportSchemaWizard;
import com.m7.wide.orm.importschema.ORMGenCustomizer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSeparator;

/**
 * Wizard page that lets the user enter information about how the classes should be generated. The
 * data model for this page is {@link com.m7.wide.orm.importschema.ORMGenCustomizer}.
 */
class GenPropertiesPage extends WizardPage
{
    private JCheckBox mUpdateConfigFileCheckBox;
    /**
     * True only while customizerChanged sets the checkbox, so the action listener ignores changes
     * made during that time.
     */
    private boolean mIsUpdatingControls;


    public GenPropertiesPage()
    {
        super("GenPropertiesPage");
        setTitle(EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
                "genWiz.genPropsPage.title"));
        setDescription(EJB3ResourceUtil.getInstance().getMessage(
                ResourceKeys.actionBaseName(), "genWiz.genPropsPage.desc"));
    }



    protected void customizerChanged()
    {
        // The flag brackets the update so the listener leaves the customizer alone while the
        // checkbox is being set.
        mIsUpdatingControls = true;
        // Assumes the page belongs to an ImportSchemaWizard and that the checkbox already exists.
        ORMGenCustomizer customizer = ((ImportSchemaWizard) getWizard()).getCustomizer();
        mUpdateConfigFileCheckBox.setSelected(customizer.isUpdateConfigFile());
        mIsUpdatingControls = false;
    }



    protected void createContents()
    {
        setLayout(new BorderLayout());
        setBorder(EMPTY_BORDER);
        // The controls are made first because the layout below adds the checkbox.
        createControls();

        // Create the content panel
        final int COUNT_COLUMNS = 2;
        final int DESC_INDENT = 25;
        GridPanel contentPanel = new GridPanel(COUNT_COLUMNS);
        contentPanel.add(mUpdateConfigFileCheckBox, COUNT_COLUMNS);
        String desc = EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
                "genWiz.genPropsPage.updateConfigNote");
        // The indent and the negated vertical spacing place the note under the checkbox and close
        // to it, across both columns.
        contentPanel.add(SwingUtil.createMultiLineLabel(desc), COUNT_COLUMNS, DESC_INDENT,
                -contentPanel.getVerticalSpacing());
        contentPanel.add(new JSeparator(), COUNT_COLUMNS);

        // Add the override note
        GridPanel notePanel = new GridPanel(COUNT_COLUMNS, 0, 0);
        // The info icon is loaded from the shared swing resources, not from this plugin's
        // resources.
        final Icon infoIcon = new ImageIcon(ImageCache.getImage(null, "infoSmall.gif",
                com.m7.swing.resources.ResourceKeys.baseClass()));
        desc = EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
                "genWiz.genPropsPage.overrideNote");
        notePanel.add(new JLabel(infoIcon));
        notePanel.add(SwingUtil.createMultiLineLabel(desc));
        contentPanel.add(notePanel, COUNT_COLUMNS);

        // Add the save state panel.
        ImportSchemaWizard wizard = (ImportSchemaWizard) getWizard();
        // The save-state panel is owned by the wizard; this page only places it, across both
        // columns.
        contentPanel.add(wizard.getSaveStatePanel(), COUNT_COLUMNS,
                0, 10);

        // Add the wizard page. Put in a panel with a BorderLayout, so the page won't stretch
        // vertically in case there isn't much contents.
        add(contentPanel, BorderLayout.NORTH);
    }



    private void createControls()
    {
        mUpdateConfigFileCheckBox = new JCheckBox(EJB3ResourceUtil.getInstance()
                .getMessage(ResourceKeys.actionBaseName(), "genWiz.genPropsPage.updateConfig"));
        mUpdateConfigFileCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Skips changes made programmatically by customizerChanged.
                if (!mIsUpdatingControls) {
                    ORMGenCustomizer customizer =
                        ((ImportSchemaWizard) getWizard()).getCustomizer();
                    // Writes the choice through to the customizer, which generate later reads
                    // through isUpdateConfigFile.
                    customizer.setUpdateConfigFile(mUpdateConfigFileCheckBox.isSelected());
                }
            }
        });
    }
}
