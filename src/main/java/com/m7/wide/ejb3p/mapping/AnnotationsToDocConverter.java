/*
 * Builds an EJB3 mapping document for one class by reading the javax.persistence annotations in
 * its Java source. convert creates an empty entity document and loads ClassAnnotations, then fills
 * the entity tag from type-level annotations. Next it creates one property tag per field the class
 * declares, choosing the tag kind by which annotation the field or its getter carries, and last it
 * adds the named queries. The document and the annotation data live in fields that convert sets,
 * so every private helper relies on convert having started first. Attributes are copied through an
 * EJB3AnnotationAttrConverter, given a fixed list of attribute names for each tag.
 */
package com.m7.wide.ejb3p.mapping;

import com.m7.util.FileUtil;
import com.m7.util.ObjectUtil;
import com.m7.wide.jwebapp.AnnotationAttrConverter;
import com.m7.wide.jwebapp.AnnotationData;
import com.m7.wide.jwebapp.ClassAnnotations;
import com.m7.wide.jwebapp.JavaDataType;
import com.m7.wide.mldoc.NestedTagAttrUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.mldoc.xml.XmlDocumentUtil;
import com.m7.wide.orm.mapping.EntityPropertyElem;
import com.m7.wide.orm.mapping.EntityRefPropertyElem;
import com.m7.wide.webapp.WebApp;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.ParameterizedType;
import org.eclipse.jdt.core.dom.Type;

public class AnnotationsToDocConverter {
	private WebApp mWebApp;
	private String mClassName;
	/**
	 * Null when the two-argument constructor is used; it is passed unchanged to ClassAnnotations.
	 */
	private String mJavaSource;
	/**
	 * Set by convert; the lookups in the helper methods read it, and it is null before convert
	 * runs.
	 */
	private ClassAnnotations mAnnotations;
	/**
	 * Taken from the empty entity tag's document in convert; every tag the helpers create comes
	 * from it.
	 */
	private EJB3MappingDoc mDocument;
	private AnnotationAttrConverter mAttrConverter;

	public AnnotationsToDocConverter(String className, WebApp webApp) {
		this(className, null, webApp);
	}

	public AnnotationsToDocConverter(String className, String javaSrc, WebApp webApp) {
		mClassName = className;
		mJavaSource = javaSrc;
		mWebApp = webApp;
		mAttrConverter = new EJB3AnnotationAttrConverter();
	}

	public EJB3MappingDoc convert() throws Exception {
		// The empty document is created before the annotations are loaded, so the entity tag
		// exists even if the class later turns out not to be an entity.
		EJB3EntityElem entityTag = EJB3MappingDoc.createEmptyDoc(mClassName, mWebApp);
		mDocument = (EJB3MappingDoc)entityTag.getDocument();
		mAnnotations = new ClassAnnotations(mClassName, mJavaSource, mWebApp);
		// A source URL is recorded only when the compilation unit has a corresponding workspace
		// resource; otherwise the document carries none.
		IResource r = mAnnotations.getCompilationUnit().getCorrespondingResource();
		if (r != null) {
			mDocument.setJavaSourceUrl(FileUtil.getFileUrl(r.getRawLocation().toFile()));
		}	    
		// A false result means no Entity annotation was found. The exception stops conversion
		// before the queries are read, and the partly built document is never returned.
		if (!updateEntity(entityTag)) {
			throw new Exception(mClassName + " is not an entity.");
		}
		addQueries(entityTag);
		return mDocument;
	}

	/**
	 * Chooses field access as soon as any field's annotation list holds Id or EmbeddedId, and
	 * property access otherwise, including when no field has annotations at all. For example, a
	 * class whose only Id sits on getId() yields true.
	 */
	static boolean isPropertyAccess(ClassAnnotations classAnnotations) {
		Iterator iter = classAnnotations.getFieldsAnnotations().values().iterator();
		while (iter.hasNext()) {
			List annotations = (List)iter.next();
			if (findIdAnnotation(annotations)) {
				return false;
			}
		}
		return true;
	}

