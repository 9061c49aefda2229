/*
 * Rewrites an entity class's Java source so its JPA annotations match an EJB3 mapping document.
 * convert finds the class in the web app's source folders and parses it with bindings. It then
 * builds annotation strings from the document's tags, swaps them in through an ASTRewrite, adds
 * missing javax.persistence imports and writes the text back. The builders share state during a
 * convert call. mNames gathers the simple names to import, mPackage lets classes of the entity's
 * own package be written unqualified, and mImpliedTarget suppresses a targetEntity that the
 * member's type already names. convert must set mAst before getValue creates string literals.
 */
package com.m7.wide.ejb3p.mapping;

import com.m7.wide.WideEnv;
import com.m7.wide.mldoc.ElementIteratorUtil;
import com.m7.wide.mldoc.ElementUtil;
import com.m7.wide.mldoc.TagElem;
import com.m7.wide.orm.mapping.EntityPropertyElem;
import com.m7.wide.orm.mapping.MappingDoc;
import com.m7.wide.webapp.WebApp;

import java.beans.Introspector;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.ImportDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jdt.core.formatter.DefaultCodeFormatterConstants;
import org.eclipse.jface.text.Document;

/**
 * Writes an EJB3 mapping document back into the Java source of its entity
 * class as JPA annotations: the inverse of {@link AnnotationsToDocConverter}.
 */
public class DocToAnnotationsConverter
{
	/**
	 * Unqualified annotation names are taken to be in this package when matched against the names
	 * to replace. Imports are added only for this package.
	 */
	private static final String PACKAGE = "javax.persistence";
	/**
	 * Members whose tag text is copied as is, unquoted.
	 */
	private static final Set<String> RAW_MEMBERS = Set.of("unique", "nullable", "insertable", "updatable",
		"optional", "length", "precision", "scale");
	/**
	 * Members whose value is an enum constant. The text after its last dot is prefixed with the
	 * enum type, and that type is imported.
	 */
	private static final Map<String, String> ENUM_MEMBERS = Map.of("strategy", "GenerationType", "fetch",
		"FetchType", "temporal", "TemporalType");
	/**
	 * The only child tags of a relationship tag that become members of its main annotation. Join
	 * tables and join columns get annotations of their own.
	 */
	private static final String[] REF_MEMBERS = { "fetch", "optional", "mapped-by", "target-entity", "cascade" };

	private MappingDoc mDocument;
	private AST mAst;
	/**
	 * Simple names of the javax.persistence types the new annotations use.
	 */
	private Set<String> mNames = new TreeSet<String>();
	/**
	 * The unit's package, empty for the default package.
	 */
	private String mPackage;
	/**
	 * The target entity the annotated member's type already names.
	 */
	private String mImpliedTarget;
	/**
	 * Maps the tag names that getMemberName does not handle itself.
	 */
	private EJB3AnnotationAttrConverter mAttrConverter = new EJB3AnnotationAttrConverter();

	public DocToAnnotationsConverter(MappingDoc doc)
	{
		mDocument = doc;
	}

