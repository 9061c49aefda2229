/*
 * Runs an EJB QL query typed in the editor against a Java web app's own JPA classes and returns
 * the rows plus the SQL Hibernate generated for them. executeQuery gets the app's class loader,
 * and invokeDynamically may combine it with a loader over the plugin's ejb3p-metadata folder. A
 * QueryRunnable then drives Persistence, EntityManagerFactory, EntityManager and Query through
 * reflection alone, on a separate thread whose context class loader is that combined loader. The
 * runnable stores its QueryResult, either the data or the failure, in a one-element array that the
 * caller reads after join.
 */
package com.m7.wide.ejb3p.queryeditor;

import com.bea.workshop.common.util.classloader.JarClassLoader;
import com.bea.workshop.common.util.classloader.MultiParentClassLoader;
import com.m7.util.ReflectionUtil;
import com.m7.wide.LogMgr;
import com.m7.wide.ejb3p.EJB3Plugin;
import com.m7.wide.jwebapp.JavaWebApp;
import com.m7.wide.orm.queryeditor.ORMQueryEditorPart;
import com.m7.wide.orm.queryeditor.QueryResult;
import com.m7.wide.webapp.WebApp;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.jface.action.IAction;

public class EJB3QueryEditorPart extends ORMQueryEditorPart
{

	
	// Loader over the plugin's "/ejb3p-metadata" folder, null if it could not be resolved
	private static final ClassLoader COMMONS_LOGGING_PROP_FILE_LOADER;
	static {
		// The loader is built once when the class loads. An IllegalStateException or IOException
		// while locating or converting the folder URL is swallowed and leaves it null, and queries
		// then run on the app loader alone. The null parent limits this loader to the folder's
		// files and bootstrap classes.
		ClassLoader tempLoader = null;
	    try {
	      URL url = EJB3Plugin.getDefault().getBundle().getEntry("/ejb3p-metadata");
		  URL[] urls = new URL[] { FileLocator.toFileURL(url) };
		  tempLoader = new URLClassLoader(urls, null);
	    } catch (IllegalStateException ise) {
	    } catch (IOException ioe) {
	    }		
	    COMMONS_LOGGING_PROP_FILE_LOADER = tempLoader;
	}
	
	protected QueryResult executeQuery(String ejbQl, WebApp webApp)
	{
		// Only a JavaWebApp can supply an application class loader; any other web app yields null
		// without running a query.
		if(webApp instanceof JavaWebApp){
			JavaWebApp jwebApp = (JavaWebApp)webApp;
			JarClassLoader loader = null;
			try{
				loader = jwebApp.getAppClassLoader();			
				return invokeDynamically(loader, ejbQl);
			}finally{
				if(loader!=null)
					loader.close();
			}
		}
		return null;
	}
	
	
	private QueryResult invokeDynamically(JarClassLoader cld, String ejbQl){
		
		// Get a modified classloader
		ClassLoader loggingLoader = getClassLoader(cld);		
		
		// Get the runnable 
		QueryRunnable queryRunnable = getQueryRunnable(loggingLoader,ejbQl);
		
		// Start a thread with the given runnable
		//
		Thread th = new Thread(queryRunnable);
		// Code that resolves classes or resources through the thread context loader, such as
		// Commons Logging, then sees both the app's classes and the metadata folder.
		th.setContextClassLoader(loggingLoader);
		th.start();						
		try {
			// join blocks the calling thread until the query ends and makes the worker's write to
			// mQueryResult visible here.
			th.join();
		} catch (InterruptedException e) {
			LogMgr.getUnhandledExceptionLogger().error(e);
		}
		
		// Get the result and drop the references to the runnable and the loader
		QueryResult r = queryRunnable.mQueryResult[0]; 
		queryRunnable = null;
		th.setContextClassLoader(null);
		
		return r;	
	}
	
	/**
	 * When the metadata loader exists, this returns a MultiParentClassLoader that lists it first
	 * and the app loader second; otherwise it returns the app loader as given.
	 */
	private ClassLoader getClassLoader(ClassLoader loader){
				
		//  Check if we have a classloader with a specific property file, if not, just return the given one
		if(COMMONS_LOGGING_PROP_FILE_LOADER!=null)
			return new MultiParentClassLoader(new ClassLoader []{COMMONS_LOGGING_PROP_FILE_LOADER,loader});
		else
			return loader;		
	
	}
	
	private QueryRunnable getQueryRunnable(ClassLoader cld, String ejbQl){

		return new QueryRunnable(cld,ejbQl);	
	}

	
	class QueryRunnable implements Runnable
	{
		
