/*
 * Edits the condition that raises a SQL Server Agent alert, with one card per AlertSource: error
 * number or severity plus database and keyword, a performance condition, or a WMI namespace and
 * query. setSource switches the visible card and decides which fields the getters read; fields on
 * hidden cards give 0 or an empty string. setAlert fills the fields from an alert under the
 * updating flag. Every later edit calls the owner's updateButtons, which can compare the form with
 * the alert through hasChanges.
 */
package com.talnerel.agent;

import com.talnerel.codec.DocumentChangeListener;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.enums.AlertSource;
import com.talnerel.hsqldb.Alert;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * What raises an alert, by its source: a SQL Server error (by number or severity, in a database,
 * with a keyword), a performance condition, or a WMI query in a namespace.
 */
public class AlertConditionPanel extends JPanel {
    private final AlertContentPanel owner;
    private final CardLayout cards = new CardLayout();
    private final JRadioButton errorButton = new JRadioButton(Messages.getString("sqlserveragent_alert_error_number"));
    private final JRadioButton severityButton = new JRadioButton(Messages.getString("sqlserveragent_alert_severity"));
    private final JTextField errorField = new JTextField(8);
    private final JTextField severityField = new JTextField(8);
    private final JTextField databaseField = new JTextField(20);
    private final JTextField keywordField = new JTextField(20);
    private final JTextField conditionField = new JTextField(30);
    private final JTextField namespaceField = new JTextField(30);
    private final JTextField queryField = new JTextField(30);
    private AlertSource source = AlertSource.SQLSERVER;
    private Alert alert;
    /**
     * Set while setAlert fills the fields, so the document events that filling causes don't reach
     * the owner.
     */
    private boolean updating;

    public AlertConditionPanel(AlertContentPanel owner, AlertPanel alertPanel) {
        super();
        this.owner = owner;
        setLayout(cards);
        setBorder(BorderFactory.createTitledBorder(Messages.getString("sqlserveragent_alert_definition")));
        // The group makes the error-number and severity buttons exclusive; which one is on decides
        // whether getMessageId or getSeverity reads its field.
        ButtonGroup group = new ButtonGroup();
        group.add(errorButton);
        group.add(severityButton);
        // Null label keys give blank labels beside the two radio rows, whose buttons serve as
        // their labels.
        JPanel event = form(new String[] {null, null, "commonui_database", "sqlserveragent_alert_keyword"},
                new JComponent[] {row(errorButton, errorField), row(severityButton, severityField), databaseField,
                        keywordField});
        // Cards are keyed by the AlertSource constant's name, the same key setSource shows.
        add(event, AlertSource.SQLSERVER.name());
        add(form(new String[] {"sqlserveragent_alert_performance_condition"}, new JComponent[] {conditionField}),
                AlertSource.PERFORMANCE.name());
        add(form(new String[] {"sqlserveragent_alert_wmi_namespace", "sqlserveragent_alert_wmi_query"},
                new JComponent[] {namespaceField, queryField}), AlertSource.WMI.name());
        DocumentListener listener = new DocumentChangeListener(() -> changed());
        for (JTextField field : new JTextField[] {errorField, severityField, databaseField, keywordField, conditionField,
                namespaceField, queryField}) {
            field.getDocument().addDocumentListener(listener);
        }
        errorButton.addActionListener(e -> changed());
        severityButton.addActionListener(e -> changed());
    }

    private static JPanel row(JComponent first, JComponent second) {
        JPanel row = new JPanel();
        row.add(first);
        row.add(second);
        return row;
    }

    /**
     * Lays out label and field pairs one per row: the label takes one cell and the field, with
     * REMAINDER, ends the row. labelKeys needs at least as many entries as fields, or the indexing
     * throws.
     */
    private static JPanel form(String[] labelKeys, JComponent[] fields) {
        JPanel form = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.anchor = GridBagConstraints.WEST;
        for (int i = 0; i < fields.length; i++) {
            gbc.gridwidth = 1;
            form.add(new JLabel(labelKeys[i] == null ? "" : Messages.getString(labelKeys[i])), gbc);
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            form.add(fields[i], gbc);
        }
        return form;
    }

