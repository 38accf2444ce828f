/*
 * Compares the security objects of two connections. The kind list follows the source's engine.
 * compare reads both sides, matching each source object to a destination object of the same name.
 * It writes one status line per name and, when the destination is SQL Server, a script of create,
 * alter and drop statements. Linked servers take a separate path that matches by name and compares
 * generated create scripts. Both paths find the names that exist on only one side by removing
 * matches from a copy of the destination list.
 */
package com.talnerel.compare;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.OracleUser;
import com.talnerel.hsqldb.PostgresRole;
import com.talnerel.hsqldb.SecurableObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.postgres.PostgresUser;
import com.talnerel.hsqldb.sqlserver.LinkedServer;
import com.talnerel.hsqldb.Login;
import com.talnerel.hsqldb.sybase.SybaseLogin;
import com.talnerel.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * Tools > Server compare: compares the users, roles or logins of two connections and lists each
 * one's status with the messages of its differences; for SQL Server it also writes the script
 * that makes the destination's logins like the source's.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ServerCompareDialog extends JDialog {

    final JComboBox<ServerConnection> sourceBox;
    final JComboBox<ServerConnection> destBox;
    final JComboBox<String> kindBox = new JComboBox<>();
    final JButton compareButton = new JButton(Messages.get("servercomparedialog_compare"));
    final JTextArea resultArea = new JTextArea(20, 80);
    final CompareProfilesSettingsPanel settingsPanel = new CompareProfilesSettingsPanel();

    public ServerCompareDialog(Frame owner) {
        // Not modal, so the main window stays usable while the dialog is open.
        super(owner, Messages.get("servercomparedialog_title"), false);
        List<ServerConnection> all = new ArrayList<>();
        // Gathers every stored connection, walking down from the root group.
        MainWindow.collectConnections(AppContext.getInstance().getConnectionStore().getRootGroup(), all);
        // Both boxes offer the same connections, each from its own array.
        sourceBox = new JComboBox<>(all.toArray(new ServerConnection[0]));
        destBox = new JComboBox<>(all.toArray(new ServerConnection[0]));
        sourceBox.addActionListener(e -> updateKinds());
        // Run once here so that the kind box is filled for the first source before the user
        // changes anything.
        updateKinds();
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(Messages.get("commonui_source")));
        top.add(sourceBox);
        top.add(new JLabel(Messages.get("commonui_destination")));
        top.add(destBox);
        top.add(new JLabel(Messages.get("servercomparedialog_kind")));
        top.add(kindBox);
        top.add(compareButton);
        compareButton.addActionListener(e -> compare());
        resultArea.setEditable(false);
        JTabbedPane tabs = new JTabbedPane();
        tabs.add(Messages.get("servercomparedialog_title"), new JScrollPane(resultArea));
        tabs.add(Messages.get("commonui_general"), settingsPanel);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(tabs, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(owner);
    }

    /** The object kinds the source's engine compares. */
    private void updateKinds() {
        // The kinds depend only on the source; the destination is read with whatever kind is
        // chosen.
        ServerConnection server = (ServerConnection) sourceBox.getSelectedItem();
        kindBox.removeAllItems();
        // With no source selected, the kind box stays empty.
        if (server == null) {
            return;
        }
        if (server.isPostgres()) {
            kindBox.addItem(Messages.get("servercomparedialog_users"));
            kindBox.addItem(Messages.get("servercomparedialog_roles"));
        } else if (server.isSqlServer()) {
            kindBox.addItem(Messages.get("servercomparedialog_logins"));
            kindBox.addItem(Messages.get("servercomparedialog_linked_servers"));
        } else if (server.isSybase()) {
            kindBox.addItem(Messages.get("servercomparedialog_logins"));
        } else if (server.isOracle()) {
            kindBox.addItem(Messages.get("servercomparedialog_users"));
        }
    }

    /** The users, roles or logins of the chosen kind on the server. */
    private List<? extends SecurableObject> read(ServerConnection server) throws Exception {
        // Connects only when needed; a connection that is already open is reused.
        if (!server.isConnected()) {
            server.connect();
        }
        if (server.isPostgres()) {
            // Roles or users are chosen by comparing the localized label in the kind box, so the
            // label and this key must match.
            return Messages.get("servercomparedialog_roles").equals(kindBox.getSelectedItem())
                    ? PostgresRole.readAll(server) : PostgresUser.readAll(server);
        } else if (server.isSqlServer()) {
            // SQL Server always returns its logins here, even when linked servers are the chosen
            // kind.
            return Login.readAll(server);
        } else if (server.isSybase()) {
            return SybaseLogin.readAll(server);
        }
        // Any engine not matched above is read as Oracle users.
        return OracleUser.readAll(server);
    }

    /** Compares the chosen kind of objects of the two connections and shows the result. */
    void compare() {
        // The settings panel is saved before the comparison runs.
        settingsPanel.saveSettings();
        ServerConnection source = (ServerConnection) sourceBox.getSelectedItem();
        ServerConnection dest = (ServerConnection) destBox.getSelectedItem();
        try {
            if (Messages.get("servercomparedialog_linked_servers").equals(kindBox.getSelectedItem())) {
                // Linked servers are read elsewhere; these calls only make sure both connections
                // are open, and their results are dropped.
                read(source);
                read(dest);
                resultArea.setText(compareLinkedServers(source, dest));
            } else {
                resultArea.setText(compare(source, dest, read(source), read(dest)));
            }
        } catch (Exception e) {
            // Any failure replaces the report with the exception's text instead of a dialog.
            resultArea.setText(e.toString());
        }
        // Moves back to the top of a report that can be long.
        resultArea.setCaretPosition(0);
    }

    /** The report of the comparison, and the SQL Server sync script. */
    static String compare(ServerConnection source, ServerConnection dest, List<? extends SecurableObject> sources,
            List<? extends SecurableObject> dests) throws Exception {
        StringBuilder report = new StringBuilder();
        StringBuilder script = new StringBuilder();
        // Only a SQL Server destination gets a writer; for other engines the script stays empty
        // and is not shown.
        ScriptWriterBase writer = dest.isSqlServer() ? ScriptWriterBase.create(dest, new ScriptOptions()) : null;
        // A copy, so matched objects can be removed without touching the caller's list; whatever
        // remains at the end exists only in the destination.
        List<SecurableObject> unmatched = new ArrayList<>(dests);
        for (SecurableObject user : sources) {
            SecurableObject other = ServerComparison.findUserByName(user, unmatched);
            if (other == null) {
                report.append(user.getName()).append(": ").append(Messages.get("servercomparedialog_only_source")).append('\n');
                if (writer != null) {
                    writer.createLogin(script, user, dest);
                }
                continue;
            }
            // Removing the match means one destination object can pair with only one source
            // object.
            unmatched.remove(other);
            LoginChangeSet changes = ServerComparison.compareUsers(true, user, other, false);
            // Status 2 means the same; any other status is reported as different.
            report.append(user.getName()).append(": ").append(Messages.get(changes.getStatus() == 2
                    ? "servercomparedialog_same" : "servercomparedialog_different")).append('\n');
            report.append(changes.getMessage());
            for (List list : changes.getAllDiffs()) {
                for (Object diff : list) {
                    Difference difference = (Difference) diff;
                    if (difference.isChanged()) {
                        // Each changed entry prints as two spaces, its label and its status
                        // number, such as "  dbo.orders (3)".
                        report.append("  ").append(difference).append(" (").append(difference.getStatus()).append(")\n");
                        // The regex inserts four spaces at the start of every line, and
                        // stripTrailing drops the trailing space and break, so the message
                        // "a\nb\n" becomes "    a\n    b" followed by a single new line.
                        report.append(difference.getMessage().replaceAll("(?m)^", "    ").stripTrailing());
                        report.append(difference.getMessage().isEmpty() ? "" : "\n");
                    }
                }
            }
            if (writer != null && changes.getStatus() != 2) {
                // The destination name is passed as the permission target, and the set's flags as
                // the options.
                writer.applyLoginChanges(changes, script, user, other.getName(), changes.getFlags());
            }
        }
        for (SecurableObject other : unmatched) {
            report.append(other.getName()).append(": ").append(Messages.get("servercomparedialog_only_dest")).append('\n');
            if (writer != null) {
                // Objects found only in the destination are dropped, so the script makes the
                // destination match the source.
                writer.dropLogin(script, other);
            }
        }
        if (writer != null) {
            report.append('\n').append(Messages.get("servercomparedialog_sync_script")).append('\n').append(script);
        }
        return report.toString();
    }

    /**
     * The report of the linked servers of two SQL Server connections and the script that makes the
     * destination's like the source's; two of one name differ when their create scripts do.
     */
    static String compareLinkedServers(ServerConnection source, ServerConnection dest) throws Exception {
        // Fails for any destination that is not SQL Server; compare catches the exception and
        // shows it.
        ScriptWriterBase writer = ScriptWriterBase.create(dest, new ScriptOptions());
        StringBuilder report = new StringBuilder();
        StringBuilder script = new StringBuilder();
        List<LinkedServer> unmatched = new ArrayList<>(LinkedServer.readAll(dest));
        for (LinkedServer linked : LinkedServer.readAll(source)) {
            // Names must match exactly, including case, and the first match is used.
            LinkedServer other = unmatched.stream().filter(o -> o.getName().equals(linked.getName())).findFirst().orElse(null);
            String status = "servercomparedialog_only_source";
            if (other != null) {
                unmatched.remove(other);
                StringBuilder mine = new StringBuilder();
                StringBuilder theirs = new StringBuilder();
                // Each side is rendered with its own connection, and the two scripts are compared
                // as plain text.
                writer.createLinkedServer(mine, linked, source);
                writer.createLinkedServer(theirs, other, dest);
                status = mine.toString().equals(theirs.toString()) ? "servercomparedialog_same" : "servercomparedialog_different";
            }
            report.append(linked.getName()).append(": ").append(Messages.get(status)).append('\n');
            // Only-source servers are created, different ones are scripted with an empty context,
            // no diff file and options 0, and same ones add nothing.
            if (status.equals("servercomparedialog_only_source")) {
                writer.createLinkedServer(script, linked, dest);
            } else if (status.equals("servercomparedialog_different")) {
                writer.writeLinkedServerScript(new ScriptContext(), script, linked, null, 0, dest);
            }
        }
        for (LinkedServer other : unmatched) {
            report.append(other.getName()).append(": ").append(Messages.get("servercomparedialog_only_dest")).append('\n');
            writer.dropLinkedServer(script, other);
        }
        // Unlike the login report, this report always ends with the script header, even when the
        // script is empty.
        return report.append('\n').append(Messages.get("servercomparedialog_sync_script")).append('\n').append(script).toString();
    }
}
