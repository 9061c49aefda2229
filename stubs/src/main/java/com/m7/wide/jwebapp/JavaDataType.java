// Stand-in for the host IDE's class com.m7.wide.jwebapp.JavaDataType: type information of a web app's class, read with the JDT DOM.
package com.m7.wide.jwebapp;

import com.m7.util.FileUtil;
import com.m7.util.TypeUtil;
import com.m7.wide.LogMgr;
import com.m7.wide.Marker;
import com.m7.wide.UrlMarker;
import com.m7.wide.webapp.DataType;
import com.m7.wide.webapp.WebApp;

import java.beans.Introspector;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.FileASTRequestor;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

public class JavaDataType extends DataType
{
	private final WebApp mWebApp;
	private Boolean mUnknown;
	private boolean mResolved;
	private ITypeBinding mBinding;
	private AbstractTypeDeclaration mDeclaration;

	private JavaDataType(WebApp webApp, String name, DataType componentType)
	{
		super(name, componentType);
		mWebApp = webApp;
	}

	static JavaDataType create(WebApp webApp, String className)
	{
		String name = className.trim();
		if (name.endsWith("[]"))
		{
			return new JavaDataType(webApp, name, create(webApp, name.substring(0, name.length() - 2)));
		}
		return new JavaDataType(webApp, name, null);
	}

	private static JavaDataType create(WebApp webApp, ITypeBinding type)
	{
		if (type.isWildcardType())
		{
			return type.getBound() != null && type.isUpperbound() ? create(webApp, type.getBound())
				: new JavaDataType(webApp, "java.lang.Object", null);
		}
		if (type.isArray())
		{
			return new JavaDataType(webApp, type.getErasure().getQualifiedName(), create(webApp, type.getComponentType()));
		}
		ITypeBinding[] args = type.getTypeArguments();
		DataType component = args.length > 0 && isCollection(type.getErasure()) ? create(webApp, args[args.length - 1]) : null;
		return new JavaDataType(webApp, type.getErasure().getQualifiedName(), component);
	}

	@Override
	public boolean isUnknown()
	{
		if (mUnknown == null)
		{
			if (TypeUtil.isPrimitive(getName()))
			{
				mUnknown = false;
			}
			else if (isArray())
			{
				mUnknown = getComponentType().isUnknown();
			}
			else if (getName().startsWith("java."))
			{
				mUnknown = ClassLoader.getSystemResource(getName().replace('.', '/') + ".class") == null;
			}
			else
			{
				mUnknown = resolve() == null;
			}
		}
		return mUnknown;
	}

	@Override
	protected List loadFields()
	{
		List<JavaField> fields = new ArrayList<>();
		if (TypeUtil.isPrimitive(getName()) || isArray() || getName().startsWith("java."))
		{
			return fields;
		}
		ITypeBinding type = resolve();
		Set<String> names = new HashSet<>();
		for (ITypeBinding t = type; t != null && !t.getErasure().getQualifiedName().startsWith("java."); t = t.getSuperclass())
		{
			boolean inherited = t != type;
			AbstractTypeDeclaration td = inherited ? null : mDeclaration;
			if (isPropertyAccess())
			{
				for (IMethodBinding m : inSourceOrder(t.getDeclaredMethods(), td, false))
				{
					String property = getPropertyName(m);
					if (property != null && names.add(property))
					{
						fields.add(new JavaField(property, create(mWebApp, m.getReturnType()), inherited, m.getName()));
					}
				}
			}
			else
			{
				for (IVariableBinding f : inSourceOrder(t.getDeclaredFields(), td, true))
				{
					if (!Modifier.isStatic(f.getModifiers()) && names.add(f.getName()))
					{
						fields.add(new JavaField(f.getName(), create(mWebApp, f.getType()), inherited,
							findReadMethod(type, f.getName())));
					}
				}
			}
		}
		return fields;
	}

	@Override
	public Marker getMarker()
	{
		if (TypeUtil.isPrimitive(getName()) || isArray() || resolve() == null || mDeclaration == null)
		{
			return null;
		}
		File file = JavaWebApp.findSourceFile(mWebApp, getName());
		return new UrlMarker(FileUtil.getFileUrl(file), mDeclaration.getName().getStartPosition(),
			mDeclaration.getName().getLength(), mWebApp);
	}

	private ITypeBinding resolve()
	{
		if (!mResolved)
		{
			mBinding = findBinding();
			mResolved = true;
		}
		return mBinding;
	}

