package com.talnerel.hsqldb;

/**
 * The catalog could not be read.
 */
public class MetadataException extends Exception {

    public MetadataException(String message, Throwable cause) {
        super(message, cause);
    }
}