	private boolean updateEntity(EJB3EntityElem entityTag) {
		// Entity is looked up only at type level; its absence is the one case in which this method
		// returns false.
		AnnotationData ad = mAnnotations.getTypeAnnotation(AnnotationNames.ENTITY_ANNOTATION);
		if (ad == null) {
			return false;
		}
		entityTag.setAnnotation(ad);		
		entityTag.setPropertyAccess(isPropertyAccess(mAnnotations));
		addTableTag(entityTag, mAnnotations.getTypeAnnotation(AnnotationNames.TABLE_ANNOTATION));
		// The data type's field list can include inherited fields, which the loop skips so that
		// only members declared by this class get property tags.
		List fields = entityTag.getDataType().getFields();
		Iterator iter = fields.iterator();
		while (iter.hasNext()) {
			JavaDataType.JavaField field = (JavaDataType.JavaField)iter.next();
			if (field.isInherited()) {
				continue;
			}
			// Both the field name and the read method name are passed so the annotation can be
			// found on either the field or the getter. A null result comes only from a Transient
			// member, which is then left out.
			EntityPropertyElem propTag = createPropTag(field.getName(), field.getReadMethodName());
			if (propTag != null) {
				XmlDocumentUtil.insertTag(propTag, entityTag, null);
			}
		}
		return true;
	}
  
	/**
	 * Compares exact names in list order and stops at the first Id or EmbeddedId; an empty list
	 * gives false.
	 */
	private static boolean findIdAnnotation(List annotations) {
		int n = annotations.size();
		for (int i = 0; i < n; i++) {
			String an = ((AnnotationData)annotations.get(i)).getName();
			if (an.equals(AnnotationNames.ID_ANNOTATION) || an.equals(AnnotationNames.EMBEDDED_ID_ANNOTATION)) {
				return true;
			}
		}
		return false;
	}

    ///////////////////////////////////////////////////////////////////////////
	//                   Property type handling methods
	//
    ///////////////////////////////////////////////////////////////////////////
    