	private ITypeBinding findBinding()
	{
		File file = JavaWebApp.findSourceFile(mWebApp, getName());
		if (file != null)
		{
			try
			{
				CompilationUnit cu = JavaWebApp.parse(mWebApp, file, getName(), Files.readString(file.toPath()));
				mDeclaration = JavaWebApp.findTypeDeclaration(cu, getName());
				if (mDeclaration != null)
				{
					return mDeclaration.resolveBinding();
				}
			}
			catch (IOException e)
			{
				LogMgr.getUnhandledExceptionLogger().error("cannot read " + file, e);
			}
		}
		String[] segments = getName().split("\\.");
		List<String> keys = new ArrayList<>();
		for (int nested = 0; nested < segments.length; nested++)
		{
			int pkg = segments.length - nested;
			keys.add("L" + String.join("/", Arrays.copyOfRange(segments, 0, pkg))
				+ (nested > 0 ? "$" + String.join("$", Arrays.copyOfRange(segments, pkg, segments.length)) : "") + ";");
		}
		Map<String, ITypeBinding> found = new HashMap<>();
		ASTParser parser = JavaWebApp.newParser(mWebApp);
		parser.createASTs(new String[0], new String[0], keys.toArray(new String[0]), new FileASTRequestor()
		{
			@Override
			public void acceptBinding(String bindingKey, IBinding binding)
			{
				if (binding instanceof ITypeBinding && !binding.isRecovered())
				{
					found.put(bindingKey, (ITypeBinding) binding);
				}
			}
		}, null);
		for (String key : keys)
		{
			if (found.containsKey(key))
			{
				return found.get(key);
			}
		}
		return null;
	}

	private static boolean isCollection(ITypeBinding type)
	{
		if (type == null)
		{
			return false;
		}
		String name = type.getErasure().getQualifiedName();
		if (name.equals("java.util.Collection") || name.equals("java.util.Map"))
		{
			return true;
		}
		for (ITypeBinding i : type.getInterfaces())
		{
			if (isCollection(i))
			{
				return true;
			}
		}
		return isCollection(type.getSuperclass());
	}

	private static String getPropertyName(IMethodBinding m)
	{
		if (m.isConstructor() || Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length > 0)
		{
			return null;
		}
		String name = m.getName();
		String returnType = m.getReturnType().getQualifiedName();
		if (name.startsWith("get") && name.length() > 3 && !returnType.equals("void"))
		{
			return Introspector.decapitalize(name.substring(3));
		}
		if (name.startsWith("is") && name.length() > 2 && returnType.equals("boolean"))
		{
			return Introspector.decapitalize(name.substring(2));
		}
		return null;
	}

	private static String findReadMethod(ITypeBinding type, String property)
	{
		for (ITypeBinding t = type; t != null; t = t.getSuperclass())
		{
			for (IMethodBinding m : t.getDeclaredMethods())
			{
				if (property.equals(getPropertyName(m)))
				{
					return m.getName();
				}
			}
		}
		return null;
	}

	private static <B extends IBinding> List<B> inSourceOrder(B[] bindings, AbstractTypeDeclaration td, boolean fields)
	{
		List<B> list = new ArrayList<>(Arrays.asList(bindings));
		if (td != null)
		{
			Map<String, Integer> positions = new HashMap<>();
			for (Object o : td.bodyDeclarations())
			{
				if (fields && o instanceof FieldDeclaration)
				{
					for (Object f : ((FieldDeclaration) o).fragments())
					{
						VariableDeclarationFragment fragment = (VariableDeclarationFragment) f;
						positions.put(fragment.getName().getIdentifier(), fragment.getStartPosition());
					}
				}
				else if (!fields && o instanceof MethodDeclaration)
				{
					MethodDeclaration md = (MethodDeclaration) o;
					positions.putIfAbsent(md.getName().getIdentifier(), md.getStartPosition());
				}
			}
			list.sort(Comparator.comparingInt(b -> positions.getOrDefault(b.getName(), Integer.MAX_VALUE)));
		}
		return list;
	}

	public static class JavaField extends DataType.Field
	{
		private final boolean mInherited;
		private final String mReadMethodName;

		JavaField(String name, DataType type, boolean inherited, String readMethodName)
		{
			super(name, type);
			mInherited = inherited;
			mReadMethodName = readMethodName;
		}

		public boolean isInherited()
		{
			return mInherited;
		}

		public String getReadMethodName()
		{
			return mReadMethodName;
		}
	}
}
