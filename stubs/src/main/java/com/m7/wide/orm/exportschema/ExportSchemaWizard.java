// Stand-in for the host IDE's class com.m7.wide.orm.exportschema.ExportSchemaWizard: the Swing wizard that creates the database schema of the mapped entities.
package com.m7.wide.orm.exportschema;

import com.m7.swing.wizard.Wizard;

public abstract class ExportSchemaWizard extends Wizard
{
}
