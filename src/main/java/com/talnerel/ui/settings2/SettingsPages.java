/*
 * Builds a fresh set of options pages on each call, keyed by their localized titles.
 */
package com.talnerel.ui.settings2;

import java.util.LinkedHashMap;
import java.util.Map;

import com.talnerel.codec.Messages;

/**
 * The pages of the options dialog, by title, in the order shown.
 */
public class SettingsPages {

    public static Map<String, SettingsPanel> create() {
        // A LinkedHashMap keeps the order of the put calls, which is the order the pages are
        // shown; if two titles were equal, the later page would replace the earlier one in its
        // first position.
        Map<String, SettingsPanel> pages = new LinkedHashMap<>();
        pages.put(Messages.getString("optionsdialog_general"), new GeneralSettingsPanel());
        pages.put(Messages.getString("optionsdialog_logging"), new LoggingSettingsPanel());
        pages.put(Messages.getString("optionsdialog_import"), new ImportSettingsPanel());
        pages.put(Messages.getString("optionsdialog_export"), new ExportSettingsPanel());
        pages.put(Messages.getString("optionsdialog_browser_window"), new BrowserWindowSettingsPanel());
        pages.put(Messages.getString("optionsdialog_query_window"), new QueryWindowSettingsPanel());
        pages.put(Messages.getString("optionsdialog_plsql"), new PlsqlSettingsPanel());
        return pages;
    }
}
