package com.talnerel.model.sqlserver;

import com.talnerel.model.Login;

/**
 * A SQL Server login, with the password policy of a SQL login and whether it may connect.
 */
public class SqlServerLogin extends Login {

    protected boolean checkExpiration;
    protected boolean checkPolicy;
    protected boolean connectGranted = true;

    public boolean isCheckExpiration() {
        return checkExpiration;
    }

    public boolean isCheckPolicy() {
        return checkPolicy;
    }

    public boolean isConnectGranted() {
        return connectGranted;
    }
}
