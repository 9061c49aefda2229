// Stand-in for the host IDE's class com.m7.wide.jwebapp.AnnotationData: one annotation of a Java source, with its member values.
package com.m7.wide.jwebapp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.MemberValuePair;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.NormalAnnotation;
import org.eclipse.jdt.core.dom.SingleMemberAnnotation;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.TypeLiteral;

public class AnnotationData
{
	private final Annotation mAnnotation;
	private final String mName;
	private final Map<String, Object> mValues = new LinkedHashMap<>();

	AnnotationData(Annotation annotation)
	{
		mAnnotation = annotation;
		ITypeBinding type = annotation.resolveTypeBinding();
		mName = type != null && !type.isRecovered() ? type.getQualifiedName()
			: annotation.getTypeName().getFullyQualifiedName();
		if (annotation instanceof NormalAnnotation)
		{
			for (Object o : ((NormalAnnotation) annotation).values())
			{
				MemberValuePair pair = (MemberValuePair) o;
				mValues.put(pair.getName().getIdentifier(), toValue(pair.getValue()));
			}
		}
		else if (annotation instanceof SingleMemberAnnotation)
		{
			mValues.put("value", toValue(((SingleMemberAnnotation) annotation).getValue()));
		}
	}

	public String getName()
	{
		return mName;
	}

	public Annotation getAnnotation()
	{
		return mAnnotation;
	}

	public ASTNode getOwner()
	{
		return mAnnotation.getParent();
	}

	public String getStrMemberValue(String member)
	{
		Object value = mValues.get(member);
		return value instanceof String ? (String) value : null;
	}

	public List getListMemberValue(String member)
	{
		Object value = mValues.get(member);
		if (value == null)
		{
			return null;
		}
		List list = new ArrayList();
		if (value instanceof List)
		{
			list.addAll((List) value);
		}
		else
		{
			list.add(value);
		}
		return list;
	}

	@Override
	public String toString()
	{
		return "@" + mName + mValues;
	}

	private static Object toValue(Expression e)
	{
		if (e instanceof ArrayInitializer)
		{
			List<Object> list = new ArrayList<>();
			for (Object o : ((ArrayInitializer) e).expressions())
			{
				list.add(toValue((Expression) o));
			}
			return list;
		}
		if (e instanceof Annotation)
		{
			return new AnnotationData((Annotation) e);
		}
		if (e instanceof StringLiteral)
		{
			return ((StringLiteral) e).getLiteralValue();
		}
		if (e instanceof TypeLiteral)
		{
			ITypeBinding type = ((TypeLiteral) e).getType().resolveBinding();
			return type != null && !type.isRecovered() ? type.getQualifiedName() : ((TypeLiteral) e).getType().toString();
		}
		if (e instanceof Name)
		{
			IBinding binding = ((Name) e).resolveBinding();
			if (binding instanceof IVariableBinding && ((IVariableBinding) binding).isEnumConstant())
			{
				IVariableBinding constant = (IVariableBinding) binding;
				return constant.getDeclaringClass().getQualifiedName() + "." + constant.getName();
			}
		}
		Object constant = e.resolveConstantExpressionValue();
		return constant != null ? constant.toString() : e.toString();
	}
}
