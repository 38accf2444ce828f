/*
 * Opens Properties... on a MariaDB table, changes the engine, character set, collation, comment
 * and name in one edit, checks the SQL the editor previews, then applies it and verifies the
 * result in information_schema. The table starts as InnoDB with latin1, so every field set below
 * is a real change. The editor is reached through the object menu of the table's tree path, and
 * its fields are located by the label before them.
 */
package com.talnerel.ui.properties;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.dispose;
import static com.talnerel.SwingDriver.fieldAfter;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static com.talnerel.TreeDriver.choose;
import static com.talnerel.TreeDriver.open;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.create.SqlViewer;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.BrowserNode;
import com.talnerel.ui.MainWindow;
import com.talnerel.ui.table.properties.TablePropertiesPanel;

/**
 * Properties... on a MariaDB table: engine, character set with collation, comment and name
 * changed at once, and the ALTERs applied.
 */
class MySqlTablePropertiesTest {

    @Test
    void engineCharsetCommentAndNameChangeTogether() throws Exception {
        // nanoTime makes the connection name unique on each run.
        ServerConnection mariadb = TestConnections.of("mysql", "op12 MariaDB tables " + System.nanoTime(), "localhost",
                "", "", "tester", "tester");
        mariadb.execute(null, "DROP DATABASE IF EXISTS op12_tp");
        mariadb.execute(null, "CREATE DATABASE op12_tp");
        mariadb.execute(null, "CREATE TABLE op12_tp.t1 (id INT) ENGINE=InnoDB DEFAULT CHARSET=latin1 COLLATE=latin1_swedish_ci");
        mariadb.disconnect();
        AppContext.getInstance().getConnectionStore().add(mariadb, "op12");
        MainWindow window = showMainWindow();
        // The finally block disposes the window even when an assertion fails.
        try {
            BrowserNode table = open(window, "op12", mariadb.getName(), "op12_tp", "op12_tp", "Tables", "t1");
            choose(onEdt(() -> window.objectMenu(new TreePath(table.getPath()))), "Properties...");
            Window editor = waitForWindow(w -> w instanceof JDialog && find(w, TablePropertiesPanel.class) != null);
            onEdt(() -> {
                fieldAfter(editor, "Engine", JComboBox.class).setSelectedItem("MyISAM");
                fieldAfter(editor, "Character set", JComboBox.class).setSelectedItem("utf8mb4");
                fieldAfter(editor, "Collation", JComboBox.class).setSelectedItem("utf8mb4_bin");
                // The only editable text area in the editor is the comment.
                find(editor, JTextArea.class, a -> a.isEditable()).setText("x");
                fieldAfter(editor, "Name", JTextField.class).setText("t2");
                return null;
            });
            press(editor, "Show SQL");
            Window shown = waitForWindow(w -> find(w, SqlViewer.class) != null && w != editor);
            // The rename comes last, so the three ALTERs before it still name t1; the statements
            // are separated by blank lines.
            assertEquals("ALTER TABLE op12_tp.t1 COMMENT = 'x';\n\nALTER TABLE op12_tp.t1 ENGINE = MyISAM;\n\n"
                    + "ALTER TABLE op12_tp.t1 DEFAULT CHARACTER SET = utf8mb4 COLLATE = utf8mb4_bin;\n\n"
                    + "RENAME TABLE op12_tp.t1 TO op12_tp.t2;", onEdt(() -> find(shown, SqlViewer.class).getSql()));
            onEdt(() -> {
                // Setting OK_OPTION on the pane closes the SQL viewer.
                find(shown, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
                return null;
            });
            press(editor, "Apply");
            // Confirms applying the changes before the success message.
            answer("Yes");
            assertEquals("The changes have been applied.", answer("OK"));
            // The Name field shows t2 once the apply has completed, so the catalog is queried only
            // after that.
            waitUntil(() -> "t2".equals(fieldAfter(editor, "Name", JTextField.class).getText()));
            try (Statement statement = mariadb.getJdbcConnection().createStatement();
                    ResultSet rs = statement.executeQuery("SELECT ENGINE, TABLE_COLLATION, TABLE_COMMENT"
                            + " FROM information_schema.TABLES WHERE TABLE_SCHEMA = 'op12_tp' AND TABLE_NAME = 't2'")) {
                rs.next();
                assertEquals("MyISAM utf8mb4_bin x", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
            }
            // Reached only if every assertion passed; otherwise the database remains until the
            // next run's DROP DATABASE IF EXISTS.
            mariadb.execute(null, "DROP DATABASE op12_tp");
        } finally {
            dispose(window);
        }
    }
}
