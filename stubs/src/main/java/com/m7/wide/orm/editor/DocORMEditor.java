// Stand-in for the host IDE's class com.m7.wide.orm.editor.DocORMEditor: a mapping editor working on mapping documents, with its import/export wizards.
package com.m7.wide.orm.editor;

import com.m7.wide.orm.exportschema.ExportSchemaWizard;
import com.m7.wide.orm.importjava.ImportJavaMapper;
import com.m7.wide.orm.importjava.ImportJavaWizard;
import com.m7.wide.orm.importschema.ImportSchemaWizard;
import com.m7.wide.orm.mapping.EntityElem;
import com.m7.wide.webapp.WebApp;

import javax.swing.Action;

public abstract class DocORMEditor extends ORMEditor
{
	public DocORMEditor(WebApp webApp)
	{
		super(webApp);
	}

	protected abstract ImportJavaMapper createMapper(EntityElem entityElem);

	protected abstract Action getExportSchemaAction();

	public abstract ImportSchemaWizard createImportSchemaWizard();

	public abstract ImportJavaWizard createImportJavaWizard();

	public abstract ExportSchemaWizard createExportSchemaWizard();
}
