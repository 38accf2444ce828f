/*
 * Three identifier generator kinds; getValues returns a copied array, and fromName needs an exact
 * constant name.
 */
package com.talnerel.codegen.java;

public enum GeneratorType {
    ASSIGNED, IDENTITY, SEQUENCE;

    public static GeneratorType[] getValues() {
        return (GeneratorType[]) values().clone();
    }

    public static GeneratorType fromName(String ggenType) {
        return Enum.valueOf(GeneratorType.class, ggenType);
    }
}
