package com.talnerel.hsqldb;

/**
 * A large binary column value.
 */
public class BlobValue {

    private final byte[] bytes;

    public BlobValue(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
