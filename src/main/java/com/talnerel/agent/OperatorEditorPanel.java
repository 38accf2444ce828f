/*
 * Edits an SQL Server Agent operator and turns the form into msdb stored-procedure calls:
 * getCreateScripts builds sp_add_operator for a new operator, and getScripts builds
 * sp_update_operator once isModified sees a difference from the operator given to setOperator.
 * Pager days are a seven-bit mask with Sunday in bit 0. Pager hours are HHMMSS integers converted
 * to and from the six time pickers. Edits call the content panel's updateButtons unless
 * setOperator is filling the form.
 */
package com.talnerel.agent;

import com.talnerel.codec.DocumentChangeListener;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.OperatorModel;
import com.talnerel.ui.widgets.TimePicker;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * The properties of an operator: name, addresses, and the days and hours a pager reaches them
 * (sp_add_operator for a new operator, sp_update_operator for a changed one).
 */
public class OperatorEditorPanel extends JPanel {
    private static final String[] DAYS = {"commonui_sunday", "commonui_monday", "commonui_tuesday",
            "commonui_wednesday", "commonui_thursday", "commonui_friday", "commonui_saturday"};
    private final OperatorContentPanel contentPanel;
    private final JTextField nameField = new JTextField(24);
    private final JCheckBox enabledCheck = new JCheckBox(Messages.getString("commonui_enabled"));
    private final JTextField emailField = new JTextField(24);
    private final JTextField pagerField = new JTextField(24);
    private final JTextField netSendField = new JTextField(24);
    /**
     * One box per DAYS entry; box i stands for bit 1 << i of the pager-days mask.
     */
    private final JCheckBox[] dayChecks = new JCheckBox[7];
    /** Start and end of the pager hours: weekdays, Saturday, Sunday. */
    private final TimePicker[] times = new TimePicker[6];
    private OperatorModel operator;
    private boolean updating;

