/*
 * Provides one lazily created shared helper that fetches a message string by bundle base name and
 * key, using the default-locale ResourceBundle lookup.
 */
package com.m7.wide.ejb3p;

import com.m7.wide.ResourceUtil;

import java.util.ResourceBundle;

public class EJB3ResourceUtil extends ResourceUtil {
    private static EJB3ResourceUtil instance = null;
    
    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static EJB3ResourceUtil getInstance() {
        if(instance == null) instance = new EJB3ResourceUtil();
        return instance;
    }    
    
    public String getMessage(String baseName, String key) {
        ResourceBundle rb = ResourceBundle.getBundle(baseName);

        // A missing bundle or key throws MissingResourceException instead of returning null.
        return rb.getString(key);
    }
    
}
