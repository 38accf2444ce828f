/*
 * Wraps JOptionPane: message keys are turned into text through Messages.getString, or through
 * Messages.format when arguments are given. Titles are always looked up without arguments. Several
 * methods only forward to showMessage, showException or confirm, so these aliases show the same
 * box as the method they call.
 */
package com.talnerel.ui;

import java.awt.Component;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import com.talnerel.codec.Messages;

/**
 * Message and question boxes. Texts and titles are message keys.
 */
public class Dialogs {

    public static void showMessage(Component owner, String messageKey, String titleKey) {
        JOptionPane.showMessageDialog(owner, Messages.getString(messageKey), Messages.getString(titleKey),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * The arguments are substituted into the message text through Messages.format; the title is
     * not formatted.
     */
    public static void showMessage(Component owner, String messageKey, String titleKey, Object... args) {
        JOptionPane.showMessageDialog(owner, Messages.format(messageKey, args), Messages.getString(titleKey),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Forwards to the formatting showMessage.
     */
    public static void showFormattedMessage(Component owner, String messageKey, String titleKey, Object... args) {
        showMessage(owner, messageKey, titleKey, args);
    }

    /**
     * Forwards to showMessage without arguments.
     */
    public static void showInfo(Component owner, String messageKey, String titleKey) {
        showMessage(owner, messageKey, titleKey);
    }

    /**
     * Forwards to the formatting showMessage.
     */
    public static void showInfo(Component owner, String messageKey, String titleKey, Object... args) {
        showMessage(owner, messageKey, titleKey, args);
    }

    /** Shows a warning whose text is given (not a key) under the title of the key. */
    public static void showWarning(Component owner, String text, String titleKey) {
        JOptionPane.showMessageDialog(owner, text, Messages.getString(titleKey), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Logs at WARNING, then shows the exception's message, or its toString when the message is
     * null, so an exception without a message still shows its class name.
     */
    public static void showException(Component owner, Throwable e, String titleKey) {
        MainApp.getLogger().log(Level.WARNING, e.getMessage(), e);
        JOptionPane.showMessageDialog(owner, e.getMessage() == null ? e.toString() : e.getMessage(),
                Messages.getString(titleKey), JOptionPane.ERROR_MESSAGE);
    }

    /** Shows an error whose text is given (not a key) under the title of the key. */
    public static void showError(Component owner, String text, String titleKey) {
        JOptionPane.showMessageDialog(owner, text, Messages.getString(titleKey), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Forwards to showException, which shows the same error box and logs in the same way.
     */
    public static void showError(Component owner, Throwable e, String titleKey) {
        showException(owner, e, titleKey);
    }

    /**
     * Asks a question; the answer is one of JOptionPane's YES_OPTION, NO_OPTION, CANCEL_OPTION.
     */
    public static int confirm(Component owner, String messageKey, String titleKey, int optionType) {
        // Closing the box without choosing gives JOptionPane.CLOSED_OPTION.
        return JOptionPane.showConfirmDialog(owner, Messages.getString(messageKey), Messages.getString(titleKey),
                optionType);
    }

    /**
     * Like confirm, but the arguments are substituted into the question through Messages.format.
     */
    public static int confirmFormatted(Component owner, String messageKey, String titleKey, int optionType,
            Object... args) {
        return JOptionPane.showConfirmDialog(owner, Messages.format(messageKey, args), Messages.getString(titleKey),
                optionType);
    }

    /**
     * Forwards to confirm.
     */
    public static int showConfirm(Component owner, String messageKey, String titleKey, int optionType) {
        return confirm(owner, messageKey, titleKey, optionType);
    }

    /**
     * Forwards to confirm.
     */
    public static int showConfirmDialog(Component owner, String messageKey, String titleKey, int optionType) {
        return confirm(owner, messageKey, titleKey, optionType);
    }
    /**
     * Forwards to confirm.
     */
    public static int showConfirmation(Component owner, String messageKey, String titleKey, int optionType) {
        return confirm(owner, messageKey, titleKey, optionType);
    }
}
