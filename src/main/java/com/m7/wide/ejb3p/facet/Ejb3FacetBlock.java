/*
 * Builds a provider combo whose first entry is a generic choice and whose other entries map
 * one-to-one onto the ORM extension points, then checks the selection against facets the project
 * has or the wizard is adding. Combo entry i+1 stands for mOrms[i] and mInstalledFacetVersion[i],
 * so every lookup subtracts one. createControl must run before any method that reads the combo.
 * setVisible reloads installed versions from the project and wizard context, picks a default on
 * the first show only, and revalidates. transferStateToConfig writes the chosen provider, or null
 * for the generic entry, into the shared config.
 */
package com.m7.wide.ejb3p.facet;

import com.m7.wide.eclipse.project.facet.ConfigurationBlock;
import com.m7.wide.eclipse.project.facet.FacetUtil;
import com.m7.wide.ejb3p.EJB3ORMProvider;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.orm.ORMExtensionPoint;
import com.m7.wide.orm.ORMProvider;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wst.common.project.facet.core.DefaultVersionComparator;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.ui.IWizardContext;

public class Ejb3FacetBlock extends ConfigurationBlock
{

	private Combo mProviderCombo;

	private ORMExtensionPoint[] mOrms;

	/**
	 * Runs parallel to mOrms: each slot holds the version of that provider's facet found on the
	 * project or in a pending wizard action, or null when it is absent or the provider has no
	 * facet.
	 */
	private IProjectFacetVersion[] mInstalledFacetVersion;

	/**
	 * Stops setVisible from replacing the user's choice with the default when the page is shown
	 * again.
	 */
	private boolean mInitialized = false;

	public Ejb3FacetBlock(Object source, Ejb3FacetInstallConfig config,
			boolean isEdit, IProject project)
	{
		super(source, config, isEdit, project);

		mOrms = EJB3ORMProvider.getEJB3ExtensionPoints(null);
		// Allocated at the same length as mOrms so the two arrays stay index-aligned.
		mInstalledFacetVersion = new IProjectFacetVersion[mOrms.length];
	}

	public void transferStateToConfig()
	{
		// The generic entry yields null, so the property is cleared rather than left holding an
		// earlier provider.
		mConfig.setProperty(IEjb3FacetProperties.ORM_PROVIDER, getORMExtensionPoint() == null ? null : getORMExtensionPoint().getProvider());
		super.transferStateToConfig();
	}

	private ORMExtensionPoint getORMExtensionPoint()
	{
		int index = mProviderCombo.getSelectionIndex();
		// Index 0 is the generic entry and -1 means nothing is selected; both give null. For
		// example, combo index 3 maps to mOrms[2].
		if (index > GENERIC)
		{
			return mOrms[index - 1];
		}
		return null;
	}

	private IProjectFacetVersion getInstalledFacetVersion()
	{
		int index = mProviderCombo.getSelectionIndex();
		if (index > GENERIC)
		{
			return mInstalledFacetVersion[index - 1];
		}
		return null;
	}

	private void setOrmProvider(ORMProvider provider)
	{
		assert mProviderCombo != null;

		if (provider != null)
		{
			int count = mOrms.length;
			for (int i = 0; i < count; i++)
			{
				// Matches by display name rather than identity, so a provider restored from the
				// config still finds its entry; a match at i = 0 selects combo index 1.
				if (provider.getDisplayName().equals(
						mOrms[i].getProvider().getDisplayName()))
				{
					mProviderCombo.select(i + 1);
					return; // done
				}
			}
		}

		// failsafe
		mProviderCombo.select(GENERIC);
	}

	private void setDefaultOrmProvider()
	{
		assert mProviderCombo != null;

		// -1 marks that no provider with an installed facet was found.
		int index = -1;
		int count = mOrms.length;

		// pick an orm that is already installed
		for (int i = 0; i < count; i++)
		{
			// Prefers the first provider whose facet already has a version; if only slot 2 is set,
			// combo index 3 is chosen.
			if (mInstalledFacetVersion[i] != null)
			{
				index = i + 1;
				break;
			}
		}

		if (index < 0)
		{
			// pick kodo or openjpa
			index = GENERIC;
			// Otherwise takes the first provider whose facet id contains either name, ignoring
			// case, and keeps the generic entry when none does.
			for (int i = 0; i < count; i++)
			{
				String facet = mOrms[i].getFacet();
				if (facet != null)
				{
					facet = facet.toLowerCase();
					if (facet.indexOf("kodo") >= 0
							|| facet.indexOf("openjpa") >= 0)
					{
						index = i + 1;
						break;
					}
				}
			}
		}

		mProviderCombo.select(index);
	}

	private void initOrmProvider()
	{
		// Only edit mode restores the stored provider here; in install mode the selection comes
		// from setDefaultOrmProvider on the first show.
		if (mIsEdit)
		{
			setOrmProvider((ORMProvider) mConfig.getProperty(IEjb3FacetProperties.ORM_PROVIDER));
			// In edit mode the versions are read from the project alone, since no wizard context
			// supplies pending actions.
			initInstalledFacetVersion();
		}
	}

	public Composite createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();

