package com.talnerel.hsqldb;

import java.util.List;

/**
 * A user of a server.
 */
public interface DatabaseUser {

    String getUserName();

    /** The privileges the user holds on schema objects, as {@link DatabaseGrant}s. */
    List getGrants(boolean reload) throws Exception;

    /** The database whose schemas hold the objects. */
    Database getDatabase() throws Exception;
}
