/*
 * Shows the DDL script of a list of tables next to the options panel of an engine-specific writer.
 * Generate stores the panel's options and replaces the text with the writer's script. Save writes
 * whatever the text holds to a chosen file, and Close stores the window bounds before disposing.
 * The text area is the only state the buttons share, so Save writes only what was last generated
 * or typed there.
 */
package com.talnerel.ddl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import com.talnerel.codec.FileUtils;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codec.ScriptFileFilter;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.Dialogs;

/**
 * The DDL script of tables: the engine's writer shows its options; Generate writes the script
 * into the text, which can be saved.
 */
public class TableScriptDialog extends JDialog {

    final AbstractTableScriptPanel writer;
    final JTextArea sqlArea = new JTextArea();

    public TableScriptDialog(Window owner, ServerConnection server, List tables) throws Exception {
        super(owner, Messages.getString("tablescriptdialog_title"), ModalityType.MODELESS);
        // Any connection that is not DB2 gets the MySQL writer; hasWriter names the engines this
        // choice covers.
        writer = server.isDb2() ? new Db2DdlWriter(this, server, tables, null, null)
                : new MySqlDdlWriter(this, server, tables, null, null);
        sqlArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, sqlArea.getFont().getSize()));
        JButton generateButton = new JButton(Messages.getString("tablescriptdialog_generate"));
        generateButton.addActionListener(e -> generate());
        JButton saveButton = new JButton(Messages.getString("commonui_save"));
        saveButton.addActionListener(e -> save());
        JButton closeButton = new JButton(Messages.getString("commonui_close"));
        closeButton.addActionListener(e -> close());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(generateButton);
        buttons.add(saveButton);
        buttons.add(closeButton);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(writer),
                new JScrollPane(sqlArea));
        // The divider starts at the writer's preferred width, so the options get the width they
        // ask for and the script takes the rest.
        split.setDividerLocation(writer.getPreferredWidth());
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Bounds are kept under the key "tablescript", the same key close() saves them under.
        Preferences.restoreBounds(this, "tablescript", 0.8, owner);
    }

    /** Whether the engine has a DDL writer of tables: MySQL (and MariaDB) and DB2. */
    public static boolean hasWriter(ServerConnection server) {
        return server.isMySql() || server.isDb2();
    }

    private void generate() {
        try {
            // Options are saved before the script is built; if either step throws, setText is
            // skipped, the previous text stays and an error is shown.
            writer.saveOptions();
            sqlArea.setText(writer.generateScript());
            // Moves the caret to the start so the view shows the script's first line.
            sqlArea.setCaretPosition(0);
        } catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    private void save() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new ScriptFileFilter());
        // Cancelling the chooser writes nothing; the path is used as chosen, with no extension
        // added here.
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                File file = chooser.getSelectedFile();
                FileUtils.writeText(sqlArea.getText(), file.getPath());
            } catch (Exception e) {
                Dialogs.showError(this, e, "commonui_error");
            }
        }
    }

    private void close() {
        Preferences.saveBounds("tablescript", this);
        dispose();
    }
}
