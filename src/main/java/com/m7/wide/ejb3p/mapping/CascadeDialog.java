package com.m7.wide.ejb3p.mapping;

import com.m7.swing.CheckedList;
import com.m7.wide.ejb3p.EJB3ResourceUtil;
import com.m7.wide.ejb3p.resources.ResourceKeys;
import com.m7.wide.jstudio.util.MultiChoiceDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CascadeDialog extends MultiChoiceDialog {

    public CascadeDialog(CheckedList list, String title, String description){
        super(list, title, description);
    }


    public static CascadeDialog create(List cascades) {
        //the cascade tags always are the following five
        final String[] ALL_CASCADES = {"all", "persist", "merge", "remove", "refresh"};

        // Keeps "all" exclusive. Checking "all" unchecks everything else, and changing any other
        // entry unchecks "all". For example, with persist and merge checked, checking all leaves
        // only all checked.
        CheckedList checkedList = new CheckedList(Arrays.asList(ALL_CASCADES)) {
            protected void checkedChanged(Object changedObj){
                List checked = this.getChecked();
                if (changedObj.equals("all")){
                    //if "All" was just checked, remove all other node elements from the checked list.
                    if (checked.contains("all")){
                        List l = new ArrayList(1);
                        l.add("all");
                        this.setChecked(l);
                    }
                }else{
                    //something apart from "All" was just changed; ensure that "All" is no longer checked.
                    if (checked.remove("all")){
                        // setChecked is called only when "all" was actually checked. Otherwise the
                        // list is left as it is.
                        this.setChecked(checked);
                    }
                }
            }
        };
        checkedList.setChecked(cascades);

        String title = EJB3ResourceUtil.getInstance().getMessage(ResourceKeys.mappingBaseName(), "chooseCascades");
        return new CascadeDialog(checkedList, title, null);
    }
}