	private EntityPropertyElem createPropTag(String propName, String methName) {
		// The checks run in a fixed priority order, and a member carrying several kind annotations
		// gets the first match: Transient, then Id, ManyToMany, ManyToOne, OneToMany, OneToOne,
		// Version, Embedded and EmbeddedId. For example, a member with both Id and Version becomes
		// an id tag.
		if (mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.TRANSIENT_ANNOTATION) != null) {
			return null;
		}
		AnnotationData ad = mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.ID_ANNOTATION);
		if (ad != null) {
			return createIdTag(propName, ad, methName);
		}
		ad = mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.MANY_TO_MANY_ANNOTATION);
		if (ad != null) {
			return createManyToManyTag(propName, ad, methName);
		}
		ad = mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.MANY_TO_ONE_ANNOTATION);
		if (ad != null) {
			return createManyToOneTag(propName, ad, methName);
		}
		ad = mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.ONE_TO_MANY_ANNOTATION);
		if (ad != null) {
			return createOneToManyTag(propName, ad, methName);
		}
		ad = mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.ONE_TO_ONE_ANNOTATION);
		if (ad != null) {
			return createOneToOneTag(propName, ad, methName);
		}
		ad = mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.VERSION_ANNOTATION);
		if (ad != null) {
			return createVersionTag(propName, ad, methName);
		}
		ad = mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.EMBEDDED_ANNOTATION);
		if (ad != null) {
			return createEmbeddedTag(propName, ad, methName);
		}
		ad = mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.EMBEDDED_ID_ANNOTATION);
		if (ad != null) {
			return createEmbeddedIdTag(propName, ad, methName);
		}
		// Every member that reaches this point gets a basic tag, even without a Basic annotation.
		// In that case ad is null and is passed on as null.
		ad = mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.BASIC_ANNOTATION);
		return createBasicTag(propName, ad, methName);
	}
    
	private EntityPropertyElem createBasicTag(String propName, AnnotationData ad, String methName) {
		EntityPropertyElem epe = (EntityPropertyElem)mDocument.createTagElement(null, "basic");
		epe.setBeanPropertyName(propName);
		// Only fetch and optional come from Basic; Temporal's value member becomes the nested
		// temporal attribute, and a column child is added only when Column is present.
		mAttrConverter.setAttrValues(epe, ad, new String[] { "fetch", "optional" }, true);
		mAttrConverter.setAttrValue(epe, NestedTagAttrUtil.getNestedTagAttrName("temporal"),
				mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.TEMPORAL_ANNOTATION),
				"value");
		addColumnTag(epe, mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.COLUMN_ANNOTATION));
		return epe;
	}
    
	private EntityPropertyElem createIdTag(String propName, AnnotationData ad, String methName) {
		EntityPropertyElem epe = (EntityPropertyElem)mDocument.createTagElement(null, "id");
		epe.setBeanPropertyName(propName);
		// A generated-value child is created only when GeneratedValue is present, and it is
		// inserted before any column tag.
		AnnotationData gvad = mAnnotations.getClassMemberAnnotation(methName, propName,
				AnnotationNames.GENERATED_VALUE_ANNOTATION);
		if (gvad != null) {
			TagElem gvTag = mDocument.createTagElement(null, "generated-value");
			mAttrConverter.setAttrValues(gvTag, gvad, new String[] { "strategy",
					"generator" }, true);
			XmlDocumentUtil.insertTag(gvTag, epe, null);
		}
		addColumnTag(epe, mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.COLUMN_ANNOTATION));
		return epe;
	}
    
	private EntityPropertyElem createManyToManyTag(String propName, AnnotationData ad, String methName) {
		EJB3EntityRefPropertyElem cpe = (EJB3EntityRefPropertyElem)mDocument.createTagElement(null,
				"many-to-many");
		cpe.setBeanPropertyName(propName);
		cpe.setAnnotation(ad);
		// A many-to-many tag reads its join table only; JoinColumn annotations are not consulted
		// here, unlike the one-to-many and many-to-one cases.
		mAttrConverter.setAttrValues(cpe, ad, new String[] { "fetch", "mapped-by" }, true);
		addTargetEntityTag(cpe, ad);
		addCascadeTag(cpe, ad);
		mAttrConverter.setAttrValue(cpe, NestedTagAttrUtil.getNestedTagAttrName("map-key"),
				mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.MAP_KEY_ANNOTATION),
				"name");
		mAttrConverter.setAttrValue(cpe, NestedTagAttrUtil.getNestedTagAttrName("order-by"),
				mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.ORDER_BY_ANNOTATION),
				"value");
		addJoinTableTag(cpe, mAnnotations.getClassMemberAnnotation(methName, propName,
				AnnotationNames.JOIN_TABLE_ANNOTATION));
		return cpe;
	}
    
	private EntityPropertyElem createManyToOneTag(String propName, AnnotationData ad, String methName) {
		EJB3EntityRefPropertyElem epe = (EJB3EntityRefPropertyElem)mDocument.createTagElement(null,
				"many-to-one");
		epe.setBeanPropertyName(propName);
		epe.setAnnotation(ad);
		mAttrConverter.setAttrValues(epe, ad, new String[] { "fetch", "optional" }, true);
		addTargetEntityTag(epe, ad);
		addCascadeTag(epe, ad);
		// A join table takes precedence: join-column tags are built only when there is no
		// JoinTable annotation, so a member with both gets just the join table.
		if (!addJoinTableTag(epe, mAnnotations.getClassMemberAnnotation(methName, propName,
				AnnotationNames.JOIN_TABLE_ANNOTATION))) {
			addJoinColumnTags(epe, mAnnotations.getClassMemberAnnotations(methName, propName, AnnotationNames.JOIN_COLUMNS_ANNOTATION,
					AnnotationNames.JOIN_COLUMN_ANNOTATION), "join-column");
		}
		return epe;
	}

	private EntityPropertyElem createOneToManyTag(String propName, AnnotationData ad, String methName) {
		EJB3EntityRefPropertyElem cpe = (EJB3EntityRefPropertyElem)mDocument.createTagElement(null,
				"one-to-many");
		cpe.setBeanPropertyName(propName);
		cpe.setAnnotation(ad);
		mAttrConverter.setAttrValues(cpe, ad, new String[] { "fetch", "mapped-by" }, true);
		addTargetEntityTag(cpe, ad);
		addCascadeTag(cpe, ad);
		mAttrConverter.setAttrValue(cpe, NestedTagAttrUtil.getNestedTagAttrName("map-key"),
				mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.MAP_KEY_ANNOTATION),
				"name");
		mAttrConverter.setAttrValue(cpe, NestedTagAttrUtil.getNestedTagAttrName("order-by"),
				mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.ORDER_BY_ANNOTATION),
				"value");
		// Same precedence as for many-to-one: join columns are read only when addJoinTableTag
		// reports that no JoinTable annotation exists.
		if (!addJoinTableTag(cpe, mAnnotations.getClassMemberAnnotation(methName, propName,
				AnnotationNames.JOIN_TABLE_ANNOTATION))) {
			addJoinColumnTags(cpe, mAnnotations.getClassMemberAnnotations(methName, propName, AnnotationNames.JOIN_COLUMNS_ANNOTATION,
					AnnotationNames.JOIN_COLUMN_ANNOTATION), "join-column");                
		}
		return cpe;
	}
    
	private EntityPropertyElem createOneToOneTag(String propName, AnnotationData ad, String methName) {
		EJB3EntityRefPropertyElem epe = (EJB3EntityRefPropertyElem)mDocument.createTagElement(null,
				"one-to-one");
		epe.setBeanPropertyName(propName);
		epe.setAnnotation(ad);
		mAttrConverter.setAttrValues(epe, ad, new String[] { "fetch", "optional",
				"mapped-by" }, true);
		addTargetEntityTag(epe, ad);
		addCascadeTag(epe, ad);
		// For one-to-one the order is reversed compared with the other relations: plain join
		// columns win, and primary-key join columns are read only when no JoinColumn or
		// JoinColumns annotation yields entries.
		if (!addJoinColumnTags(epe, mAnnotations.getClassMemberAnnotations(methName, propName, AnnotationNames.JOIN_COLUMNS_ANNOTATION,
				AnnotationNames.JOIN_COLUMN_ANNOTATION), "join-column")) {
			addPkJoinColumnTags(epe, mAnnotations.getClassMemberAnnotations(methName, propName,
					AnnotationNames.PK_JOIN_COLUMN_ANNOTATIONS, AnnotationNames.PK_JOIN_COLUMN_ANNOTATION));                
		}
		return epe;
	}

	private EntityPropertyElem createVersionTag(String propName, AnnotationData ad, String methName) {
		EntityPropertyElem epe = (EntityPropertyElem)mDocument.createTagElement(null, "version");
		epe.setBeanPropertyName(propName);
		// A version tag carries only the property name and an optional column; the Version
		// annotation's own members are not read.
		addColumnTag(epe, mAnnotations.getClassMemberAnnotation(methName, propName, AnnotationNames.COLUMN_ANNOTATION));
		return epe;                             
	}
    
	private EntityPropertyElem createEmbeddedTag(String propName, AnnotationData ad, String methName) {
		// Embedded and embedded-id tags carry only the property name; no column or override data
		// is read for them.
		EntityPropertyElem epe = (EntityPropertyElem)mDocument.createTagElement(null, "embedded");
		epe.setBeanPropertyName(propName);
		return epe;                             
	}
    
	private EntityPropertyElem createEmbeddedIdTag(String propName, AnnotationData ad, String methName) {
		EntityPropertyElem epe = (EntityPropertyElem)mDocument.createTagElement(null, "embedded-id");
		epe.setBeanPropertyName(propName);
		return epe;                             
	}
    
	///////////////////////////////////////////////////////////////////////////
	//                   Helper methods
	//
	///////////////////////////////////////////////////////////////////////////
    
	private void addColumnTag(TagElem parentTag, AnnotationData colAnnotation) {
		// Returning quietly on null lets callers pass a lookup result straight in without checking
		// it first.
		if (colAnnotation == null) {
			return;
		}
		TagElem columnTag = mDocument.createTagElement(null, "column");
		mAttrConverter.setAttrValues(columnTag, colAnnotation, new String[] { "name",
				"secondary-table", "unique", "nullable",
				"length", "precision", "scale", "insertable",
				"updatable", "column-definition" }, true);
		XmlDocumentUtil.insertTag(columnTag, parentTag, null);
	}

	private void addTableTag(TagElem parentTag, AnnotationData tableAnnotation) {
		if (tableAnnotation == null) {
			return;
		}
		TagElem tableTag = mDocument.createTagElement(null, "table");
		// Only name, schema and catalog are copied from Table.
		mAttrConverter.setAttrValues(tableTag, tableAnnotation, new String[] { "name",
				"schema", "catalog" }, true);
		XmlDocumentUtil.insertTag(tableTag, parentTag, null);
	}

	private boolean addJoinTableTag(TagElem parentTag, AnnotationData jtAnnotation) {
		// The boolean result tells the relation methods whether a join table was written, and they
		// use it to decide whether to fall back to join columns.
		if (jtAnnotation == null) {
			return false;
		}
		TagElem jtTag = mDocument.createTagElement(null, "join-table");
		mAttrConverter.setAttrValues(jtTag, jtAnnotation, new String[] { "name", "schema",
				"catalog" }, true);
		// The joinColumns entries become join-column children and the inverseJoinColumns entries
		// become inverse-join-column children. Both are added to the join-table tag before that
		// tag is inserted into the parent.
		addJoinColumnTags(jtTag, jtAnnotation.getListMemberValue("joinColumns"),
				"join-column");       
		addJoinColumnTags(jtTag, jtAnnotation.getListMemberValue("inverseJoinColumns"), "inverse-join-column");
		XmlDocumentUtil.insertTag(jtTag, parentTag, null);
		return true;
	}
    
	private boolean addJoinColumnTags(TagElem parentTag, List jcAnnotations, String tagName) {
		// Returns false on a null or empty list so callers can try another mapping; otherwise it
		// inserts one tag per annotation, in list order.
		if (jcAnnotations == null || jcAnnotations.isEmpty()) {
			return false;
		}
		int n = jcAnnotations.size();
		for (int i = 0; i < n; i++) {
			TagElem jcTag = mDocument.createTagElement(null, tagName);
			AnnotationData jcAnnotation = (AnnotationData)jcAnnotations.get(i);
			mAttrConverter.setAttrValues(jcTag, jcAnnotation, new String[] { "name",
					"referenced-column-name", "secondary-table", "unique",
					"nullable", "insertable", "updatable", "column-definition" }, true);
			XmlDocumentUtil.insertTag(jcTag, parentTag, null);
		}
		return true;
	}

	private boolean addPkJoinColumnTags(TagElem parentTag, List pkjcAnnotations) {
		// Works like addJoinColumnTags but copies only three attributes and always uses the
		// primary-key-join-column tag name.
		if (pkjcAnnotations == null || pkjcAnnotations.isEmpty()) {
			return false;
		}
		int n = pkjcAnnotations.size();
		for (int i = 0; i < n; i++) {
			TagElem jcTag = mDocument.createTagElement(null,
					"primary-key-join-column");
			AnnotationData jcAnnotation = (AnnotationData)pkjcAnnotations.get(i);
			mAttrConverter.setAttrValues(jcTag, jcAnnotation, new String[] { "name",
					"referenced-column-name", "column-definition" }, true);
			XmlDocumentUtil.insertTag(jcTag, parentTag, null);
		}
		return true;
	}

	private void addCascadeTag(TagElem parentTag, AnnotationData ad) { 
		List cascades = ad.getListMemberValue("cascade");
		// A missing cascade member adds nothing. An empty list still adds an empty cascade tag.
		if (cascades == null) {
			return;
		}
		TagElem cascadeTag = mDocument.createTagElement(null, "cascade");
		int n = cascades.size();
		for (int i = 0; i < n; i++) {
			String cascadeEnum = (String)cascades.get(i);
			// Each value is trimmed by ObjectUtil.getClassName and lowercased to form the child
			// tag name. For example, a value that trims to PERSIST yields a persist child tag.
			cascadeEnum = ObjectUtil.getClassName(cascadeEnum);
			TagElem cascadeEnumTag = mDocument.createTagElement(null, cascadeEnum.toLowerCase());
			XmlDocumentUtil.insertTag(cascadeEnumTag, cascadeTag, null);
		}
		XmlDocumentUtil.insertTag(cascadeTag, parentTag, null);
	}
 
	private void addTargetEntityTag(EntityRefPropertyElem parentTag, AnnotationData ad) {
		// An explicit targetEntity member wins. Otherwise the target is taken from the declared
		// type of the annotated getter's return or of the annotated field.
		String value = ad.getStrMemberValue("targetEntity");
		if (value == null) {
			Type et = null;
			Type t;
			// Any owner that is not a MethodDeclaration is cast to FieldDeclaration.
			if (ad.getOwner() instanceof MethodDeclaration) {
				t = ((MethodDeclaration)ad.getOwner()).getReturnType2();
			}
			else {
				t = ((FieldDeclaration)ad.getOwner()).getType();
			}
			// Collection relations use the last type argument, so List<Order> gives Order. A raw,
			// unparameterized collection leaves et null, and no referenced class is set.
			if (parentTag.isOneToMany() || parentTag.isManyToMany()) {
				if (t instanceof ParameterizedType) {
					List args = ((ParameterizedType)t).typeArguments();
					et = (Type)args.get(args.size()-1);  // e.g. Map<String, Employee> targetEntity is Employee
				}
			} 
			else {
				// For single-valued relations the declared type itself is the target.
				et = t; 
			}
			if (et != null) {
				value = et.resolveBinding().getQualifiedName();
			}
		}
		if (value != null) {
			parentTag.setRefEntityClassName(value);
		}
	}
 
	private void addQueries(EJB3EntityElem entityTag) { 
		// Both the container and the single annotation name are passed, and the result is used
		// without a null check.
		List qAnnotations = mAnnotations.getTypeAnnotations(AnnotationNames.NAMED_QUERIES_ANNOTATION, AnnotationNames.NAMED_QUERY_ANNOTATION);
		if (qAnnotations.isEmpty()) {
			return;
		}
		int n = qAnnotations.size();
		for (int i = 0; i < n; i++) {
			// Each query annotation becomes its own query tag: name is a plain attribute, the
			// query member becomes the nested query-string attribute, and the annotation is kept
			// on the tag.
			EJBQLQueryElem qTag = (EJBQLQueryElem)mDocument.createTagElement(null, "query");
			AnnotationData qAnnotation = (AnnotationData)qAnnotations.get(i);
			mAttrConverter.setAttrValues(qTag, qAnnotation, new String[] { "name" }, true);
			mAttrConverter.setAttrValue(qTag, NestedTagAttrUtil.getNestedTagAttrName("query-string"),
					qAnnotation, "query");
			qTag.setAnnotation(qAnnotation);
			// Query tags are added through addQueryTag rather than XmlDocumentUtil.insertTag,
			// which the property tags use.
			entityTag.addQueryTag(qTag);
		}
	}
}
