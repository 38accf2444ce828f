/*
 * Holds an endpoint's numeric id and name. getName, getEndpointName and toString all return the
 * same name, so lists show the endpoint by name.
 */
package com.talnerel.hsqldb.sqlserver;

/**
 * A SQL Server endpoint (sys.endpoints).
 */
public class Endpoint {

    private final int id;
    private final String name;

    public Endpoint(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEndpointName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
