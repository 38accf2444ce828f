package com.talnerel.hsqldb;

/**
 * An object reached through a database: its statements run in that database.
 */
public interface DatabaseConnection {

    Database getDatabase();
}
