/*
 * Holds the state of eleven PostgreSQL privileges a role can have on one object, from SELECT to
 * CONNECT. Each setter passes its privilege name and a SelectionState to the inherited set(), so
 * the names the setters use must match those given to the PrivilegeSet constructor.
 */
package com.talnerel.compare.postgres;

import com.talnerel.codec.SelectionState;
import com.talnerel.compare.PrivilegeSet;

/**
 * The privileges of a PostgreSQL role on one object.
 */
public class RolePermissions extends PrivilegeSet {

    private final String name;

    public RolePermissions(String schema, String object) {
        // These names are the keys the setters below pass to set(); a new privilege needs an entry
        // here and a matching setter.
        super("SELECT", "INSERT", "UPDATE", "DELETE", "TRUNCATE", "REFERENCES", "TRIGGER", "EXECUTE", "USAGE", "CREATE", "CONNECT");
        // Schema and object are joined with a dot, e.g. schema "public" and object "orders" give
        // "public.orders".
        this.name = schema + "." + object;
    }

    public void setSelect(SelectionState state) {
        set("SELECT", state);
    }

    public void setInsert(SelectionState state) {
        set("INSERT", state);
    }

    public void setUpdate(SelectionState state) {
        set("UPDATE", state);
    }

    public void setDelete(SelectionState state) {
        set("DELETE", state);
    }

    public void setTruncate(SelectionState state) {
        set("TRUNCATE", state);
    }

    public void setReferences(SelectionState state) {
        set("REFERENCES", state);
    }

    public void setTrigger(SelectionState state) {
        set("TRIGGER", state);
    }

    public void setExecute(SelectionState state) {
        set("EXECUTE", state);
    }

    public void setUsage(SelectionState state) {
        set("USAGE", state);
    }

    public void setCreate(SelectionState state) {
        set("CREATE", state);
    }

    public void setConnect(SelectionState state) {
        set("CONNECT", state);
    }
}
