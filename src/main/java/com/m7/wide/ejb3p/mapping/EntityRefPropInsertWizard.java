/*
 * Two-page wizard that lets the user pick the cardinality of a new entity reference property and
 * then fill in its attributes, producing a document fragment to insert. The first page offers only
 * the cardinalities compatible with the given element, either single-valued or collection-valued.
 * On leaving that page, it hands the edit page either a fresh element of the chosen kind or a
 * clone of the original. The second page hosts a tag editor panel for that element, and
 * getFragment wraps whatever element the editor holds. Finishing is allowed only while the edit
 * page is showing.
 */
package com.m7.wide.ejb3p.mapping;

import com.m7.swing.RowPanel;
import com.m7.swing.wizard.Wizard;
import com.m7.swing.wizard.WizardPage;
import com.m7.util.ObjectUtil;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.mldoc.DocFragmentElem;
import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.tagedit.TagEditor;
import com.m7.wide.tagedit.TagEditorFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class EntityRefPropInsertWizard extends Wizard
{
    /**
     * Document used to create the replacement element when the chosen cardinality differs from the
     * original.
     */
    private Document mDocument;
    private CardinalityPage mCardinalityPage;
    private TagModifPage mTagModifPage;

    public EntityRefPropInsertWizard(EJB3EntityRefPropertyElem elem)
    {
        mDocument = elem.getDocument();
        // Collection-valued properties (one-to-many or many-to-many) get the first title;
        // single-valued ones get the second.
        String titleKey = (elem.isOneToMany() || elem.isManyToMany()) ? 
            "editor.entityRefWiz.windowTitle1" : "editor.entityRefWiz.windowTitle2";
        setWindowTitle(EJB3ResourceUtil.getInstance().getMessage(
            ResourceKeys.mappingBaseName(), titleKey));
        mCardinalityPage = new CardinalityPage(elem);
        addPage(mCardinalityPage);
        mTagModifPage = new TagModifPage();
        addPage(mTagModifPage);
    }
		
    /**
     * Call only after the edit page has received a tag through setTag; before that, getTag returns
     * null.
     */
    public DocFragmentElem getFragment()
    {
        return new DocFragmentElem(mTagModifPage.getTag());
    }
	
    /**
     * There is nothing to apply here; the caller reads the result through getFragment once the
     * dialog completes.
     */
    public boolean performFinish()
    {
        return true;
    }
	
    public boolean canFinish()
    {
        // Allowing finish only on the edit page guarantees that CardinalityPage.exited has run and
        // the edit page holds a tag.
        return super.canFinish() && (getWizardDialog().getCurrentPage() == 
            mTagModifPage);
    }

    public Dimension getPreferredPageDimension()
    {
        return new Dimension(340, 390);
    }
		
    private class CardinalityPage extends WizardPage
    {
        /**
         * The element being configured. Each new element built in exited replaces it, so later
         * visits compare against the latest choice.
         */
        private EJB3EntityRefPropertyElem mTag;
        private JRadioButton mIsOneToManyRadio;
        private JRadioButton mIsManyToManyRadio;
        private JRadioButton mIsOneToOneRadio;
        private JRadioButton mIsManyToOneRadio;
			
        public CardinalityPage(EJB3EntityRefPropertyElem tag)
        {
            mTag = tag;
            setTitle(EJB3ResourceUtil.getInstance().getMessage(
                ResourceKeys.mappingBaseName(),
                "editor.entityRefWiz.cardinality.pageTitle"));
            setDescription(EJB3ResourceUtil.getInstance().getMessage(
                ResourceKeys.mappingBaseName(),
                "editor.entityRefWiz.cardinality.pageDesc"));
        }
			
        /**
         * Maps the selected radio button to a tag name. The buttons of the other cardinality group
         * are never created, hence the null checks. With nothing selected, the result falls
         * through to many-to-one.
         */
        public String getTagName()
        {
            if (mIsOneToManyRadio != null && mIsOneToManyRadio.isSelected())
                return "one-to-many";
            if (mIsManyToManyRadio != null && mIsManyToManyRadio.isSelected())
                return "many-to-many";
            if (mIsOneToOneRadio != null && mIsOneToOneRadio.isSelected())
                return "one-to-one";
            return "many-to-one";
        }
			
        /**
         * A radio button is added only if createControls built it, so exactly two appear.
         */
        protected void createContents()
        {
            setLayout(new BorderLayout());
            setBorder(EMPTY_BORDER);
			
            createControls();
			
            RowPanel radioPanel = new RowPanel(0);
            if (mIsOneToManyRadio != null)
                radioPanel.add(mIsOneToManyRadio);
            if (mIsManyToManyRadio != null)
                radioPanel.add(mIsManyToManyRadio);
            if (mIsManyToOneRadio != null)
                radioPanel.add(mIsManyToOneRadio);
            if (mIsOneToOneRadio != null)
                radioPanel.add(mIsOneToOneRadio);
			
            add(radioPanel, BorderLayout.NORTH);
        }
			
        /**
         * Handles three cases. If a different cardinality was chosen, a new element of that tag
         * name is created, carrying over only the parent, property name and referenced entity
         * class. If the cardinality is unchanged and the edit page has no tag yet, it gets a clone
         * of the original. If the cardinality is unchanged after an earlier visit, the edit page
         * keeps its tag along with the user's edits.
         */
        public void exited()
        {
            EJB3EntityRefPropertyElem newTag = null;
            if (shouldInitializeTag())
            {
                // initialize tag
                newTag = (EJB3EntityRefPropertyElem) mDocument
                    .createTagElement(null, getTagName());
                // Records the original's parent on the new element without inserting it into the
                // document.
                newTag.setFutureParent(mTag.getParent());
                newTag.setBeanPropertyName(mTag.getBeanPropertyName());
                newTag.setRefEntityClassName(mTag.getRefEntityClassName());
            }
            else if (mTagModifPage.getTag() == null)
                // reinitialize to contain original values
                newTag = (EJB3EntityRefPropertyElem) mTag.clone();
				
            if (newTag != null)
            {
                mTagModifPage.setTag(newTag);
                mTag = newTag;
            }
            super.exited();
        }
			
        /**
         * True when the selected tag name differs from the current element's tag definition name,
         * for example a many-to-one element with the one-to-one radio selected.
         */
        private boolean shouldInitializeTag()
        {
            return !ObjectUtil.equalObjects(mTag.getTagDefinition().getName(),
                getTagName());
        }
			
        private void createControls()
        {
            ButtonGroup bg = new ButtonGroup();
            // The radio set is fixed by the original element. Single-valued properties may switch
            // only between many-to-one and one-to-one, and collection-valued ones only between
            // one-to-many and many-to-many. The element's current kind starts out selected.
            if (!mTag.isOneToMany() && !mTag.isManyToMany())
            {
                mIsManyToOneRadio = new JRadioButton(EJB3ResourceUtil.getInstance().getMessage(
                    ResourceKeys.mappingBaseName(), "taglib.manyToOne"));
                mIsOneToOneRadio = new JRadioButton(EJB3ResourceUtil.getInstance().getMessage(
                    ResourceKeys.mappingBaseName(), "taglib.oneToOne"));
                if (mTag.isManyToOne())
                    mIsManyToOneRadio.setSelected(true);
                else
                    mIsOneToOneRadio.setSelected(true);
                bg.add(mIsManyToOneRadio);
                bg.add(mIsOneToOneRadio);
            }
            else
            {
                mIsOneToManyRadio = new JRadioButton(EJB3ResourceUtil.getInstance().getMessage(
                    ResourceKeys.mappingBaseName(), "taglib.oneToMany"));
                mIsManyToManyRadio = new JRadioButton(EJB3ResourceUtil.getInstance().getMessage(
                    ResourceKeys.mappingBaseName(), "taglib.manyToMany"));
                if (mTag.isOneToMany())
                    mIsOneToManyRadio.setSelected(true);
                else
                    mIsManyToManyRadio.setSelected(true);
                bg.add(mIsOneToManyRadio);
                bg.add(mIsManyToManyRadio);
            }
			
        }
    }
		
    private class TagModifPage extends WizardPage
    {
        /**
         * Editor for the tag most recently passed to setTag; it is null until the first call.
         */
        private TagEditor mTagEditor;
        private JPanel mTagPanel;
			
        public TagModifPage()
        {
            setTitle(EJB3ResourceUtil.getInstance().getMessage(
                ResourceKeys.mappingBaseName(), "editor.entityRefWiz.edit.pageTitle"));
            setDescription(EJB3ResourceUtil.getInstance().getMessage(
                ResourceKeys.mappingBaseName(), "editor.entityRefWiz.edit.pageDesc"));
        }
			
        public void setTag(TagElem tag)
        {
            // The first call sets up the layout; later calls remove the previous editor panel
            // before adding one for the new tag.
            if (mTagPanel == null)
            {
                setLayout(new BorderLayout());
                setBorder(EMPTY_BORDER);
            }
            else
            {
                remove(mTagPanel);
            }
            mTagEditor = TagEditorFactory.createTagEditor(tag);
            mTagPanel = mTagEditor.getModifyPanel(null, true, false);
            add(mTagPanel, BorderLayout.NORTH);
        }
			
        public TagElem getTag()
        {
            if (mTagEditor == null)
                return null;
            return (TagElem) mTagEditor.getElement();
        }
			
        /**
         * Left empty because the contents are built in setTag, since they depend on the tag chosen
         * on the previous page.
         */
        protected void createContents()
        {
        }
    }
}
