package com.talnerel.hsqldb.sqlserver;

/**
 * A login mapping of a linked server (sys.linked_logins): for one local login, or for all
 * (mapping type 0), whether it connects as itself or as a remote user.
 */
public class LinkedServerLogin {

    private final String localLogin;
    private final boolean useSelf;
    private final String remoteUser;

    public LinkedServerLogin(String localLogin, boolean useSelf, String remoteUser) {
        this.localLogin = localLogin;
        this.useSelf = useSelf;
        this.remoteUser = remoteUser;
    }

    public int getMappingType() {
        return localLogin == null ? 0 : 1;
    }

    public boolean isUseSelf() {
        return useSelf;
    }

    public String getRemoteUser() {
        return remoteUser;
    }

    public String getLocalLogin() {
        return localLogin;
    }
}
