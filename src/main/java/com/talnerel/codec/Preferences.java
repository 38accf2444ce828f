package com.talnerel.codec;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;

import com.talnerel.ui.MainApp;

/**
 * The user's preferences, kept in {@code preferences.properties} in the settings folder.
 * Every key that is read has its default in the resource {@code default-preferences.properties}.
 */
public class Preferences {

	private static final String FILE_NAME = "preferences.properties";
	private static final String BOUNDS_PREFIX = "bounds_";

	/** How scripts quote identifiers (preference tablescript_identifiers). */
	public static final int IDENTIFIERS_NONE = 0;
	public static final int IDENTIFIERS_QUOTES = 1;
	public static final int IDENTIFIERS_BRACKETS = 2;

	/** Statement separators of the query window (preference querywindow_separator). */
	public static final int SEPARATOR_SEMICOLON = 0;
	public static final int SEPARATOR_GO = 1;
	public static final int SEPARATOR_BOTH = 2;

	/** When the query window stops running a script (preference querywindow_stopon). */
	public static final int STOP_ON_ERRORS = 0;
	public static final int STOP_ON_WARNINGS = 1;
	public static final int STOP_NEVER = 2;

	/** Column alignments of the data-compare HTML report. */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;

	/** Formats of the schema-compare report. */
	public static final int TEXT_REPORT_FORMAT = 0;
	public static final int HTML_FORMAT = 1;
	public static final int XML_FORMAT = 2;

	private static Properties values;
	private static Properties defaults;

	private static synchronized Properties values() {
		if (values == null) {
			defaults = new Properties();
			try (InputStream in = Preferences.class.getResourceAsStream("/default-preferences.properties")) {
				defaults.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("The preference defaults can't be read", e);
			}
			values = new Properties(defaults);
			File file = file();
			if (file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					values.load(in);
				} catch (IOException e) {
					MainApp.getLogger().log(Level.WARNING, "Can't read " + file, e);
				}
			}
		}
		return values;
	}

	private static File file() {
		return new File(AppContext.getInstance().getBaseDirectory(), FILE_NAME);
	}

	private static synchronized void save() {
		File file = file();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			values().store(out, null);
		} catch (IOException e) {
			MainApp.getLogger().log(Level.WARNING, "Can't write " + file, e);
		}
	}

	public static String get(String key) {
		String value = values().getProperty(key);
		if (value == null) {
			throw new IllegalArgumentException("No preference " + key);
		}
		return value;
	}

	public static String getString(String key) {
		return get(key);
	}

	public static int getInt(String key) {
		return getInteger(key);
	}

	public static Integer getInteger(String key) {
		return Integer.valueOf(get(key).trim());
	}

	public static boolean getBoolean(String key) {
		return Boolean.parseBoolean(get(key));
	}

	/** One preference, to be changed. */
	public static class Entry {
		private final String key;

		Entry(String key) {
			this.key = key;
		}

		public void setValue(Object value) {
			setString(key, value instanceof Color ? String.format("#%06x", ((Color) value).getRGB() & 0xffffff)
					: String.valueOf(value));
		}
	}

	public static Entry getPreference(String key) {
		get(key);
		return new Entry(key);
	}

	/** One preference whose value has the type of its default: Boolean (if true or false), Integer or String. */
	public static class Setting {
		private final String key;

		Setting(String key) {
			this.key = key;
		}

		public Object getValue() {
			String value = get(key);
			values();
			String initial = defaults.getProperty(key, value);
			if (("true".equals(initial) || "false".equals(initial)) && value.matches("true|false")) {
				return Boolean.valueOf(value);
			}
			if (initial.matches("-?\\d+")) {
				return Integer.valueOf(value.trim());
			}
			return value;
		}

		public void setValue(Object value) {
			new Entry(key).setValue(value);
		}
	}

	public static Setting getSetting(String key) {
		get(key);
		return new Setting(key);
	}

	/** A colour kept as #rrggbb. */
	public static Color getColor(String key) {
		return Color.decode(get(key).trim());
	}

	public static Entry getEntry(String key) {
		return getPreference(key);
	}

	public static void setString(String key, String value) {
		values().setProperty(key, value);
		save();
	}

	/**
	 * Puts the window where it was last closed; the first time, it takes the given fraction
	 * of its parent (or of the screen) and is centred on it.
	 */
	public static void restoreBounds(Window window, String key, double fraction, Window parent) {
		String saved = values().getProperty(BOUNDS_PREFIX + key);
		if (saved != null) {
			String[] parts = saved.split(",");
			window.setBounds(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
					Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
			return;
		}
		Dimension area = parent != null ? parent.getSize() : Toolkit.getDefaultToolkit().getScreenSize();
		window.setSize((int) (area.width * fraction), (int) (area.height * fraction));
		window.setLocationRelativeTo(parent);
	}

	public static void restore(Window window, String key, double fraction, Window parent) {
		restoreBounds(window, key, fraction, parent);
	}

	public static void restorePosition(Window window, String key, double fraction, Window parent) {
		restoreBounds(window, key, fraction, parent);
	}

	public static void savePosition(String key, Window window) {
		saveBounds(key, window);
	}

	public static void save(String key, Window window) {
		saveBounds(key, window);
	}

	public static void saveBounds(String key, Window window) {
		Rectangle r = window.getBounds();
		setString(BOUNDS_PREFIX + key, r.x + "," + r.y + "," + r.width + "," + r.height);
	}

	/** Places a window as it was last closed (see restoreBounds). */
	public static void register(Window window, String key, double fraction, Window parent) {
		restoreBounds(window, key, fraction, parent);
	}

	/** Keeps the place of a window that closes. */
	public static void unregister(String key, Window window) {
		saveBounds(key, window);
	}

	public static void putString(String key, String value) {
		setString(key, value);
	}

	/** The file the preference names, or null when it is empty. */
	public static File getFile(String key) {
		String path = get(key);
		return path.isEmpty() ? null : new File(path);
	}

	/** The keys of all preferences, defaults included. */
	public static java.util.Set<String> keys() {
		return values().stringPropertyNames();
	}

	public static void saveLocation(String key, javax.swing.JSplitPane splitPane) {
		setString(BOUNDS_PREFIX + key, String.valueOf(splitPane.getDividerLocation()));
	}

	/** Puts the divider where it was last left, or at the given place. */
	public static void restoreLocation(String key, javax.swing.JSplitPane splitPane, int location) {
		String saved = values().getProperty(BOUNDS_PREFIX + key);
		splitPane.setDividerLocation(saved != null ? Integer.parseInt(saved) : location);
	}
}
