package com.talnerel.codegen.java;

/**
 * How the key of a mapped table gets its values.
 */
public class GeneratorConfig {
    private final GeneratorType type;

    public GeneratorConfig(GeneratorType type) {
        this.type = type;
    }

    public GeneratorType getType() {
        return type;
    }
}
