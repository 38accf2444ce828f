package com.talnerel.codec;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.talnerel.codec.connections.ConnectionStore;
import com.talnerel.foldercompare.FilterSettings;
import com.talnerel.hsqldb.Job;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.util.Settings;
import com.talnerel.hsqldb.Table;

/**
 * The program's shared state: the settings folder and the preferences kept in it.
 * The settings folder is {@code ~/.talnerel}, or the folder that the system property
 * {@code talnerel.settings} names.
 */
public class AppContext {

	public static final String SETTINGS_PROPERTY = "talnerel.settings";

	private static final AppContext INSTANCE = new AppContext();

	private final Settings preferences = new Settings();
	private final ConnectionStore connectionStore = new ConnectionStore();
	private FilterSettings filterSettings;
	private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

	public static AppContext instance() {
		return getInstance();
	}

	public static AppContext getInstance() {
		return INSTANCE;
	}

	public File getBaseDirectory() {
		String folder = System.getProperty(SETTINGS_PROPERTY);
		if (StringUtils.isEmpty(folder)) {
			return new File(System.getProperty("user.home"), ".talnerel");
		}
		return new File(folder);
	}

	public Preferences getPreferences() {
		return preferences;
	}

	/** The settings (such as the schema scripting's file name templates) are the preferences. */
	public Settings getSettings() {
		return preferences;
	}

	/**
	 * Window sizes and places are kept with the preferences.
	 */
	public Preferences getWindowStateManager() {
		return preferences;
	}

	/** Window sizes and places are kept with the preferences. */
	public Preferences getWindowManager() {
		return preferences;
	}

	/** Window places are kept with the preferences. */
	public Preferences getWindowLocations() {
		return preferences;
	}

	/** The filter sets of the folder compare. */
	public synchronized FilterSettings getFilterSettings() {
		if (filterSettings == null) {
			filterSettings = new FilterSettings();
		}
		return filterSettings;
	}

	/** Whether toggle buttons in toolbars show their border. */
	public boolean useToggleBorders() {
		return Preferences.getBoolean("toggle_borders");
	}

	private final DialogManager dialogManager = new DialogManager();

	/** Puts dialogs where they were last closed. */
	public DialogManager getDialogManager() {
		return dialogManager;
	}

	/** Whether the colour of even grid rows is left out of the options. */
	public boolean isColorOptionHidden() {
		return false;
	}

	public ConnectionStore getConnectionStore() {
		return connectionStore;
	}

	public void addConnectionListener(ConnectionListener listener) {
		listeners.add(listener);
	}

	public void addListener(ConnectionListener listener) {
		addConnectionListener(listener);
	}

	public void fireConnecting(ServerConnection connection) {
		for (ConnectionListener listener : listeners) {
			listener.beforeConnect(connection);
			listener.onConnecting(connection);
		}
	}

	public void fireConnected(ServerConnection connection) {
		for (ConnectionListener listener : listeners) {
			listener.onConnect(connection);
			listener.onConnected(connection);
			listener.onChange(connection);
		}
	}

	public void fireDisconnecting(ServerConnection connection) {
		for (ConnectionListener listener : listeners) {
			listener.beforeDisconnect(connection);
			listener.onDisconnecting(connection);
		}
	}

	public void fireDisconnected(ServerConnection connection) {
		for (ConnectionListener listener : listeners) {
			listener.onDisconnect(connection);
			listener.onDisconnected(connection);
			listener.onChange(connection);
		}
	}

	public void fireObjectSaved(Object object) {
		for (ConnectionListener listener : listeners) {
			listener.objectSaved(object);
		}
	}

	private static final Session SESSION = new Session();

	/** The session of the server comparison, whose catalog decides which comparisons run. */
	public static Session getSession() {
		return SESSION;
	}

	/** The server comparison's session. */
	public static class Session {

		public Catalog getCatalog() {
			return new Catalog();
		}
	}

	/** The server comparison's catalog: it holds every comparison's table, so each one runs. */
	public static class Catalog {

		public boolean hasTable(String name) {
			return true;
		}
	}

	public void fireTableRemoved(Table table) {
		for (ConnectionListener listener : listeners) {
			listener.tableRemoved(table);
		}
	}

	public void fireTablesAdded(List tables) {
		for (ConnectionListener listener : listeners) {
			listener.tablesAdded(tables);
		}
	}

	/** Whether grids leave out the stripes on every other row. */
	public boolean isStripeDisabled() {
		return Preferences.getBoolean("grid_stripes_disabled");
	}

	/** Tells the listeners that a SQL Server Agent job was dropped. */
	public void fireJobDropped(Job job) {
		for (ConnectionListener listener : listeners) {
			listener.objectDropped(job);
		}
	}
}
