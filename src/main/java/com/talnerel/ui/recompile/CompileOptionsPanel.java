package com.talnerel.ui.recompile;

import java.awt.BorderLayout;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import com.talnerel.codec.CompileOptions;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.MainApp;
import com.talnerel.ui.settings2.PlsqlSettingsPanel;

/**
 * The Options tab of the recompile wizard: the PL/SQL compiler settings of the preferences, which
 * apply to this compilation and are kept, and whether the objects' other settings are reused.
 */
public class CompileOptionsPanel extends JPanel {

    private final ServerConnection connection;
    private final PlsqlSettingsPanel settings = new PlsqlSettingsPanel();
    private final JCheckBox reuseBox = new JCheckBox(Messages.getString("compileoptionspanel_reuse_settings"), true);

    public CompileOptionsPanel(ServerConnection connection) {
        super(new BorderLayout());
        this.connection = connection;
        add(settings, BorderLayout.CENTER);
        add(reuseBox, BorderLayout.SOUTH);
    }

    /** Keeps the compiler settings shown in the preferences. */
    public void apply() {
        try {
            settings.save();
        } catch (Exception e) {
            MainApp.getLogger().log(Level.WARNING, "Can't keep the compiler settings", e);
        }
    }

    /** The compiler settings for the server's version. */
    public Map getOverrides() {
        return PlsqlSettingsPanel.buildCompilerOptions(connection);
    }

    public CompileOptions getOptions() {
        CompileOptions options = new CompileOptions();
        options.setReuseSettings(reuseBox.isSelected());
        return options;
    }
}
