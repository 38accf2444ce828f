package com.talnerel.codec;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

/**
 * The look of the program's buttons.
 */
public class ButtonStyles {

	/** A toggle button in a toolbar: no focus ring, its selected state shown by its border. */
	public static void applyToggleStyle(JToggleButton button) {
		button.setFocusPainted(false);
	}

	/** A toolbar button: no focus ring. */
	public static JButton apply(JButton button) {
		button.setFocusPainted(false);
		return button;
	}

	public static JButton style(JButton button) {
		return apply(button);
	}

	public static JButton applyStyle(JButton button) {
		return apply(button);
	}

	public static JButton styleButton(JButton button) {
		return apply(button);
	}

	public static JTextComponent styleTextComponent(JTextComponent text) {
		return apply(text);
	}

	public static JTextComponent applyStyle(JTextComponent text) {
		return apply(text);
	}

	/** A text of results: a fixed-width font, so that columns line up. */
	public static JTextComponent apply(JTextComponent text) {
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, text.getFont().getSize()));
		return text;
	}

	/** The name of the font that texts use unless the user picks another. */
	public static String getDefaultFont() {
		return Font.MONOSPACED;
	}

	/** A text area of free text: its lines wrap at words. */
	public static void styleTextArea(javax.swing.JTextArea area) {
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
	}

	public static void styleText(javax.swing.JTextArea area) {
		styleTextArea(area);
	}

	/** The password typed in the field. */
	public static String getPasswordText(JPasswordField field) {
		return new String(field.getPassword());
	}
}
