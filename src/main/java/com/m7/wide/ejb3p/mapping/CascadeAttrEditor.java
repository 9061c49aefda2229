package com.m7.wide.ejb3p.mapping;

import com.m7.util.StringUtil;
import com.m7.wide.jstudio.tags.DefaultAttrEditor;
import com.m7.wide.mldoc.AttributeValue;
import com.m7.wide.mldoc.DocModifierUtil;
import com.m7.wide.mldoc.DocumentElement;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.TagAttribute;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Attribute editor for the @cascade property of tags.  Instead of editing the
 * value in place, it pops up a custom dialog showing which tags are currently
 * cascaded and which aren't.  The user can make changes and click OK; only then
 * is the cascade tag of the underlying xml document modified.
 */
public class CascadeAttrEditor extends DefaultAttrEditor
{
    public CascadeAttrEditor(DocumentElement elem, TagAttribute ta) 
    {
        super(elem, ta);
    }

    
    /**
     * The editor component is made non-editable; changes go through the custom editor.
     */
    public JComponent createEditorComponent(){
        JComponent comp = super.createEditorComponent();
        ((JTextField)comp).setEditable(false);
        return comp;
    }
    
    
    /**
     * Ignores the given value and shows the names of the currently cascaded tags instead.
     */
    protected void setEditorComponentValue(String valueStr) {
        // valueStr is ignored. The field always shows what the document holds, joined with ", ",
        // for example "persist, merge".
        List cascades = getCascadeTagNames();        
        super.setEditorComponentValue(StringUtil.listToStr(cascades, ", "));        
    }
    
    

    public boolean hasCustomEditor(){
        return true;
    }


    /**
     * Creates, deletes or modifies the cascade tags in a modified (clone)
     * version of the owning tag and then calls elementChanged on the tag editor
     * so as to update the tag edit dialog.
     * @return Always null.
     */
    public AttributeValue customEdit() 
    {
        List cascades = this.getCascadeTagNames();

        CascadeDialog dlg = CascadeDialog.create(cascades);
        dlg.setVisible(true);
        if (dlg.isCancelled()){
            return null;
        }
        
        cascades = dlg.getCheckedList().getChecked();

        TagElem tag = (TagElem)this.getElement();
        // Edits go to a clone, so the original tag is untouched until elementChanged is called.
        // Cancelling returns before any change is made.
        TagElem modifiedTag = (TagElem)tag.clone();
        TagElem cascadeTag = ElementIteratorUtil.getFirstTag("cascade", modifiedTag);
        
        if (cascadeTag != null){
            // The old cascade tag is always removed first. An empty selection therefore leaves no
            // cascade tag at all rather than an empty one.
            DocModifierUtil.deleteEntireTag(cascadeTag);
        }
        if (!cascades.isEmpty()) {
            cascadeTag = tag.getDocument().createTagElement(null, "cascade");
            Iterator iter = cascades.iterator();
            while (iter.hasNext()){
                String cascadeTagName = (String)iter.next();
                cascadeTag.appendChild( tag.getDocument().createTagElement(null, cascadeTagName));
            }
            XmlDocumentUtil.insertTag(cascadeTag, modifiedTag, null);
        }       

        // The change reaches the tag editor through elementChanged, not through the return value,
        // which is always null.
        this.getTagEditor().elementChanged(modifiedTag, true);       
        return null;
    }
    
    
    /**
     * Names come back in the fixed order all, persist, merge, remove, refresh, whatever their
     * order in the document. Each name appears at most once, and other child tags are ignored.
     */
    private List getCascadeTagNames(){
        List cascades = new ArrayList();

        TagElem cascadeTag = ElementIteratorUtil.getFirstTag("cascade", this.getElement());
        if (cascadeTag != null) {
            if (ElementIteratorUtil.getFirstTag("all", cascadeTag) != null) {
                cascades.add("all");
            }
            if (ElementIteratorUtil.getFirstTag("persist", cascadeTag) != null) {
                cascades.add("persist");
            }
            if (ElementIteratorUtil.getFirstTag("merge", cascadeTag) != null) {
                cascades.add("merge");
            }
            if (ElementIteratorUtil.getFirstTag("remove", cascadeTag) != null) {
                cascades.add("remove");
            }
            if (ElementIteratorUtil.getFirstTag("refresh", cascadeTag) != null) {
                cascades.add("refresh");
            }
        }    
        return cascades;
    }
}
