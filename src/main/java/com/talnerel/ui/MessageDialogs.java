package com.talnerel.ui;

import java.awt.Component;

/**
 * Message and question boxes under the names the compare dialogs use; {@link Dialogs} shows them.
 */
public class MessageDialogs {

    public static void showMessage(Component owner, String messageKey, String titleKey) {
        Dialogs.showMessage(owner, messageKey, titleKey);
    }

    public static void showError(Component owner, Exception e, String titleKey) {
        Dialogs.showError(owner, e, titleKey);
    }

    public static int showConfirm(Component owner, String messageKey, String titleKey, int optionType) {
        return Dialogs.confirm(owner, messageKey, titleKey, optionType);
    }
}
