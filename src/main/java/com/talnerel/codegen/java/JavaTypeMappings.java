/*
 * Maps database column metadata to Java type mappings for code generation and classifies Java
 * type-name strings. A fixed set of TypeMapping constants is built once in static initialisation,
 * added to one shared static list and sorted case-insensitively by name. findType scans that
 * sorted list by Java type, while mapType chooses a constant from a column's flags, SQL type,
 * scale, size and nullability. The four is* helpers compare plain strings against fixed names and
 * never consult the list.
 */
package com.talnerel.codegen.java;

import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.ServerConnection;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Manages java data type to datbase column data type mappings.
 *
 */

public class JavaTypeMappings {
    /**
     * Shared across all callers; getAll hands out this same list, not a copy, so anything a caller
     * adds, removes or reorders changes what findType later sees.
     */
    private static List types = new ArrayList();


    private static TypeMapping binaryType = new TypeMapping("binary", "byte[]");
    private static TypeMapping dateType = new TypeMapping("date", "Date");
    private static TypeMapping timeType = new TypeMapping("time", "Date");
    private static TypeMapping timestampType = new TypeMapping("timestamp", "Date");
    private static TypeMapping stringType = new TypeMapping("string", "String");
    private static TypeMapping primitiveBooleanType = new TypeMapping("boolean", "boolean");
    private static TypeMapping booleanObjectType = new TypeMapping(Boolean.class.getName(), "Boolean");
    private static TypeMapping primitiveDoubleType = new TypeMapping("double", "double");
    private static TypeMapping doubleObjectType = new TypeMapping(Double.class.getName(), "Double");
    private static TypeMapping enumType = new TypeMapping("enum", "Enumerated Type");
    private static TypeMapping primitiveFloatType = new TypeMapping("float", "float");
    private static TypeMapping floatObjectType = new TypeMapping(Float.class.getName(), "Float");
    private static TypeMapping primitiveByteType = new TypeMapping("byte", "byte");
    private static TypeMapping byteObjectType = new TypeMapping(Byte.class.getName(), "Byte");
    private static TypeMapping primitiveShortType = new TypeMapping("short", "short");
    private static TypeMapping shortObjectType = new TypeMapping(Short.class.getName(), "Short");
    private static TypeMapping primitiveIntType = new TypeMapping("int", "int");
    private static TypeMapping integerObjectType = new TypeMapping(Integer.class.getName(), "Integer");
    private static TypeMapping primitiveLongType = new TypeMapping("long", "long");
    private static TypeMapping longObjectType = new TypeMapping(Long.class.getName(), "Long");
    private static TypeMapping bigDecimalType = new TypeMapping("big_decimal", "BigDecimal");
    private static TypeMapping blobType = new TypeMapping("blob", "Blob");
    private static TypeMapping clobType = new TypeMapping("clob", "Clob");
    private static TypeMapping elementType = new TypeMapping("Element", "org.dom4j.Element");

    static {
        types.add(binaryType);
        types.add(dateType);
        types.add(timeType);
        types.add(timestampType);
        types.add(stringType);
        types.add(primitiveBooleanType);
        types.add(booleanObjectType);
        types.add(primitiveByteType);
        types.add(byteObjectType);
        types.add(primitiveDoubleType);
        types.add(doubleObjectType);
        types.add(enumType);
        types.add(primitiveFloatType);
        types.add(floatObjectType);
        types.add(primitiveShortType);
        types.add(shortObjectType);
        types.add(primitiveIntType);
        types.add(integerObjectType);
        types.add(primitiveLongType);
        types.add(longObjectType);
        types.add(bigDecimalType);
        types.add(blobType);
        types.add(clobType);
        types.add(elementType);

        // Sorting by getName ignoring case fixes the order findType walks; when more than one
        // mapping has the same Java type, the one sorting first by name is the one returned.
        Collections.sort(types, new Comparator() {
            // Typed helper so compare can cast once; a non-TypeMapping element in the list would
            // make the cast in compare throw ClassCastException during sorting.
            public int compareNames(TypeMapping t1, TypeMapping t2) {
                return t1.getName().compareToIgnoreCase(t2.getName());
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareNames((TypeMapping) o1, (TypeMapping) o2);
            }
        });
    }

    /**
     * Linear scan over the sorted list using exact, case-sensitive equals on getJavaType; returns
     * the first match, or null when no mapping has that Java type.
     */
    public static TypeMapping findType(String type) {
        for (Iterator it = getAll().iterator(); it.hasNext();) {
            TypeMapping typeMapping = (TypeMapping) it.next();

            if (typeMapping.getJavaType().equals(type))
                return typeMapping;
        }

        return null;
    }

    public static List getAll() {
        return types;
    }