    public OperatorEditorPanel(OperatorContentPanel parent) {
        super(new GridBagLayout());
        contentPanel = parent;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 4, 3, 4);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        row(gbc, "commonui_name", nameField);
        row(gbc, null, enabledCheck);
        row(gbc, "sqlserveragent_operator_email", emailField);
        row(gbc, "sqlserveragent_operator_pager", pagerField);
        row(gbc, "sqlserveragent_operator_net_send", netSendField);
        // Seven boxes in a 2 by 4 grid leave the last cell empty.
        JPanel days = new JPanel(new GridLayout(2, 4));
        for (int i = 0; i < 7; i++) {
            dayChecks[i] = new JCheckBox(Messages.getString(DAYS[i]));
            dayChecks[i].addActionListener(e -> changed());
            days.add(dayChecks[i]);
        }
        row(gbc, "sqlserveragent_operator_pager_days", days);
        String[] labels = {"sqlserveragent_operator_weekdays", "commonui_saturday", "commonui_sunday"};
        for (int i = 0; i < 3; i++) {
            JPanel hours = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
            times[2 * i] = new TimePicker();
            times[2 * i + 1] = new TimePicker();
            hours.add(times[2 * i]);
            hours.add(new JLabel("-"));
            hours.add(times[2 * i + 1]);
            // Every row shows the format hint taken from times[0].
            hours.add(new JLabel(times[0].getFormatHint()));
            row(gbc, labels[i], hours);
        }
        DocumentListener listener = new DocumentChangeListener(() -> changed());
        // The pickers are text fields too, so typing a time fires the same change listener as the
        // other fields.
        for (JTextField field : new JTextField[] {nameField, emailField, pagerField, netSendField, times[0], times[1],
                times[2], times[3], times[4], times[5]}) {
            field.getDocument().addDocumentListener(listener);
        }
        enabledCheck.addActionListener(e -> changed());
    }

    private void row(GridBagConstraints gbc, String labelKey, JComponent field) {
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        add(new JLabel(labelKey == null ? "" : Messages.getString(labelKey)), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        add(field, gbc);
    }

    private void changed() {
        if (!updating) {
            contentPanel.updateButtons();
        }
    }

    /**
     * Splits an HHMMSS integer into hours, minutes and seconds on a fixed date, e.g. 143005 gives
     * 14:30:05 and 0 gives midnight.
     */
    private static Calendar time(int hhmmss) {
        return new GregorianCalendar(2000, 0, 1, hhmmss / 10000, hhmmss / 100 % 100, hhmmss % 100);
    }

    /**
     * Reverses the conversion above: 14:30:05 becomes 14*10000 + 30*100 + 5 = 143005. A picker
     * whose getTime returns null makes this throw with a message for the user.
     */
    private static int time(TimePicker picker) throws Exception {
        Calendar time = picker.getTime();
        if (time == null) {
            throw new Exception(Messages.getString("sqlserveragent_operator_invalid_time"));
        }
        return time.get(Calendar.HOUR_OF_DAY) * 10000 + time.get(Calendar.MINUTE) * 100 + time.get(Calendar.SECOND);
    }

    public void setOperator(OperatorModel operator) {
        this.operator = operator;
        if (operator == null) {
            return;
        }
        // Suppresses changed while the fields are filled, so loading an operator doesn't notify
        // the content panel once per field.
        updating = true;
        nameField.setText(operator.getName());
        enabledCheck.setSelected(operator.isEnabled());
        emailField.setText(operator.getEmail());
        pagerField.setText(operator.getPager());
        netSendField.setText(operator.getNetSend());
        for (int i = 0; i < 7; i++) {
            // Bit i of the mask checks day i; a mask of 62 (bits 1 to 5) checks Monday to Friday.
            dayChecks[i].setSelected((operator.getPagerDays() & (1 << i)) != 0);
        }
        int[] values = {operator.getWeekdayStart(), operator.getWeekdayEnd(), operator.getSaturdayStart(),
                operator.getSaturdayEnd(), operator.getSundayStart(), operator.getSundayEnd()};
        for (int i = 0; i < 6; i++) {
            times[i].setTime(time(values[i]));
        }
        updating = false;
    }

    private static String literal(String value) {
        // Quotes the value as an N'...' Unicode literal with single quotes doubled, e.g. O'Neil
        // becomes N'O''Neil'; null gives N''.
        return "N'" + (value == null ? "" : value).replace("'", "''") + "'";
    }

    private int pagerDays() {
        int days = 0;
        for (int i = 0; i < 7; i++) {
            // Builds the mask back from the boxes, reversing what setOperator does.
            days |= dayChecks[i].isSelected() ? 1 << i : 0;
        }
        return days;
    }

    /** The values typed, as sp_add_operator and sp_update_operator take them. */
    private String values() throws Exception {
        // Starts with a comma so it can follow the @name argument of either procedure; any
        // unreadable time throws here, and then no script is built.
        return ", @enabled=" + (enabledCheck.isSelected() ? 1 : 0) + ", @email_address=" + literal(emailField.getText())
                + ", @pager_address=" + literal(pagerField.getText()) + ", @netsend_address="
                + literal(netSendField.getText()) + ", @pager_days=" + pagerDays() + ", @weekday_pager_start_time="
                + time(times[0]) + ", @weekday_pager_end_time=" + time(times[1]) + ", @saturday_pager_start_time="
                + time(times[2]) + ", @saturday_pager_end_time=" + time(times[3]) + ", @sunday_pager_start_time="
                + time(times[4]) + ", @sunday_pager_end_time=" + time(times[5]) + ";";
    }

    public List getCreateScripts() throws Exception {
        // A blank name stops creation with a message; nothing else is checked before the script is
        // built.
        if (nameField.getText().isBlank()) {
            throw new Exception(Messages.getString("sqlserveragent_operator_no_name"));
        }
        List scripts = new ArrayList();
        scripts.add("msdb.dbo.sp_add_operator @name=" + literal(nameField.getText()) + values());
        return scripts;
    }

    public List getScripts() throws Exception {
        List scripts = new ArrayList();
        // isModified is false without an operator, so this returns an empty list instead of
        // reading a null operator.
        if (isModified()) {
            // @new_name is added only when the name differs, because the procedure finds the
            // operator by its stored name.
            String rename = nameField.getText().equals(operator.getName()) ? ""
                    : ", @new_name=" + literal(nameField.getText());
            scripts.add("msdb.dbo.sp_update_operator @name=" + literal(operator.getName()) + rename + values());
        }
        return scripts;
    }

    public boolean isModified() {
        if (operator == null) {
            return false;
        }
        try {
            // An unreadable time makes time throw, which counts as a modification, so the form
            // reads as changed and getScripts then reports the time error.
            return !nameField.getText().equals(operator.getName()) || enabledCheck.isSelected() != operator.isEnabled()
                    || !emailField.getText().equals(Objects.toString(operator.getEmail(), ""))
                    || !pagerField.getText().equals(Objects.toString(operator.getPager(), ""))
                    || !netSendField.getText().equals(Objects.toString(operator.getNetSend(), ""))
                    || pagerDays() != operator.getPagerDays()
                    || time(times[0]) != operator.getWeekdayStart() || time(times[1]) != operator.getWeekdayEnd()
                    || time(times[2]) != operator.getSaturdayStart() || time(times[3]) != operator.getSaturdayEnd()
                    || time(times[4]) != operator.getSundayStart() || time(times[5]) != operator.getSundayEnd();
        } catch (Exception e) {
            return true;
        }
    }
}
