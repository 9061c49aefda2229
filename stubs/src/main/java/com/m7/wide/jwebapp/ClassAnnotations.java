// Stand-in for the host IDE's class com.m7.wide.jwebapp.ClassAnnotations: the annotations of a class and its members, read from its source with the JDT DOM.
package com.m7.wide.jwebapp;

import com.m7.wide.webapp.WebApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

public class ClassAnnotations
{
	private final String mClassName;
	private final File mSourceFile;
	private final String mSource;
	private final List<AnnotationData> mTypeAnnotations;
	private final Map<String, List<AnnotationData>> mFieldsAnnotations = new LinkedHashMap<>();
	private final Map<String, List<AnnotationData>> mMethodsAnnotations = new LinkedHashMap<>();

	public ClassAnnotations(String className, String javaSrc, WebApp webApp) throws IOException
	{
		mClassName = className;
		mSourceFile = JavaWebApp.findSourceFile(webApp, className);
		if (javaSrc == null && mSourceFile == null)
		{
			throw new FileNotFoundException("no source file for " + className);
		}
		mSource = javaSrc != null ? javaSrc : Files.readString(mSourceFile.toPath());
		CompilationUnit cu = JavaWebApp.parse(webApp, mSourceFile, className, mSource);
		AbstractTypeDeclaration td = JavaWebApp.findTypeDeclaration(cu, className);
		if (td == null)
		{
			throw new IOException(className + " is not declared in its source");
		}
		mTypeAnnotations = annotations(td.modifiers());
		for (Object o : td.bodyDeclarations())
		{
			if (o instanceof FieldDeclaration)
			{
				FieldDeclaration fd = (FieldDeclaration) o;
				for (Object f : fd.fragments())
				{
					mFieldsAnnotations.put(((VariableDeclarationFragment) f).getName().getIdentifier(),
						annotations(fd.modifiers()));
				}
			}
			else if (o instanceof MethodDeclaration && !((MethodDeclaration) o).isConstructor())
			{
				MethodDeclaration md = (MethodDeclaration) o;
				mMethodsAnnotations.putIfAbsent(md.getName().getIdentifier(), annotations(md.modifiers()));
			}
		}
	}

	public ICompilationUnit getCompilationUnit()
	{
		IFile file = mSourceFile == null ? null
			: ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(mSourceFile.getAbsolutePath()));
		String name = mSourceFile == null ? mClassName.substring(mClassName.lastIndexOf('.') + 1) + ".java"
			: mSourceFile.getName();
		// Only getResource, getCorrespondingResource, getElementName, getSource, exists, equals,
		// hashCode and toString answer on this proxy, and any other ICompilationUnit method throws
		// UnsupportedOperationException, whereas JDT's own compilation units implement the whole
		// interface. Equality here is by identity, so two proxies for the same source file are
		// never equal, unlike JDT's compilation units, which compare by their handle.
		return (ICompilationUnit) Proxy.newProxyInstance(ICompilationUnit.class.getClassLoader(),
			new Class<?>[] { ICompilationUnit.class }, (proxy, method, args) ->
			{
				switch (method.getName())
				{
					case "getCorrespondingResource":
					case "getResource":
						return file;
					case "getElementName":
						return name;
					case "getSource":
						return mSource;
					case "exists":
						return file != null && file.exists();
					case "equals":
						return proxy == args[0];
					case "hashCode":
						return System.identityHashCode(proxy);
					case "toString":
						return "compilation unit " + name;
					default:
						throw new UnsupportedOperationException("ICompilationUnit." + method.getName());
				}
			});
	}

	public Map getFieldsAnnotations()
	{
		return Collections.unmodifiableMap(mFieldsAnnotations);
	}

	public AnnotationData getTypeAnnotation(String annName)
	{
		return find(mTypeAnnotations, annName);
	}

	public List getTypeAnnotations(String containerAnn, String singleAnn)
	{
		return collect(mTypeAnnotations, containerAnn, singleAnn);
	}

	public AnnotationData getClassMemberAnnotation(String getterName, String fieldName, String annName)
	{
		return find(memberAnnotations(getterName, fieldName), annName);
	}

	public List getClassMemberAnnotations(String getterName, String fieldName, String containerAnn, String singleAnn)
	{
		List list = collect(memberAnnotations(getterName, fieldName), containerAnn, singleAnn);
		return list.isEmpty() ? null : list;
	}

	private List<AnnotationData> memberAnnotations(String getterName, String fieldName)
	{
		List<AnnotationData> list = new ArrayList<>();
		if (getterName != null && mMethodsAnnotations.containsKey(getterName))
		{
			list.addAll(mMethodsAnnotations.get(getterName));
		}
		if (fieldName != null && mFieldsAnnotations.containsKey(fieldName))
		{
			list.addAll(mFieldsAnnotations.get(fieldName));
		}
		return list;
	}

	private static List collect(List<AnnotationData> annotations, String containerAnn, String singleAnn)
	{
		List list = new ArrayList();
		AnnotationData container = find(annotations, containerAnn);
		List values = container == null ? null : container.getListMemberValue("value");
		if (values != null)
		{
			for (Object v : values)
			{
				if (v instanceof AnnotationData)
				{
					list.add(v);
				}
			}
		}
		AnnotationData single = find(annotations, singleAnn);
		if (single != null)
		{
			list.add(single);
		}
		return list;
	}

	private static AnnotationData find(List<AnnotationData> annotations, String annName)
	{
		for (AnnotationData ad : annotations)
		{
			if (ad.getName().equals(annName))
			{
				return ad;
			}
		}
		return null;
	}

	private static List<AnnotationData> annotations(List<?> modifiers)
	{
		List<AnnotationData> list = new ArrayList<>();
		for (Object m : modifiers)
		{
			if (m instanceof Annotation)
			{
				list.add(new AnnotationData((Annotation) m));
			}
		}
		return list;
	}
}
