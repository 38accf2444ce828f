package com.talnerel.codec;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import com.talnerel.panels.IconFactory;

/**
 * The program's texts, read from the message bundles in the resources.
 */
public class Messages {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("messages");

	public static String getString(String key) {
		return BUNDLE.getString(key);
	}

	/** A text of a named bundle ("cmessages", "umessages"). */
	public static String getBundleString(String bundle, String key) {
		return ResourceBundle.getBundle(bundle).getString(key);
	}

	/** The icon of an image file name: a placeholder made in code. */
	public static ImageIcon loadIcon(String fileName) {
		return IconFactory.loadIcon(fileName);
	}

	public static ImageIcon getIcon(String fileName) {
		return loadIcon(fileName);
	}

	public static String formatMessage(String key, Object... args) {
		return format(key, args);
	}

	public static String get(String key) {
		return getString(key);
	}

	public static String get(String bundle, String key) {
		return getBundleString(bundle, key);
	}

	public static String getMessage(String key) {
		return getString(key);
	}

	/** An error with the text of the key in the named bundle, formatted with the argument. */
	public static Exception error(String bundle, String key, Object arg) {
		return new Exception(MessageFormat.format(getBundleString(bundle, key), arg));
	}

	/** An error with the text of the key in the named bundle. */
	public static Exception getException(String bundle, String key) {
		return new Exception(getBundleString(bundle, key));
	}

	/** An error with the text of the key. */
	public static Exception createException(String key) {
		return new Exception(getString(key));
	}

	public static Exception createException(String bundle, String key) {
		return getException(bundle, key);
	}

	public static Exception getError(String bundle, String key) {
		return getException(bundle, key);
	}

	public static Exception bundleError(String bundle, String key) {
		return getException(bundle, key);
	}

	/** An error with the text of the key. */
	public static Exception error(String key) {
		return new Exception(getString(key));
	}

	public static Exception createException(String bundle, String key, Object arg) {
		return error(bundle, key, arg);
	}

	public static String getString(String key, Object... args) {
		return format(key, args);
	}

	/** A label with the text of the key, in italics: a notice under a page of settings. */
	public static JLabel getNoticeLabel(String key) {
		JLabel label = new JLabel(getString(key));
		label.setFont(label.getFont().deriveFont(Font.ITALIC));
		return label;
	}

	public static JLabel createLabel(String key) {
		return getNoticeLabel(key);
	}

	public static String format(String key, Object... args) {
		return MessageFormat.format(getString(key), args);
	}
}
