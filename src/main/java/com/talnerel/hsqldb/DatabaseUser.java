package com.talnerel.hsqldb;

/**
 * A user of a server.
 */
public interface DatabaseUser {

    String getUserName();
}
