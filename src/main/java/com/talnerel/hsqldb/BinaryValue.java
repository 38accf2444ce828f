package com.talnerel.hsqldb;

/**
 * A binary column value, with its length.
 */
public class BinaryValue {

    private final byte[] bytes;
    private final int length;

    public BinaryValue(byte[] bytes, int length) {
        this.bytes = bytes;
        this.length = length;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