		/**
		 * Written by the worker thread and read by invokeDynamically after join.
		 */
		QueryResult[] mQueryResult = new QueryResult[1];
		private final ClassLoader mClassLoader;
		String mEjb3ql;
		
		QueryRunnable(ClassLoader cld, String ejb3ql){
			mClassLoader = cld;
			mEjb3ql = ejb3ql;
		}

		public void run()
		{		
			Object factory = null;
			Object entityManager = null;
			Method mCloseFactory = null;
			Method mCloseEm = null;
			String[] sqls = null;
			try
			{
				// Each JPA and Hibernate type is reached by name through mClassLoader, so every
				// call runs against the app's own persistence classes.
				Method mCreateEntityManagerFactory = ReflectionUtil.findMethod(
						mClassLoader, "javax.persistence.Persistence", 
						"createEntityManagerFactory", new String[]{
								"java.lang.String",
								"java.util.Map"
						});
				
				// The close method is found before a factory exists, so once a factory is created,
				// finally has a way to close it.
				mCloseFactory = ReflectionUtil.findMethod(
						mClassLoader, "javax.persistence.EntityManagerFactory", 
						"close", new String[0]);				
				factory  = mCreateEntityManagerFactory.invoke(null,null, new HashMap());
				Method mCreateEntityManager = ReflectionUtil.findMethod(
						mClassLoader, "javax.persistence.EntityManagerFactory", 
						"createEntityManager", new String[0]);
				
				
				mCloseEm = ReflectionUtil.findMethod(
						mClassLoader, "javax.persistence.EntityManager", 
						"close", new String[0]);
								
				entityManager = mCreateEntityManager.invoke(factory);
				
				Method mCreateQuery = ReflectionUtil.findMethod(
						mClassLoader, "javax.persistence.EntityManager", 
						"createQuery", new String[]{"java.lang.String"});
				Object query = mCreateQuery.invoke(entityManager,mEjb3ql);
				
				// Because the class-name test is exact, other providers and subclasses skip this
				// step, and getSql returns null for them.
				if(entityManager.getClass().getName().equals("org.hibernate.ejb.EntityManagerImpl"))
				{
					Method mGetSession = ReflectionUtil.findMethod(
						mClassLoader, "org.hibernate.ejb.EntityManagerImpl", 
						"getSession", new String[0]);
					Object session = mGetSession.invoke(entityManager);
					
					Method mSetAutoclear = ReflectionUtil.findMethod(
						mClassLoader, "org.hibernate.impl.SessionImpl", 
						"setAutoClear", new String[]{boolean.class.getName()});
						
					// make sure the session is not cleared for 
					// every query
					mSetAutoclear.invoke(session,Boolean.FALSE);
				}
				
				// Obtain the sql before query.getResultList() is called
				sqls = getSql(factory,entityManager);
				
				Method mGetResultList = ReflectionUtil.findMethod(
						mClassLoader, "javax.persistence.Query", 
						"getResultList", new String[0]);
				
				List list = (List)mGetResultList.invoke(query);				
				// The result is stored before touch runs, so if touch throws, the catch keeps this
				// successful result instead of replacing it.
				mQueryResult[0] = new QueryResult(list,mEjb3ql,sqls);
				
				touch(mClassLoader,list); 
			}
			catch (Throwable e) 
			{
				LogMgr.getUnhandledExceptionLogger().error(e);
				// For example, a syntax error in createQuery leaves both mQueryResult and sqls
				// null, so the failure result carries no SQL; a failure in getResultList keeps the
				// SQL already obtained.
				if(mQueryResult[0]==null)
					mQueryResult[0] = new QueryResult(e,sqls); 
			}finally{
				try{
					// The entity manager is closed before its factory. Since one try covers every
					// step, an exception while closing the entity manager skips the factory close
					// and the log-factory release, and is only logged.
					if(mCloseEm!=null&&entityManager!=null)
						mCloseEm.invoke(entityManager);
					if(mCloseFactory!=null&&factory!=null)
						mCloseFactory.invoke(factory);
					// release log factories created for this classloader 
					Method mReleaseMethod = ReflectionUtil.findMethod(mClassLoader,
						"org.apache.commons.logging.LogFactory",
						"release",
						new String[]{"java.lang.ClassLoader"});
					// Releases the log factories tied to this loader so they do not keep it alive,
					// whether or not the query failed.
					mReleaseMethod.invoke(null,mClassLoader);
				}catch(Throwable t){
					LogMgr.getUnhandledExceptionLogger().error(t);
				}
			}
		}			
		