		layout.marginWidth = 0;
		layout.numColumns = 3;
		composite.setLayout(layout);

		Label label = new Label(composite, SWT.NONE);
		label.setText(EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "facet.provider"));

		mProviderCombo = new Combo(composite, SWT.BORDER | SWT.READ_ONLY);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		mProviderCombo.setLayoutData(gd);

		// add options
		mProviderCombo.add(EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(), "facet.genericProvider"));
		// Entries are appended in mOrms order, which the index-minus-one mapping depends on.
		int count = mOrms.length;
		for (int i = 0; i < count; i++)
		{
			mProviderCombo.add(mOrms[i].getProvider().getDisplayName());
		}

		// Runs after the options are added, because selecting an index past the item count has no
		// effect.
		initOrmProvider();

		mProviderCombo.addSelectionListener(new SelectionListener()
		{

			public void widgetSelected(SelectionEvent e)
			{
				validateInput();
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});

		// The parent adds its own controls to the same three-column composite, below the provider
		// row.
		super.createControl(composite);

		return composite;
	}

	protected void validateInput()
	{
		super.validateInput();

		// Provider checks run only when the parent's validation left no message, so its problems
		// take precedence.
		if (mMessageType == IMessageProvider.NONE)
		{
			String message = null;
			int type = IMessageProvider.NONE;

			ORMExtensionPoint point = getORMExtensionPoint();
			if (point == null)
			{
				// Warnings for the generic entry or a provider without a facet appear only when
				// installing; in edit mode these cases stay silent.
				if (!mIsEdit)
				{
					message = EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.actionBaseName(),
							"facet.genericProviderWarn");
					type = IMessageProvider.WARNING;
				}
			}
			else if (point.getFacet() == null)
			{
				if (!mIsEdit)
				{
					message = EJB3ResourceUtil.getInstance().getMessage(
							ResourceKeys.actionBaseName(),
							"facet.notBundledProviderWarn",
							point.getProvider()
									.getDisplayName());
					type = IMessageProvider.WARNING;
				}
			}
			else
			{
				IProjectFacetVersion facetVersion = getInstalledFacetVersion();
				// The provider has a facet, but it is neither on the project nor being added in
				// the wizard, so the page reports an error.
				if (facetVersion == null)
				{
					String facetLabel = point.getProvider().getDisplayName();
					message = EJB3ResourceUtil.getInstance().getMessage(
							ResourceKeys.actionBaseName(),
							"facet.errorAddFacet",
							facetLabel);
					type = IMessageProvider.ERROR;
				}
				else
				{
					String requiredVersion = point.getVersion();
					if (requiredVersion != null)
					{
						String currentVersion = facetVersion.getVersionString();
						DefaultVersionComparator comparator = new DefaultVersionComparator();
						// An error results when the found version is below the required one, for
						// example "1.0" against "1.2".
						if (comparator.compare(currentVersion, requiredVersion) < 0)
						{
							String facetLabel = point.getProvider()
									.getDisplayName();
							message = EJB3ResourceUtil.getInstance().getMessage(
									ResourceKeys.actionBaseName(),
									"facet.errorFacetVersion",
									facetLabel,
									requiredVersion);
							type = IMessageProvider.ERROR;
						}
					}
				}
			}

			// Written even when it is null with type NONE, so a message from an earlier selection
			// is cleared before setMessage runs.
			mMessage = message;
			mMessageType = type;

			setMessage();
		}
	}

	private void initInstalledFacetVersion()
	{
		int count = mOrms.length;
		for (int i = 0; i < count; i++)
		{
			if (mOrms[i].getFacet() != null)
			{
				// Slots of providers without a facet are left as they are.
				mInstalledFacetVersion[i] = FacetUtil.getProjectFacetVersion(
						mProject,
						mOrms[i].getFacet());
			}
		}
	}

	public void setVisible(IWizardContext context)
	{
		super.setVisible(context);

		IFacetedProject.Action action;
		int count = mOrms.length;
		for (int i = 0; i < count; i++)
		{
			if (mOrms[i].getFacet() != null)
			{
				// mProject is null when the project does not exist yet. Cleared first, so a facet no
				// longer being added does not keep the version of an earlier show.
				mInstalledFacetVersion[i] = null;
				if (mProject != null)
				{
					mInstalledFacetVersion[i] = FacetUtil.getProjectFacetVersion(
							mProject,
							mOrms[i].getFacet());
				}

				// A pending install action overrides the project's version, and a version-change
				// action is checked last, so it overrides both.
				action = FacetUtil.getInstalledAction(context, mOrms[i].getFacet());
				if (action != null)
				{
					mInstalledFacetVersion[i] = action.getProjectFacetVersion();
				}

				action = FacetUtil.getVersionChangeAction(context, mOrms[i].getFacet());
				if (action != null)
				{
					mInstalledFacetVersion[i] = action.getProjectFacetVersion();
				}
			}
		}

		if (!mInitialized)
		{
			setDefaultOrmProvider();
			mInitialized = true;
		}

		validateInput();
	}

	/**
	 * Combo index of the generic entry; provider entries start right after it.
	 */
	private static final int GENERIC = 0;
}
