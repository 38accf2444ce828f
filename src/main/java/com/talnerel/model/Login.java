package com.talnerel.model;

import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Language;
import com.talnerel.hsqldb.SecurableObject;
import com.talnerel.hsqldb.ServerConnection;

import java.util.ArrayList;

/**
 * A login of a server: how it authenticates, whether it is denied, and its default database and
 * language. It is a securable object of its server, as the browser lists it with the users.
 */
public class Login extends SecurableObject {

    protected ServerConnection server;
    protected boolean windowsAuth;
    protected boolean denied;
    protected Database defaultDatabase;
    protected Language defaultLanguage;
    protected String created;
    protected String modified;

    public Login() {
        super(null, null, new ArrayList());
    }

    /** The server, under the name securable objects give it. */
    @Override
    public ServerConnection getDialect() {
        return server;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ServerConnection getServer() {
        return server;
    }

    public Database getDefaultDatabase() {
        return defaultDatabase;
    }

    public Language getDefaultLanguage() {
        return defaultLanguage;
    }

    public boolean isDenied() {
        return denied;
    }

    public boolean isWindowsAuth() {
        return windowsAuth;
    }

    public String getCreated() {
        return created;
    }

    public String getModified() {
        return modified;
    }

    @Override
    public String toString() {
        return name;
    }
}
