/*
 * Serves each class's mapping document through a URL whose custom stream handler builds the
 * document when the URL is opened. getDocumentUrl attaches a handler that carries the class name.
 * Opening the URL creates an AnnotationsURLConnection, whose computeDocument runs
 * AnnotationsToDocConverter against the WebApp held by this manager.
 */
package com.m7.wide.ejb3p.mapping;

import com.m7.wide.mldoc.Document;
import com.m7.wide.mldoc.DocumentException;
import com.m7.wide.mldoc.DocumentFactory;
import com.m7.wide.webapp.WebApp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class AnnotationsDocManager
{
    private WebApp mWebApp;
    
    public AnnotationsDocManager(WebApp webApp) {
        mWebApp = webApp;
    }
    
    /**
     * The file part is the class name, a dot and EJB3MappingDoc.CONVERTED_EXTENSION. The handler
     * passed here is used in place of any installed protocol handler. Returns null if the URL
     * constructor throws MalformedURLException.
     */
    public URL getDocumentUrl(String className)
    {
        try {
            String file = className + "." + EJB3MappingDoc.CONVERTED_EXTENSION;
            return new URL("nitroxdoc", DOCUMENT_LOCATION,
                7, file, new AnnotationsStreamHandler(className));
        }
        catch (MalformedURLException  exc)
        {
            return null;
        }
    }
    
    private class AnnotationsStreamHandler extends URLStreamHandler {
        
        private String mClassName;
        
        public AnnotationsStreamHandler(String className) {
            mClassName = className;
        }
        
        /**
         * Each connection gets the class name stored in this handler rather than one parsed back
         * from the URL.
         */
        protected URLConnection openConnection(URL u) throws IOException {
            return new AnnotationsURLConnection(u, mClassName);
        }
        
        protected synchronized InetAddress getHostAddress(URL url){
            return null;            // Don't bother doing dns lookups
        }
    }
    
    private class AnnotationsURLConnection extends DocumentFactory.DocumentConnection {
        
        private String mClassName;
        
        public AnnotationsURLConnection(URL u, String className) {super(u);
        mClassName = className;
        }
        
        /**
         * Any exception from the conversion, including the one thrown when the class has no Entity
         * annotation, is rethrown wrapped in DocumentException.
         */
        protected Document computeDocument() throws DocumentException {
            try{
            return new AnnotationsToDocConverter(mClassName, mWebApp).convert();
            }catch(Exception  e)
            {
                throw new DocumentException(e);
            }
        }
    }
    
    private static final String DOCUMENT_LOCATION = "AnnotationsDocManager";
}
