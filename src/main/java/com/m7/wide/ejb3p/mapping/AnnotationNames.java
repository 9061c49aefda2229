/*
 * Holds the fully qualified javax.persistence annotation type names as string constants, so
 * annotations can be matched by name instead of by loaded class. It also builds two name sets from
 * them: one with the annotations that may sit on a field or getter, and one with the annotations
 * that decide what kind of property a member maps to, optionally minus one name.
 */
package com.m7.wide.ejb3p.mapping;

import java.util.HashSet;
import java.util.Set;

class AnnotationNames {
    /**
     * The converter matches these constants against AnnotationData.getName() with String.equals,
     * so each one must be the exact fully qualified type name.
     */
    public static final String BASIC_ANNOTATION = "javax.persistence.Basic";
    public static final String COLUMN_ANNOTATION = "javax.persistence.Column";
    public static final String EMBEDDED_ANNOTATION = "javax.persistence.Embedded";
    public static final String EMBEDDED_ID_ANNOTATION = "javax.persistence.EmbeddedId";
    public static final String ENTITY_ANNOTATION = "javax.persistence.Entity";
    public static final String GENERATED_VALUE_ANNOTATION = "javax.persistence.GeneratedValue";
    public static final String ID_ANNOTATION = "javax.persistence.Id";
    public static final String JOIN_COLUMN_ANNOTATION = "javax.persistence.JoinColumn";
    public static final String JOIN_COLUMNS_ANNOTATION = "javax.persistence.JoinColumns";
    public static final String JOIN_TABLE_ANNOTATION = "javax.persistence.JoinTable";
    public static final String LOB_ANNOTATION = "javax.persistence.Lob";
    public static final String MANY_TO_MANY_ANNOTATION = "javax.persistence.ManyToMany";
    public static final String MANY_TO_ONE_ANNOTATION = "javax.persistence.ManyToOne";
    public static final String MAP_KEY_ANNOTATION = "javax.persistence.MapKey";
    public static final String ONE_TO_MANY_ANNOTATION = "javax.persistence.OneToMany";
    public static final String ONE_TO_ONE_ANNOTATION = "javax.persistence.OneToOne";
    public static final String PK_JOIN_COLUMN_ANNOTATION = "javax.persistence.PrimaryKeyJoinColumn";
    public static final String PK_JOIN_COLUMN_ANNOTATIONS = "javax.persistence.PrimaryKeyJoinColumns";
    public static final String ORDER_BY_ANNOTATION = "javax.persistence.OrderBy";
    public static final String NAMED_QUERY_ANNOTATION = "javax.persistence.NamedQuery";
    public static final String NAMED_QUERIES_ANNOTATION = "javax.persistence.NamedQueries";
    public static final String TABLE_ANNOTATION = "javax.persistence.Table";
    public static final String TEMPORAL_ANNOTATION = "javax.persistence.Temporal";
    public static final String TRANSIENT_ANNOTATION = "javax.persistence.Transient";
    public static final String VERSION_ANNOTATION = "javax.persistence.Version";
    
    /**
     * Returns a new mutable set of 20 member-level names on every call, so a caller may change it
     * without affecting other callers. Transient, Entity, Table, NamedQuery and NamedQueries are
     * not in it.
     */
    public static Set getClassMemberAnnotationNames() {
        Set names = new HashSet();
        names.add(BASIC_ANNOTATION);
        names.add(EMBEDDED_ANNOTATION);
        names.add(EMBEDDED_ID_ANNOTATION);
        names.add(GENERATED_VALUE_ANNOTATION);
        names.add(ID_ANNOTATION);
        names.add(LOB_ANNOTATION);
        names.add(MANY_TO_MANY_ANNOTATION); 
        names.add(MANY_TO_ONE_ANNOTATION);
        names.add(ONE_TO_MANY_ANNOTATION);
        names.add(ONE_TO_ONE_ANNOTATION);
        names.add(VERSION_ANNOTATION);
        names.add(COLUMN_ANNOTATION);  
        names.add(MAP_KEY_ANNOTATION);
        names.add(ORDER_BY_ANNOTATION);
        names.add(JOIN_TABLE_ANNOTATION);
        names.add(JOIN_COLUMN_ANNOTATION);
        names.add(JOIN_COLUMNS_ANNOTATION);    
        names.add(PK_JOIN_COLUMN_ANNOTATION);
        names.add(PK_JOIN_COLUMN_ANNOTATIONS); 
        names.add(TEMPORAL_ANNOTATION);          
        return names;
    }
    
    /**
     * 
     * @param except the annotation that should be excluded from names returned.
     *               Can be null.
     * @return names of all property type annotations.
     */
    public static Set getPropTypeAnnotationNames(String except) {
        // Holds twelve names. Unlike the member set, it includes Transient and leaves out Column,
        // GeneratedValue, MapKey, OrderBy and the join and primary-key join annotations.
        Set names = new HashSet();
        names.add(TRANSIENT_ANNOTATION);
        names.add(BASIC_ANNOTATION);
        names.add(EMBEDDED_ANNOTATION);
        names.add(EMBEDDED_ID_ANNOTATION);
        names.add(ID_ANNOTATION);
        names.add(LOB_ANNOTATION);
        names.add(MANY_TO_MANY_ANNOTATION); 
        names.add(MANY_TO_ONE_ANNOTATION);
        names.add(ONE_TO_MANY_ANNOTATION);
        names.add(ONE_TO_ONE_ANNOTATION);
        names.add(TEMPORAL_ANNOTATION);
        names.add(VERSION_ANNOTATION);
        // Removing a name that is not among the twelve does nothing. For example, passing
        // COLUMN_ANNOTATION still returns all twelve names.
        if (except != null) {
            names.remove(except);
        }
        return names;
    }
    
}