		/**
		 * Returns one SQL string per Hibernate QueryTranslator for the query. It returns null when
		 * the entity manager is not Hibernate's EntityManagerImpl or when any reflective step
		 * fails; such failures are logged and do not stop the query.
		 */
		private String[] getSql(Object factory, Object entityManager){			
			
			Object hibSession = null;
			Object hibFactory = null;
			try
			{
				if(entityManager.getClass().getName().equals("org.hibernate.ejb.EntityManagerImpl"))
				{
					Method mGetSession = ReflectionUtil.findMethod(
						mClassLoader, "org.hibernate.ejb.EntityManagerImpl", 
						"getSession", new String[0]);
					hibSession = mGetSession.invoke(entityManager);	
					
					Method mGetFactory = ReflectionUtil.findMethod(
						mClassLoader, "org.hibernate.ejb.EntityManagerFactoryImpl", 
						"getSessionFactory", new String[0]);					
					hibFactory = mGetFactory.invoke(factory);
				}
				
				if(hibSession==null)
					return null;				
				
				Object[] result = null;
				
				Method mGetEnabledFilters = ReflectionUtil.findMethod(
						mClassLoader, "org.hibernate.impl.SessionImpl", 
						"getEnabledFilters", new String[0]);
				
				Object filters  = mGetEnabledFilters.invoke(hibSession);
				
				// Uses the query-plan cache when the loaded Hibernate has one, otherwise
				// SessionFactoryImpl.getQuery. Both yield the translators for the query, built
				// with shallow false and the session's enabled filters.
				if(hasPlanCache())
				{
					Method mGetQueryPlanCache = ReflectionUtil.findMethod(
						mClassLoader, "org.hibernate.impl.SessionFactoryImpl", 
						"getQueryPlanCache", new String[0]);
					Object cache = mGetQueryPlanCache.invoke(hibFactory);
					// With no cache, result stays null and getSql returns null.
					if(cache!=null)
					{						
						Method mGetHQLQueryPlan = ReflectionUtil.findMethod(
							mClassLoader, cache.getClass().getName(), 
							"getHQLQueryPlan", 
							new String[]{"java.lang.String",boolean.class.getName(),"java.util.Map"});
												
						// Get the hql query plan
						Object plan = mGetHQLQueryPlan.invoke(cache,mEjb3ql,Boolean.FALSE,filters);

						// Get the translators
						Method mGetTranslators = ReflectionUtil.findMethod(
								mClassLoader, plan.getClass().getName(), 
								"getTranslators", new String[0]);
						result = (Object[]) mGetTranslators.invoke(plan);
					
					}
				}else
				{				
					Method mGetQueries = ReflectionUtil.findMethod(
							mClassLoader, "org.hibernate.impl.SessionFactoryImpl", 
							"getQuery",
							new String[]{"java.lang.String",boolean.class.getName(),"java.util.Map"}
					);
					result = (Object []) mGetQueries.invoke(hibFactory,mEjb3ql,Boolean.FALSE,filters);
				}
				
				String[] sqls = null;
				if(result!=null)
				{
					sqls = new String[result.length];
					// getSQLString is taken from QueryTranslator as loaded by the app loader and
					// made accessible. It is then invoked on each translator in order, so two
					// translators give a two-element array.
					Class cls = mClassLoader.loadClass("org.hibernate.hql.QueryTranslator");
					Method mGetSQL = cls.getDeclaredMethod("getSQLString");
					
					if(!mGetSQL.isAccessible()) 
						mGetSQL.setAccessible(true);
					
					for (int i = 0; i < result.length; i++) {
					  sqls[i] = (String)mGetSQL.invoke(result[i]);
					}		
				}				
				return sqls;
		 		}catch(Throwable t)
		 		{				 	
		 			LogMgr.getUnhandledExceptionLogger().error("Could not get sql for ejbQl",t);		
		 			return null;
		 		}		
		 }
		 
		 /**
		  * Any Throwable from the lookup counts as no plan cache.
		  */
		 private boolean hasPlanCache()
		 {
		 	try{
		 		Method m = ReflectionUtil.findMethod(
							mClassLoader, "org.hibernate.impl.SessionFactoryImpl", 
							"getQueryPlanCache", new String[0]);
				return m!=null;
		 	}catch(Throwable t){
		 		return false;
		 	}
		 }
		
	}
	
	

	/**
	 * Supplies the action that triggers query execution in this part.
	 */
	protected IAction getQueryAction()
	{
		return new ExecuteQueryAction(this);
	}
	
	protected String getAllowedPluginType(){
		return "com.m7.webapp.plugin.ejb3p";
	}
}
