/*
 * Gathers everything found when two users or logins are compared: a bit flag per setting of their
 * own that differs, plus seventeen lists of lower-level differences such as memberships, grants
 * and quotas. Each setter replaces a list with the caller's list rather than copying it. isMatch
 * reads the flags and every list through getAllDiffs, which is also how the server compare dialog
 * walks them to write its report.
 */
package com.talnerel.compare;

import com.talnerel.hsqldb.SecurableObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The comparison of two users or logins: the first difference of their own settings (with a
 * flag per setting that differs) and the lists of compared memberships, grants and permissions.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class LoginChangeSet extends Difference {

    // Each differing setting ORs in its own bit; zero means every setting of the two sides is the
    // same.
    private long flags;
    private String targetName;
    // Each list starts empty, so isMatch and getAllDiffs work even when no setter is called.
    private List membershipDiffs = new ArrayList();
    private List roleDiffs = new ArrayList();
    private List rolePermissionDiffs = new ArrayList();
    private List tablespaceDiffs = new ArrayList();
    private List databaseDiffs = new ArrayList();
    private List schemaDiffs = new ArrayList();
    private List schemaPermissionDiffs = new ArrayList();
    private List tablespacePermissionDiffs = new ArrayList();
    private List objectDiffs = new ArrayList();
    private List columnDiffs = new ArrayList();
    private List quotaDiffs = new ArrayList();
    private List objectGrantDiffs = new ArrayList();
    private List objectPrivilegeDiffs = new ArrayList();
    private List columnPrivilegeDiffs = new ArrayList();
    private List endpointDiffs = new ArrayList();
    private List serverDiffs = new ArrayList();
    private List loginDiffs = new ArrayList();

    public LoginChangeSet(int status, SecurableObject source, SecurableObject dest) {
        this(status, source, dest, "");
    }

    public LoginChangeSet(int status, SecurableObject source, SecurableObject dest, String message) {
        super(status, source, dest, message);
    }

    public void addFlag(long flag) {
        // Bits only accumulate: with flags 0b001, adding 0b100 gives 0b101, and adding 0b100 again
        // changes nothing.
        flags |= flag;
    }

    public long getFlags() {
        return flags;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    /** The destination's object for the given source object. */
    public Object getTargetObject(Object source) {
        // Returns this comparison's destination object, whatever source is passed in.
        return getDest();
    }

    /** Whether the settings and every compared list are the same on both sides. */
    public boolean isMatch() {
        // Only the flags and the lists decide the result; the set's own status is not consulted.
        if (flags != 0) {
            return false;
        }
        // A single entry whose status is anything but 2 makes the two sides differ.
        for (List list : getAllDiffs()) {
            for (Object diff : list) {
                if (((Difference) diff).isChanged()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Every compared list, in the order they are set. */
    public List<List> getAllDiffs() {
        // Builds a fresh fixed-size view over the current lists each time it is called, so it
        // reflects the latest setters.
        return Arrays.asList(membershipDiffs, roleDiffs, rolePermissionDiffs, tablespaceDiffs, databaseDiffs,
                schemaDiffs, schemaPermissionDiffs, tablespacePermissionDiffs, objectDiffs, columnDiffs, quotaDiffs,
                objectGrantDiffs, objectPrivilegeDiffs, columnPrivilegeDiffs, endpointDiffs, serverDiffs, loginDiffs);
    }

    public void setMembershipDiffs(List diffs) {
        membershipDiffs = diffs;
    }

    // Returns the list set by setMembershipDiffs.
    public List getServerRoleChanges() {
        return membershipDiffs;
    }

    public void setRoleDiffs(List diffs) {
        roleDiffs = diffs;
    }

    public void setRolePermissionDiffs(List diffs) {
        rolePermissionDiffs = diffs;
    }

    public void setTablespaceDiffs(List diffs) {
        tablespaceDiffs = diffs;
    }

    public void setDatabaseDiffs(List diffs) {
        databaseDiffs = diffs;
    }

    public void setSchemaDiffs(List diffs) {
        schemaDiffs = diffs;
    }

    public void setSchemaPermissionDiffs(List diffs) {
        schemaPermissionDiffs = diffs;
    }

    public void setTablespacePermissionDiffs(List diffs) {
        tablespacePermissionDiffs = diffs;
    }

    public void setObjectDiffs(List diffs) {
        objectDiffs = diffs;
    }

    public void setColumnDiffs(List diffs) {
        columnDiffs = diffs;
    }

    public void setQuotaDiffs(List diffs) {
        quotaDiffs = diffs;
    }

    public void setObjectGrantDiffs(List diffs) {
        objectGrantDiffs = diffs;
    }

    public void setObjectPrivilegeDiffs(List diffs) {
        objectPrivilegeDiffs = diffs;
    }

    public void setColumnPrivilegeDiffs(List diffs) {
        columnPrivilegeDiffs = diffs;
    }

    public void setEndpointDiffs(List diffs) {
        endpointDiffs = diffs;
    }

    // Returns the list set by setEndpointDiffs.
    public List getDatabaseSecurables() {
        return endpointDiffs;
    }

    public void setServerDiffs(List diffs) {
        serverDiffs = diffs;
    }

    // Returns the list set by setServerDiffs.
    public List getServerSecurables() {
        return serverDiffs;
    }

    public void setLoginDiffs(List diffs) {
        loginDiffs = diffs;
    }

    // Returns the list set by setLoginDiffs.
    public List getEndpointSecurables() {
        return loginDiffs;
    }
}