	/**
	 * Write the document's mapping into the class. The class is always parsed
	 * again, so the document's source offsets are never used.
	 * 
	 * @param mode 1: a new mapping of a class without JPA annotations, 2: the
	 *            old mapping of a regenerated class (members the document
	 *            does not map keep their annotations), 3: an edited mapping
	 *            read from the class.
	 */
	public void convert(int mode) throws Exception
	{
		// Only the first entity tag is written. Its bean class must be declared as a top-level
		// type of its source file.
		EJB3EntityElem entity = (EJB3EntityElem)ElementIteratorUtil.getFirstTag(EJB3EntityElem.class,
			mDocument.getRootTag());
		String className = entity.getBeanClassName();
		File file = findSource(mDocument.getWebApp(), className);
		Document source = new Document(Files.readString(file.toPath()));
		// Bindings need the web app's jars and source folders, which let annotation types and
		// relationship member types resolve.
		CompilationUnit cu = parse(mDocument.getWebApp(), className, source.get());
		mAst = cu.getAST();
		mPackage = cu.getPackage() == null ? "" : cu.getPackage().getName().getFullyQualifiedName();
		AbstractTypeDeclaration td = null;
		for (Object o : cu.types())
		{
			String name = ((AbstractTypeDeclaration)o).getName().getIdentifier();
			// A top-level type's qualified name is the unit's package plus its identifier, or the
			// bare identifier in the default package.
			if (className.equals(mPackage.isEmpty() ? name : mPackage + "." + name))
			{
				td = (AbstractTypeDeclaration)o;
			}
		}
		if (td == null)
		{
			throw new Exception(className + " is not declared in " + file);
		}
		ASTRewrite rw = ASTRewrite.create(mAst);
		List<String> annotations = new ArrayList<String>();
		// @Entity is always written. @Table and the named queries are written only when the
		// document has them, and replace skips their null entries.
		annotations.add(use("Entity"));
		annotations.add(annotation("Table", ElementIteratorUtil.getFirstTag("table", entity)));
		annotations.add(container("NamedQueries", "NamedQuery",
			ElementIteratorUtil.getTags(entity.getQueryTagPath(), null, mDocument, TagElem.class)));
		// Only these four annotations are replaced on the type; any other type annotations stay.
		replace(rw, td, Set.of(AnnotationNames.ENTITY_ANNOTATION, AnnotationNames.TABLE_ANNOTATION,
			AnnotationNames.NAMED_QUERY_ANNOTATION, AnnotationNames.NAMED_QUERIES_ANNOTATION), annotations);

		// Document properties keyed by bean property name, looked up for each field or getter.
		Map<String, TagElem> tags = new HashMap<String, TagElem>();
		for (Object o : entity.getBeanProperties())
		{
			tags.put(((EntityPropertyElem)o).getBeanPropertyName(), (TagElem)o);
		}
		// The class member annotation names plus Transient are the names replaced on each member.
		Set<String> memberAnnotations = AnnotationNames.getClassMemberAnnotationNames();
		memberAnnotations.add(AnnotationNames.TRANSIENT_ANNOTATION);
		for (Object o : td.bodyDeclarations())
		{
			BodyDeclaration bd = (BodyDeclaration)o;
			String property = getPropertyName(bd);
			TagElem tag = tags.get(property);
			// Members that are not bean properties are skipped. In mode 2, properties the document
			// does not map are skipped too and keep their annotations. In the other modes an
			// unmapped member of the access kind gets @Transient.
			if (property == null || (tag == null && mode == 2))
			{
				continue;
			}
			annotations = new ArrayList<String>();
			// Only the members of the entity's access kind are annotated; the others lose their JPA annotations.
			if ((bd instanceof FieldDeclaration) != entity.isPropertyAccess())
			{
				// A mapped member gets its full list. For example, a field with field access
				// mapped by an id tag gets @Id, then @GeneratedValue and @Column when those
				// children exist.
				annotations = tag == null ? List.of(use("Transient")) : getPropertyAnnotations(tag, bd);
			}
			// For members of the other access kind the list is empty, so their JPA member
			// annotations are only removed.
			replace(rw, bd, memberAnnotations, annotations);
		}
		// Imports come last, because building the annotations is what fills mNames.
		addImports(rw, cu);
		Map<String, String> options = JavaCore.getOptions();
		// The first line starting with a tab or two spaces decides the indent character of the
		// rewritten code. A source with no such line gets spaces. The tab size is always 4.
		Matcher indent = Pattern.compile("(?m)^(\t| {2})").matcher(source.get());
		options.put(DefaultCodeFormatterConstants.FORMATTER_TAB_CHAR,
			indent.find() && indent.group(1).equals("\t") ? JavaCore.TAB : JavaCore.SPACE);
		options.put(DefaultCodeFormatterConstants.FORMATTER_TAB_SIZE, "4");
		// The edits are applied to the in-memory text, which is then written as UTF-8 through
		// WideEnv.
		rw.rewriteAST(source, options).apply(source);
		WideEnv.getEnv().setFileContent(file, new ByteArrayInputStream(source.get().getBytes(StandardCharsets.UTF_8)));
	}

	private static File findSource(WebApp webApp, String className) throws FileNotFoundException
	{
		for (File folder : webApp.getSourceFolders())
		{
			// The first source folder holding the class's file wins.
			File file = new File(folder, className.replace('.', '/') + ".java");
			if (file.isFile())
			{
				return file;
			}
		}
		throw new FileNotFoundException("no source file for " + className);
	}

	private static CompilationUnit parse(WebApp webApp, String className, String source)
	{
		ASTParser parser = newParser();
		parser.setResolveBindings(true);
		parser.setBindingsRecovery(true);
		// Nonexistent entries are dropped. The final true also includes the running JVM's boot
		// classpath, so JDK types resolve.
		parser.setEnvironment(paths(webApp.getLibraryJars()), paths(webApp.getSourceFolders()), null, true);
		// JDT needs a unit name to resolve bindings for a source given as characters. Here it
		// follows the class's package path.
		parser.setUnitName("/" + className.replace('.', '/') + ".java");
		parser.setSource(source.toCharArray());
		return (CompilationUnit)parser.createAST(null);
	}

