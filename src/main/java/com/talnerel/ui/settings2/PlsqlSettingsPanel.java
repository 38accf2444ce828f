/*
 * Presents the PL/SQL compiler options as a Swing settings page and turns the stored values into a
 * compiler-option map. The constructor builds the controls and then fills them from the inherited
 * preferences object. save writes each selection back as an enum ordinal. The static
 * buildCompilerOptions later reads those same ordinal settings from the application-wide
 * preferences to produce option strings. The panel and the map builder therefore agree only
 * through the shared setting keys and the enum declaration order.
 */
package com.talnerel.ui.settings2;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.enums.PLSQLCompilerWarnings;
import com.talnerel.enums.PLSQLOptimizeLevel;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.ui.MainApp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PlsqlSettingsPanel extends SettingsPanel {
    /**
     * Each warning box holds the three PLSQLCompilerWarnings constants, and the stored ordinal of
     * the chosen item decides which prefix formatWarning emits.
     */
    private ItemComboBox severeWarningsBox;
    private ItemComboBox informationalWarningsBox;
    private ItemComboBox performanceWarningsBox;
    private ItemComboBox optimizeLevelBox;
    private JCheckBox debugCheckBox;

    public PlsqlSettingsPanel() {
        super();
        // Any exception while building or loading, including a stored ordinal outside the enum
        // range, is logged here instead of escaping the constructor, so the panel is still created
        // but may lack controls or selections.
        try {
            this.buildLayout();
        } catch (Exception e) {
            MainApp.getLogger().log(Level.SEVERE, "Error creating settings panel", e);
        }

    }

    private void buildLayout() {
        // One constraints object is reused and mutated for every add: anchor 11 is NORTH, fill 1
        // is BOTH, fill 2 is HORIZONTAL, and gridwidth 0 is REMAINDER, which ends the current row
        // after that component.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0D;
        gbc.weighty = 0.01D;
        gbc.anchor = 11;
        gbc.fill = 1;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        JPanel debugPanel = new JPanel(new GridBagLayout());
        debugPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("plsqlsettingspanel_debug_title")));
        gbc.gridwidth = 1;
        gbc.weightx = 0.1D;
        debugPanel.add(new JLabel(Messages.getString("plsqlsettingspanel_debug_checkbox")), gbc);
        gbc.weightx = 1.0D;
        gbc.gridwidth = 0;
        this.debugCheckBox = new JCheckBox("");
        debugPanel.add(this.debugCheckBox, gbc);
        JPanel warnPanel = new JPanel(new GridBagLayout());
        // The " *" suffix marks the warning and optimizer sections, the same two groups that
        // buildCompilerOptions emits only for server major version 10 or later, matching the
        // requires_10g note added at the bottom.
        warnPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("plsqlsettingspanel_warning_title") + " *"));
        this.severeWarningsBox = new ItemComboBox();
        gbc.gridwidth = 1;
        warnPanel.add(new JLabel(Messages.getString("plsqlsettingspanel_warnings_severe")), gbc);
        gbc.gridwidth = 0;
        warnPanel.add(this.severeWarningsBox, gbc);
        this.severeWarningsBox.addItem(PLSQLCompilerWarnings.DISABLE);
        this.severeWarningsBox.addItem(PLSQLCompilerWarnings.ENABLE);
        this.severeWarningsBox.addItem(PLSQLCompilerWarnings.TREAT_AS_ERROR);
        this.informationalWarningsBox = new ItemComboBox();
        gbc.gridwidth = 1;
        warnPanel.add(new JLabel(Messages.getString("plsqlsettingspanel_warnings_informational")), gbc);
        gbc.gridwidth = 0;
        warnPanel.add(this.informationalWarningsBox, gbc);
        this.informationalWarningsBox.addItem(PLSQLCompilerWarnings.DISABLE);
        this.informationalWarningsBox.addItem(PLSQLCompilerWarnings.ENABLE);
        this.informationalWarningsBox.addItem(PLSQLCompilerWarnings.TREAT_AS_ERROR);
        this.performanceWarningsBox = new ItemComboBox();
        gbc.gridwidth = 1;
        warnPanel.add(new JLabel(Messages.getString("plsqlsettingspanel_warnings_performance")), gbc);
        gbc.gridwidth = 0;
        warnPanel.add(this.performanceWarningsBox, gbc);
        this.performanceWarningsBox.addItem(PLSQLCompilerWarnings.DISABLE);
        this.performanceWarningsBox.addItem(PLSQLCompilerWarnings.ENABLE);
        this.performanceWarningsBox.addItem(PLSQLCompilerWarnings.TREAT_AS_ERROR);
        JPanel optimizerPanel = new JPanel(new GridBagLayout());
        optimizerPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("plsqlsettingspanel_optimizer_title") + " *"));
        this.optimizeLevelBox = new ItemComboBox();
        gbc.gridwidth = 1;
        optimizerPanel.add(new JLabel(Messages.getString("plsqlsettingspanel_optimizer_level")), gbc);
        gbc.gridwidth = 0;
        optimizerPanel.add(this.optimizeLevelBox, gbc);
        this.optimizeLevelBox.addItem(PLSQLOptimizeLevel.NONE);
        this.optimizeLevelBox.addItem(PLSQLOptimizeLevel.NORMAL);
        this.optimizeLevelBox.addItem(PLSQLOptimizeLevel.HIGH);
        this.setLayout(new GridBagLayout());
        // Sections span the full row and stretch only horizontally; the blank label after them
        // takes weighty 1.0 so it absorbs spare height, keeping the sections at the top and the
        // note at the bottom.
        gbc.weighty = 0.1D;
        gbc.gridwidth = 0;
        gbc.fill = 2;
        this.add(debugPanel, gbc);
        this.add(warnPanel, gbc);
        this.add(optimizerPanel, gbc);
        gbc.weighty = 1.0D;
        gbc.fill = 1;
        gbc.gridwidth = 0;
        this.add(new JLabel(" "), gbc);
        gbc.fill = 2;
        gbc.weighty = 0.01D;
        this.add(Messages.createLabel("plsqlsettingspanel_requires_10g"), gbc);
        // Loading runs last because it selects values in every control built above.
        this.loadSettings();
    }

    /**
     * Each stored integer is used directly as an index into the enum's values(), that is, its
     * declaration order; a value below zero or not below the constant count throws
     * ArrayIndexOutOfBoundsException, which the constructor's catch logs.
     */
    private void loadSettings() {
        this.debugCheckBox.setSelected(preferences.getBoolean("plsql_debug"));
        int optimizeOrdinal = preferences.getInteger("plsql_optimize");
        this.optimizeLevelBox.setSelectedItem(PLSQLOptimizeLevel.values()[optimizeOrdinal]);
        int severeOrdinal = preferences.getInteger("plsql_warning_severe");
        this.severeWarningsBox.setSelectedItem(PLSQLCompilerWarnings.values()[severeOrdinal]);
        int informationalOrdinal = preferences.getInteger("plsql_warning_informational");
        this.informationalWarningsBox.setSelectedItem(PLSQLCompilerWarnings.values()[informationalOrdinal]);
        int performanceOrdinal = preferences.getInteger("plsql_warning_performance");
        this.performanceWarningsBox.setSelectedItem(PLSQLCompilerWarnings.values()[performanceOrdinal]);
    }

    @Override
    public void validateSettings() throws Exception {
    }

    @Override
    public void save() throws Exception {
        preferences.getSetting("plsql_debug")
                .setValue(this.debugCheckBox.isSelected());
        // Ordinals, not names, are persisted, so reordering or inserting constants in either enum
        // changes the meaning of already saved values for loadSettings and buildCompilerOptions.
        PLSQLOptimizeLevel optLevel = (PLSQLOptimizeLevel) this.optimizeLevelBox.getSelectedItem();
        preferences.getSetting("plsql_optimize")
                .setValue(optLevel.ordinal());
        PLSQLCompilerWarnings severeWarn = (PLSQLCompilerWarnings) this.severeWarningsBox.getSelectedItem();
        preferences.getSetting("plsql_warning_severe")
                .setValue(severeWarn.ordinal());
        PLSQLCompilerWarnings informationWarn = (PLSQLCompilerWarnings) this.informationalWarningsBox.getSelectedItem();
        preferences.getSetting("plsql_warning_informational")
                .setValue(informationWarn.ordinal());
        PLSQLCompilerWarnings perfWarn = (PLSQLCompilerWarnings) this.performanceWarningsBox.getSelectedItem();
        preferences.getSetting("plsql_warning_performance")
                .setValue(perfWarn.ordinal());
    }

    /**
     * Reads AppContext's preferences rather than a panel instance, so it reflects only what save
     * has already stored. DEBUG is added for any server version. The other two keys are added only
     * when the connection reports major version 10 or above. Example: with the three warning
     * settings at the DISABLE, ENABLE and TREAT_AS_ERROR ordinals, PLSQL_WARNINGS becomes
     * 'DISABLE:SEVERE','ENABLE:INFORMATIONAL','ERROR:PERFORMANCE'.
     */
    public static Map buildCompilerOptions(ServerConnection conn) {
        Map map = new HashMap();
        Preferences sPref = AppContext.getInstance()
                .getPreferences();
        if (sPref.getBoolean("plsql_debug")) {
            map.put("DEBUG", "DEBUG");
        }

        // Optimizer level and warnings need server version 10 or later
        if (conn.getMajorVersion() >= 10) {
            // The optimize level is written as the raw stored ordinal, so the constant's
            // declaration position is the number that becomes this option's value.
            map.put("PLSQL_OPTIMIZE_LEVEL", sPref.getInteger("plsql_optimize") + "");
            map.put("PLSQL_WARNINGS", formatWarning(
                sPref.getInteger("plsql_warning_severe")
                    .intValue(), "SEVERE")
                    + ","
                    + formatWarning(
                        sPref.getInteger("plsql_warning_informational")
                            .intValue(), "INFORMATIONAL")
                    + ","
                    + formatWarning(
                        sPref.getInteger("plsql_warning_performance")
                            .intValue(), "PERFORMANCE"));
        }

        return map;
    }

    /**
     * Compares against ordinals: DISABLE and ENABLE get their own prefix, and every other integer,
     * including TREAT_AS_ERROR or an out-of-range value, yields ERROR. Each result is
     * single-quoted; for example, ENABLE's ordinal with prop PERFORMANCE gives
     * 'ENABLE:PERFORMANCE'.
     */
    private static String formatWarning(int pref, String prop) {
        if (pref == PLSQLCompilerWarnings.DISABLE.ordinal()) {
            return "'DISABLE:" + prop + "'";
        } else {
            return pref == PLSQLCompilerWarnings.ENABLE.ordinal()
                    ? "'ENABLE:" + prop + "'"
                    : "'ERROR:" + prop + "'";
        }
    }

    /**
     * Toggles only the five input controls; labels, borders and stored values are left unchanged.
     */
    public void setControlsEnabled(boolean b) {
        this.severeWarningsBox.setEnabled(b);
        this.informationalWarningsBox.setEnabled(b);
        this.performanceWarningsBox.setEnabled(b);
        this.optimizeLevelBox.setEnabled(b);
        this.debugCheckBox.setEnabled(b);
    }
}
