package com.talnerel.codec;

import java.util.List;

import com.talnerel.hsqldb.Job;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;

/**
 * Hears what happens to connections and their objects; each event does nothing unless overridden.
 * Some events have two names: both are called.
 */
public abstract class ConnectionListener {

	public void beforeConnect(ServerConnection connection) {
	}

	public void onConnecting(ServerConnection connection) {
	}

	public void onConnect(ServerConnection connection) {
	}

	public void onConnected(ServerConnection connection) {
	}

	public void beforeDisconnect(ServerConnection connection) {
	}

	public void onDisconnecting(ServerConnection connection) {
	}

	public void onDisconnect(ServerConnection connection) {
	}

	public void onDisconnected(ServerConnection connection) {
	}

	public void onChange(ServerConnection connection) {
	}

	public void objectSaved(Object object) {
	}

	public void objectChanged(Table table) {
	}

	public void tableChanged(Table table) {
	}

	public void onTableChanged(Table table) {
	}

	public void tablesAdded(List tables) {
	}

	public void tableRemoved(Table table) {
	}
	/** A SQL Server Agent job was made. */
	public void objectCreated(Job job) {
	}

	/** A SQL Server Agent job was dropped. */
	public void objectDropped(Job job) {
	}
}