    private void changed() {
        if (!updating) {
            owner.updateButtons();
        }
    }

    public void setAlert(Alert alert) {
        this.alert = alert;
        if (alert == null) {
            return;
        }
        updating = true;
        // A positive message id selects error-number mode; zero or less selects severity mode. For
        // example, id 0 with severity 16 turns on the severity button with 16 in its field.
        errorButton.setSelected(alert.getMessageId() > 0);
        severityButton.setSelected(alert.getMessageId() <= 0);
        // Zero values show as empty fields, which number reads back as 0, so an untouched form
        // gives back the same numbers.
        errorField.setText(alert.getMessageId() > 0 ? String.valueOf(alert.getMessageId()) : "");
        severityField.setText(alert.getSeverity() > 0 ? String.valueOf(alert.getSeverity()) : "");
        databaseField.setText(Objects.toString(alert.getDatabaseName(), ""));
        keywordField.setText(Objects.toString(alert.getKeyword(), ""));
        conditionField.setText(Objects.toString(alert.getPerformanceCondition(), ""));
        updating = false;
    }

    /** Shows the fields of the source. */
    public void setSource(AlertSource source) {
        // A null source falls back to SQL Server, the same default the field starts with.
        this.source = source == null ? AlertSource.SQLSERVER : source;
        cards.show(this, this.source.name());
    }

    /**
     * Empty text means 0; text that StringUtils.isInteger rejects throws with a message for the
     * user, and anything else goes to Integer.parseInt, e.g. " 50001 " trims to 50001.
     */
    private static int number(JTextField field) throws Exception {
        String text = field.getText().trim();
        if (text.isEmpty()) {
            return 0;
        }
        if (!StringUtils.isInteger(text)) {
            throw new Exception(Messages.getString("sqlserveragent_alert_invalid_number"));
        }
        return Integer.parseInt(text);
    }

    public int getMessageId() throws Exception {
        // Counts only in SQL Server mode with the error button on; otherwise the result is 0,
        // whatever the field holds.
        return source == AlertSource.SQLSERVER && errorButton.isSelected() ? number(errorField) : 0;
    }

    public int getSeverity() throws Exception {
        return source == AlertSource.SQLSERVER && severityButton.isSelected() ? number(severityField) : 0;
    }

    public String getDatabaseName() {
        return source == AlertSource.SQLSERVER ? databaseField.getText() : "";
    }

    public String getKeyword() {
        return source == AlertSource.SQLSERVER ? keywordField.getText() : "";
    }

    /** object|counter|instance|comparator|value, as sp_add_alert takes it. */
    public String getPerformanceCondition() {
        return source == AlertSource.PERFORMANCE ? conditionField.getText() : "";
    }

    public String getWmiNamespace() {
        return source == AlertSource.WMI ? namespaceField.getText() : "";
    }

    public String getWmiQuery() {
        return source == AlertSource.WMI ? queryField.getText() : "";
    }

    /**
     * With no alert there is nothing to compare and so no change. An unparsable number makes a
     * getter throw, which counts as a change. Text in either WMI field always counts as a change.
     */
    public boolean hasChanges() {
        if (alert == null) {
            return false;
        }
        try {
            return source != alert.getSource() || getMessageId() != alert.getMessageId()
                    || getSeverity() != alert.getSeverity()
                    || !getDatabaseName().equals(Objects.toString(alert.getDatabaseName(), ""))
                    || !getKeyword().equals(Objects.toString(alert.getKeyword(), ""))
                    || !getPerformanceCondition().equals(Objects.toString(alert.getPerformanceCondition(), ""))
                    || !getWmiNamespace().isEmpty() || !getWmiQuery().isEmpty();
        } catch (Exception e) {
            return true;
        }
    }
}
