package com.talnerel.hsqldb;

/**
 * A language a server knows, as a login's default language.
 */
public class Language {

    private final String name;

    public Language(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