	private static ASTParser newParser()
	{
		// Latest JLS with Java 17 compliance options, shared by the source parse and flatten.
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		Map<String, String> options = JavaCore.getOptions();
		JavaCore.setComplianceOptions(JavaCore.VERSION_17, options);
		parser.setCompilerOptions(options);
		return parser;
	}

	private static String[] paths(File[] files)
	{
		List<String> paths = new ArrayList<String>();
		for (File f : files)
		{
			if (f.exists())
			{
				paths.add(f.getAbsolutePath());
			}
		}
		return paths.toArray(new String[0]);
	}

	/**
	 * The bean property of a non-static field, or of a getter; null for any
	 * other member.
	 */
	private static String getPropertyName(BodyDeclaration bd)
	{
		// Static members never map. For a field, only the first declared variable names the
		// property, so int a, b; maps to a.
		if (Modifier.isStatic(bd.getModifiers()))
		{
			return null;
		}
		if (bd instanceof FieldDeclaration)
		{
			return ((VariableDeclarationFragment)((FieldDeclaration)bd).fragments().get(0)).getName().getIdentifier();
		}
		if (!(bd instanceof MethodDeclaration) || ((MethodDeclaration)bd).isConstructor()
			|| !((MethodDeclaration)bd).parameters().isEmpty())
		{
			return null;
		}
		String name = ((MethodDeclaration)bd).getName().getIdentifier();
		String type = ((MethodDeclaration)bd).getReturnType2().toString();
		// getX with a non-void return gives x, and isX gives x only for a boolean return.
		// decapitalize keeps leading capitals pairs, so getURL gives URL and getName gives name.
		if (name.length() > 3 && name.startsWith("get") && !type.equals("void"))
		{
			return Introspector.decapitalize(name.substring(3));
		}
		if (name.length() > 2 && name.startsWith("is") && type.equals("boolean"))
		{
			return Introspector.decapitalize(name.substring(2));
		}
		return null;
	}

	private List<String> getPropertyAnnotations(TagElem tag, BodyDeclaration bd)
	{
		// The tag name in camel case is the annotation name, so one-to-many becomes OneToMany and
		// id becomes Id.
		String kind = tag.getTagName();
		StringBuilder name = new StringBuilder();
		for (String part : kind.split("-"))
		{
			name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
		}
		List<String> annotations = new ArrayList<String>();
		if (tag instanceof EJB3EntityRefPropertyElem)
		{
			// The member's declared type is resolved to decide whether targetEntity is redundant.
			// For a -many kind the last type argument is used, so Map<String, Order> yields Order,
			// and a raw collection yields none.
			ITypeBinding type = bd instanceof FieldDeclaration ? ((FieldDeclaration)bd).getType().resolveBinding()
				: ((MethodDeclaration)bd).getReturnType2().resolveBinding();
			if (type != null && kind.endsWith("-many"))
			{
				ITypeBinding[] args = type.getTypeArguments();
				type = args.length == 0 ? null : args[args.length - 1];
			}
			// Erasure drops the type's own arguments before the comparison with the target-entity
			// text.
			mImpliedTarget = type == null ? null : type.getErasure().getQualifiedName();
			annotations.add(annotation(name.toString(), tag, REF_MEMBERS));
			annotations.add(single("MapKey", "name", "map-key", tag));
			annotations.add(single("OrderBy", null, "order-by", tag));
			annotations.add(annotation("JoinTable", ElementIteratorUtil.getFirstTag("join-table", tag)));
			annotations.add(container("JoinColumns", "JoinColumn", ElementIteratorUtil.getTags("join-column", tag,
				TagElem.class)));
			annotations.add(container("PrimaryKeyJoinColumns", "PrimaryKeyJoinColumn",
				ElementIteratorUtil.getTags("primary-key-join-column", tag, TagElem.class)));
		}
		else if (kind.equals("basic"))
		{
			// @Basic is written only when fetch or optional is present. Otherwise a basic property
			// gets at most @Temporal and @Column.
			if (ElementUtil.getTagText("fetch", tag) != null || ElementUtil.getTagText("optional", tag) != null)
			{
				annotations.add(annotation("Basic", tag, "fetch", "optional"));
			}
			annotations.add(single("Temporal", null, "temporal", tag));
		}
		else
		{
			// Any other kind becomes a marker annotation of the same name, e.g. an id tag gives
			// @Id. @GeneratedValue follows when a generated-value child exists.
			annotations.add(use(name.toString()));
			annotations.add(annotation("GeneratedValue", ElementIteratorUtil.getFirstTag("generated-value", tag)));
		}
		// Every kind ends with @Column when the tag has a column child.
		annotations.add(annotation("Column", ElementIteratorUtil.getFirstTag("column", tag)));
		return annotations;
	}

