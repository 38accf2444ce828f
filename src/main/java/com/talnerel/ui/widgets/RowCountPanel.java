/*
 * Shows a table's row count only when the button is pressed. count() runs SELECT COUNT(*) on the
 * event thread through the table's own JDBC connection and puts the result in a read-only field.
 * Any failure goes to an error dialog.
 */
package com.talnerel.ui.widgets;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Table;
import com.talnerel.ui.Dialogs;

/**
 * A table's row count, counted when asked (counting a large table takes time).
 */
public class RowCountPanel extends JPanel {

    private final JFrame frame;
    private final JTextField countField = new JTextField();
    private Table table;

    public RowCountPanel(JFrame frame, Table table) {
        super(new BorderLayout(5, 0));
        this.frame = frame;
        this.table = table;
        countField.setEditable(false);
        JButton countButton = new JButton(Messages.getString("rowcountpanel_count"));
        countButton.addActionListener(e -> count());
        add(countField, BorderLayout.CENTER);
        add(countButton, BorderLayout.EAST);
    }

    public void setTable(Table table) {
        // The old count belongs to the previous table, so it is cleared.
        this.table = table;
        countField.setText("");
    }

    private void count() {
        try (Statement statement = table.getDialect().getJdbcConnection().createStatement();
                ResultSet rs = statement.executeQuery("SELECT COUNT(*) FROM " + table.getQualifiedName())) {
            // COUNT(*) returns exactly one row, so next() only moves onto it.
            rs.next();
            countField.setText(rs.getString(1));
        } catch (Exception e) {
            Dialogs.showException(frame, e, "commonui_error");
        }
    }
}