    /**
     * Checks run in a fixed priority: XML element, then LOBs, then date/time kinds, then binary,
     * and only then the JDBC type code. A column answering true to several flags gets the earliest
     * one, e.g. a column that is both a blob and binary maps to the blob mapping.
     */
    public static TypeMapping mapType(ServerConnection ooOwner, Column2 ooColumn) {
        // check for element first
        if (ooColumn.isXmlType() && ooOwner.supportsXmlElements()) {
            return elementType;
        }

        // check to see if we are getting lobs
        if (ooColumn.isBlob()) {
            return blobType;
        } else if (ooColumn.isClob()) {
            return clobType;
        }

        // check to see if we are getting dates
        if (ooColumn.isDate()) {
            return dateType;
        } else if (ooColumn.isTime()) {
            return timeType;
        } else if (ooColumn.isTimestamp()) {
            return timestampType;
        }

        // check to see if we should include everything as byte[]
        if (ooColumn.isBinary()) {
            return binaryType;
        }

        int liSqlDataType = ooColumn.getSqlType();
        int liScale = ooColumn.getScale();
        // Nullable columns get the boxed wrapper mapping so a generated field can hold null;
        // non-nullable columns get the primitive.
        boolean llOptional = ooColumn.getNullability().isNullable();

        long llColumnSize = ooColumn.getColumnSize();

        if (liSqlDataType == Types.TINYINT) {
            return (llOptional ? byteObjectType : primitiveByteType);
        } else if (liSqlDataType == Types.SMALLINT) {
            return (llOptional ? shortObjectType : primitiveShortType);
        } else if (liSqlDataType == Types.INTEGER) {
            return (llOptional ? integerObjectType : primitiveIntType);
        } else if (liSqlDataType == Types.BIGINT) {
            return (llOptional ? longObjectType : primitiveLongType);
        } else if (liSqlDataType == Types.BIT || liSqlDataType == Types.BOOLEAN) {
            return (llOptional ? booleanObjectType : primitiveBooleanType);
        } else if (liSqlDataType == Types.DOUBLE || liSqlDataType == Types.FLOAT) {
            return (llOptional ? doubleObjectType : primitiveDoubleType);
        }  else if (liSqlDataType == Types.REAL) {
            return (llOptional ? floatObjectType : primitiveFloatType);
        } else if (liSqlDataType == Types.DECIMAL || liSqlDataType == Types.NUMERIC) {
            // A positive scale means fractional digits, so BigDecimal is used regardless of size;
            // a scale of zero or less falls through to the precision-based choices below.
            if (liScale > 0) {
                return bigDecimalType;
            } else if (llColumnSize == 0) {
                return (llOptional ? integerObjectType : primitiveIntType);
            } else if (llColumnSize == 1) {
                return (llOptional ? booleanObjectType : primitiveBooleanType);
            } else if (llColumnSize < 3) {
                return (llOptional ? byteObjectType : primitiveByteType);
            } else if (llColumnSize < 5) {
                return (llOptional ? shortObjectType : primitiveShortType);
            } else if (llColumnSize < 10) {
                return (llOptional ? integerObjectType : primitiveIntType);
            } else if (llColumnSize < 19) {
                return (llOptional ? longObjectType : primitiveLongType);
            } else {
                return bigDecimalType;
            }
        }
        else
        {
            // Every JDBC type not named above, such as VARCHAR or CHAR, maps to String.
            return stringType;
        }
    }

    /**
     * Exact, case-sensitive match against seven primitive names; char is not among them, and a
     * null argument throws NullPointerException because equals is called on it.
     */
    public static boolean isPrimitive(String javaType) {
        if (javaType.equals("boolean"))
            return true;

        if (javaType.equals("byte"))
            return true;

        if (javaType.equals("short"))
            return true;

        if (javaType.equals("int"))
            return true;

        if (javaType.equals("long"))
            return true;

        if (javaType.equals("double"))
            return true;

        if (javaType.equals("float"))
            return true;

        return false;
    }

    /**
     * Despite the name, Date and String are accepted alongside the boxed numeric and Boolean
     * names; matching is on the simple names only, so a qualified name like java.lang.Integer
     * returns false.
     */
    public static boolean isWrapperType(String javaType) {
        if (javaType.equals("Boolean"))
            return true;

        if (javaType.equals("Byte"))
            return true;

        if (javaType.equals("Short"))
            return true;

        if (javaType.equals("Integer"))
            return true;

        if (javaType.equals("Long"))
            return true;

        if (javaType.equals("Double"))
            return true;

        if (javaType.equals("Float"))
            return true;

        if (javaType.equals("Date"))
            return true;

        if (javaType.equals("String"))
            return true;

        return false;
    }

    /**
     * Same seven primitive names as isPrimitive, each with a single [] suffix; multi-dimensional
     * forms such as int[][] return false.
     */
    public static boolean isPrimitiveArray(String javaType) {
        if (javaType.equals("boolean[]"))
            return true;

        if (javaType.equals("byte[]"))
            return true;

        if (javaType.equals("short[]"))
            return true;

        if (javaType.equals("int[]"))
            return true;

        if (javaType.equals("long[]"))
            return true;

        if (javaType.equals("double[]"))
            return true;

        if (javaType.equals("float[]"))
            return true;

        return false;
    }

    /**
     * Array forms of exactly the names isWrapperType accepts, including Date[] and String[], again
     * by exact simple-name match.
     */
    public static boolean isWrapperArray(String javaType) {
        if (javaType.equals("Boolean[]"))
            return true;

        if (javaType.equals("Byte[]"))
            return true;

        if (javaType.equals("Short[]"))
            return true;

        if (javaType.equals("Integer[]"))
            return true;

        if (javaType.equals("Long[]"))
            return true;

        if (javaType.equals("Double[]"))
            return true;

        if (javaType.equals("Float[]"))
            return true;

        if (javaType.equals("Date[]"))
            return true;

        if (javaType.equals("String[]"))
            return true;

        return false;
    }

}