	/**
	 * The annotation of a tag: its members are the given child tags, or all
	 * its child tags. Null for a null tag.
	 */
	private String annotation(String name, TagElem tag, String... childNames)
	{
		if (tag == null)
		{
			return null;
		}
		// Children are grouped by tag name in document order, so repeated tags form one member.
		// For example, two join-column children give joinColumns = {@JoinColumn(...),
		// @JoinColumn(...)}.
		Map<String, List<TagElem>> children = new LinkedHashMap<String, List<TagElem>>();
		for (TagElem child : tag.getChildTags())
		{
			if (childNames.length == 0 || List.of(childNames).contains(child.getTagName()))
			{
				children.computeIfAbsent(child.getTagName(), k -> new ArrayList<TagElem>()).add(child);
			}
		}
		List<String> members = new ArrayList<String>();
		for (Map.Entry<String, List<TagElem>> e : children.entrySet())
		{
			String value = getValue(e.getKey(), e.getValue());
			if (value != null)
			{
				// Members whose value is null, such as a redundant target-entity, are left out.
				// With no members, the annotation has no parentheses.
				members.add(getMemberName(e.getKey()) + " = " + value);
			}
		}
		return use(name) + (members.isEmpty() ? "" : "(" + String.join(", ", members) + ")");
	}

	/**
	 * A one-member annotation holding a child tag's text.
	 */
	private String single(String name, String member, String childName, TagElem tag)
	{
		TagElem child = ElementIteratorUtil.getFirstTag(childName, tag);
		// A null member writes the value alone inside the parentheses.
		return child == null ? null : use(name) + "(" + (member == null ? "" : member + " = ")
			+ getValue(childName, List.of(child)) + ")";
	}

	/**
	 * One annotation per tag, inside the container annotation when more than one.
	 */
	private String container(String containerName, String name, List<TagElem> tags)
	{
		if (tags.isEmpty())
		{
			return null;
		}
		// A single tag skips the container. One join column gives @JoinColumn(...), while two give
		// @JoinColumns({@JoinColumn(...), @JoinColumn(...)}).
		if (tags.size() == 1)
		{
			return annotation(name, tags.get(0));
		}
		// The element annotation name is passed as the child name, so getValue's switch builds one
		// annotation per tag and braces them.
		return use(containerName) + "(" + getValue(name, tags) + ")";
	}

	private String getValue(String childName, List<TagElem> children)
	{
		List<String> values = new ArrayList<String>();
		// This is the text of the first child only; the list cases below walk every child
		// themselves.
		String text = ElementUtil.getTagText(children.get(0));
		switch (childName)
		{
			case "join-column":
			case "inverse-join-column":
			case "JoinColumn":
			case "NamedQuery":
			case "PrimaryKeyJoinColumn":
				for (TagElem child : children)
				{
					// Dashed tag names map to JoinColumn, while annotation names are used as they
					// are.
					values.add(annotation(childName.contains("-") ? "JoinColumn" : childName, child));
				}
				break;
			case "cascade":
				// Each child of the cascade tag names a constant: a child named all gives
				// CascadeType.ALL, and several children give an array.
				for (TagElem child : children.get(0).getChildTags())
				{
					mNames.add("CascadeType");
					values.add("CascadeType." + child.getTagName().toUpperCase());
				}
				break;
			case "target-entity":
				// The target is dropped when it equals the member's resolved type. Otherwise a
				// class in the entity's own package is written by simple name: with package shop,
				// shop.Order gives Order.class, but shop.sub.Order stays qualified.
				if (text.equals(mImpliedTarget))
				{
					return null;
				}
				return (text.startsWith(mPackage + ".") && text.lastIndexOf('.') == mPackage.length() ? text
					.substring(mPackage.length() + 1) : text) + ".class";
			default:
				String member = getMemberName(childName);
				if (ENUM_MEMBERS.containsKey(member))
				{
					mNames.add(ENUM_MEMBERS.get(member));
					// Only the text after the last dot is kept, so AUTO and GenerationType.AUTO
					// both give GenerationType.AUTO.
					return ENUM_MEMBERS.get(member) + "." + text.substring(text.lastIndexOf('.') + 1);
				}
				if (RAW_MEMBERS.contains(member))
				{
					return text;
				}
				// Any other text becomes an escaped Java string literal, so a"b gives "a\"b".
				StringLiteral literal = mAst.newStringLiteral();
				literal.setLiteralValue(text);
				return literal.getEscapedValue();
		}
		// A single value is written bare, several as an array initializer.
		return values.size() == 1 ? values.get(0) : "{" + String.join(", ", values) + "}";
	}

