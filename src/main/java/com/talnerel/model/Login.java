package com.talnerel.model;

import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Language;
import com.talnerel.hsqldb.ServerConnection;

/**
 * A login of a server: how it authenticates, whether it is denied, and its default database and
 * language.
 */
public class Login {

    protected String name;
    protected ServerConnection server;
    protected boolean windowsAuth;
    protected boolean denied;
    protected Database defaultDatabase;
    protected Language defaultLanguage;
    protected String created;
    protected String modified;

    public String getName() {
        return name;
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