	private String getMemberName(String childName)
	{
		// These three tag names are mapped here; all others go through the attribute converter.
		switch (childName)
		{
			case "query-string":
				return "query";
			case "join-column":
				return "joinColumns";
			case "inverse-join-column":
				return "inverseJoinColumns";
			default:
				return mAttrConverter.getMemberName(childName);
		}
	}

	/**
	 * Every annotation built records its simple name here, so addImports can import it.
	 */
	private String use(String simpleName)
	{
		mNames.add(simpleName);
		return "@" + simpleName;
	}

	/**
	 * Replace the named annotations of a declaration with the given ones (null
	 * entries skipped): those already there stay as they are, the others take
	 * the place of the first one removed.
	 */
	private void replace(ASTRewrite rw, BodyDeclaration bd, Set<String> names, List<String> annotations)
	{
		// added holds the new annotation source and flat the same text as the DOM prints it, index
		// for index, so existing annotations can be compared by text.
		List<String> added = new ArrayList<String>();
		List<String> flat = new ArrayList<String>();
		for (String annotation : annotations)
		{
			if (annotation != null)
			{
				added.add(annotation);
				flat.add(flatten(annotation));
			}
		}
		ListRewrite lr = rw.getListRewrite(bd, bd.getModifiersProperty());
		int at = -1;
		for (Object m : bd.modifiers())
		{
			if (m instanceof Annotation)
			{
				// The qualified name comes from a resolved binding. Otherwise the written name is
				// used, and an unqualified one is assumed to be in javax.persistence.
				ITypeBinding type = ((Annotation)m).resolveTypeBinding();
				String name = type != null && !type.isRecovered() ? type.getQualifiedName()
					: ((Annotation)m).getTypeName().getFullyQualifiedName();
				// An existing annotation that prints exactly like a new one is left untouched,
				// source and all, and is dropped from the insert list.
				int kept = flat.indexOf(m.toString());
				if (kept >= 0)
				{
					added.remove(kept);
					flat.remove(kept);
				}
				else if (names.contains(name.contains(".") ? name : PACKAGE + "." + name))
				{
					lr.remove((ASTNode)m, null);
					// The first removed annotation's index becomes the insert point. The index is
					// taken from the original list, since the rewrite does not change
					// bd.modifiers().
					at = at < 0 ? bd.modifiers().indexOf(m) : at;
				}
			}
		}
		for (int i = 0; i < added.size(); i++)
		{
			// New annotations go in order at that point, or at the front when nothing was removed.
			// Placeholders insert the source text without parsing it.
			lr.insertAt(rw.createStringPlaceholder(added.get(i), ASTNode.NORMAL_ANNOTATION), Math.max(at, 0) + i, null);
		}
	}

	/**
	 * The annotation as the DOM prints it.
	 */
	private static String flatten(String annotation)
	{
		// The annotation is parsed in front of a dummy field so its DOM toString can be compared
		// with existing annotations.
		ASTParser parser = newParser();
		parser.setKind(ASTParser.K_CLASS_BODY_DECLARATIONS);
		parser.setSource((annotation + " int f;").toCharArray());
		AbstractTypeDeclaration td = (AbstractTypeDeclaration)parser.createAST(null);
		return ((BodyDeclaration)td.bodyDeclarations().get(0)).modifiers().get(0).toString();
	}

	private void addImports(ASTRewrite rw, CompilationUnit cu)
	{
		Set<String> missing = new TreeSet<String>(mNames);
		for (Object o : cu.imports())
		{
			ImportDeclaration id = (ImportDeclaration)o;
			String name = id.getName().getFullyQualifiedName();
			// An on-demand import of javax.persistence covers every name, so nothing is added.
			if (id.isOnDemand() && name.equals(PACKAGE))
			{
				return;
			}
			// Single-type imports already present are not added again.
			if (!id.isStatic() && name.startsWith(PACKAGE + "."))
			{
				missing.remove(name.substring(PACKAGE.length() + 1));
			}
		}
		ListRewrite lr = rw.getListRewrite(cu, CompilationUnit.IMPORTS_PROPERTY);
		for (String name : missing)
		{
			ImportDeclaration id = mAst.newImportDeclaration();
			id.setName(mAst.newName(PACKAGE + "." + name));
			// Missing imports are appended after the existing ones in alphabetical order.
			lr.insertLast(id, null);
		}
	}
}
