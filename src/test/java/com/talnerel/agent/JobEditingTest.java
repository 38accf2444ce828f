package com.talnerel.agent;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnerel.TestConnections;
import com.talnerel.create.SqlViewer;
import com.talnerel.hsqldb.Job;
import com.talnerel.hsqldb.ServerConnection;

import java.awt.Window;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A job of the SQL Server stand-in edited in its panel, as the browser shows it.
 */
class JobEditingTest {
    /**
     * Bumped by each openJob, giving every test a database name (AGENT0, AGENT1, ...) that no
     * earlier test in the run used.
     */
    private static int databases;
    private ServerConnection server;
    /**
     * Built on the event thread in openJob and holding J1, the only seeded job.
     */
    private JobContentPanel panel;

    @BeforeEach
    void openJob() throws Exception {
        server = TestConnections.of("sqlserver", "Agent", "", "", "AGENT" + databases++, "sa", "");
        // Step 1 is s1 in the TSQL subsystem and step 2 is s2 in CmdExec; the tests below reorder
        // and extend these two.
        for (String sql : new String[] {
                "INSERT INTO MSDB.SYSJOBS VALUES ('A1', 'J1', 'nightly', 1, 1, 0, 0, 0, 0, 0, 0, 0, 0)",
                "INSERT INTO MSDB.SYSJOBSTEPS VALUES ('A1', 1, 's1', 'TSQL', 4, 2, 'SELECT 1', 2, 0, NULL, 'master',"
                        + " NULL, 0, 0, 0, NULL, 0), ('A1', 2, 's2', 'CmdExec', 1, 2, 'dir', 0, 0, NULL, NULL, NULL, 0, 0,"
                        + " 0, NULL, 0)",
                "INSERT INTO MSDB.SYSOPERATORS VALUES (1, 'ops', 'ops@example.com', 1, '', '', 62, 80000, 180000, 0,"
                        + " 0, 0, 0)",
                "INSERT INTO MSDB.SYSSCHEDULES VALUES (7, 'nights', 1, 4, 1, 1, 0, 0, 0, 20260101, 99991231, 20000,"
                        + " 235959)",
                "INSERT INTO MSDB.SYSJOBSCHEDULES VALUES ('A1', 7)"}) {
            server.execute(null, sql);
        }
        Job job = (Job) server.getJobs(false).get(0);
        panel = onEdt(() -> {
            JobContentPanel content = new JobContentPanel(false);
            content.setJob(job);
            return content;
        });
    }

    /**
     * Whitespace runs are collapsed so multi-line statements compare as one line.
     */
    private List<String> log() throws Exception {
        List<String> statements = new ArrayList<>();
        try (Statement statement = server.getJdbcConnection().createStatement();
                ResultSet rs = statement.executeQuery("SELECT STATEMENT FROM STANDIN.STANDIN_LOG ORDER BY ID")) {
            while (rs.next()) {
                statements.add(rs.getString(1).replaceAll("\\s+", " "));
            }
        }
        return statements;
    }

    /** The statements that Show SQL shows, each on one line. */
    private List<String> scripts() throws Exception {
        // Show SQL is clicked through invokeLater, so any click queued before it by press runs
        // first and the script reflects it.
        press(panel, "Show SQL");
        Window shown = waitForWindow(w -> find(w, SqlViewer.class) != null);
        String sql = onEdt(() -> find(shown, SqlViewer.class).getSql());
        press(shown, "OK");
        List<String> scripts = new ArrayList<>();
        // Statements are taken as separated by a blank line; each is collapsed to single spaces
        // but not trimmed.
        for (String script : sql.split("\n\n")) {
            scripts.add(script.replaceAll("\\s+", " "));
        }
        return scripts;
    }

    @Test
    void notificationsAndPropertiesAreAppliedThroughMsdb() throws Exception {
        onEdt(() -> {
            find(panel, JCheckBox.class, b -> "E-mail".equals(b.getText())).doClick();
            // The notifications combo is picked out as the one with three entries; entry 1 is
            // expected to give @notify_level_email=2 in the log.
            find(panel.notificationsPanel, JComboBox.class, c -> c.getItemCount() == 3).setSelectedIndex(1);
            find(panel.propertiesPanel, JTextField.class).setText("J2");
            return null;
        });
        // The edits alone must enable Apply before it is pressed.
        assertTrue(onEdt(() -> panel.applyButton.isEnabled()));
        press(panel, "Apply");
        answer("Yes");
        assertEquals("The changes are applied.", answer("OK"));
        List<String> log = log();
        // Exactly two statements are expected, the notification change logged before the rename.
        assertEquals(2, log.size(), log.toString());
        assertTrue(log.get(0).contains("@notify_level_email=2, @notify_email_operator_name=N'ops'"), log.get(0));
        assertTrue(log.get(1).startsWith("msdb.dbo.sp_update_job @job_id=N'A1', @new_name=N'J2'"), log.get(1));
    }

    @Test
    void eMailCanBeTickedWhenTheServerHasNoOperators() throws Exception {
        // Operators are deleted and reloaded with getOperators(true), then the job is loaded
        // again, so the panel is rebuilt with an empty operator list.
        server.execute(null, "DELETE FROM MSDB.SYSOPERATORS");
        server.getOperators(true);
        onEdt(() -> {
            panel.setJob((Job) server.getJobs(false).get(0));
            return null;
        });
        // E-mail is ticked with no operator to choose, and the script is expected to name an empty
        // operator at level 1.
        press(panel, "E-mail");
        String script = scripts().get(0);
        assertTrue(script.contains("@notify_level_email=1, @notify_email_operator_name=N'',"), script);
    }

    @Test
    void aStepMovedUpIsDeletedAndAddedAgainBeforeTheStartStepIsSet() throws Exception {
        onEdt(() -> {
            // Selects s2, the second row, and moves it above s1.
            find(panel.stepsPanel, JTable.class).getSelectionModel().setSelectionInterval(1, 1);
            panel.stepsPanel.moveUpButton.doClick();
            return null;
        });
        List<String> scripts = scripts();
        // Five scripts are expected: deleting steps 2 and 1, adding s2 as step 1 and s1 as step 2,
        // then setting the start step.
        assertEquals(5, scripts.size(), scripts.toString());
        assertTrue(scripts.get(0).endsWith("@step_id=2;") && scripts.get(1).endsWith("@step_id=1;"), scripts.toString());
        assertTrue(scripts.get(2).contains("@step_id=1, @step_name=N's2'") && scripts.get(2).contains("@subsystem=N'CmdExec'"));
        // s1, now step 2, is expected to keep @on_success_action=4 with @on_success_step_id=1.
        assertTrue(scripts.get(3).contains("@step_id=2, @step_name=N's1'")
                && scripts.get(3).contains("@on_success_action=4, @on_success_step_id=1,"), scripts.get(3));
        // The start step id 2 is the new id of s1.
        assertTrue(scripts.get(4).startsWith("msdb.dbo.sp_update_job @job_name=N'J1', @start_step_id=2"), scripts.get(4));
    }

    @Test
    void aNewStepNeedsANameAndKeepsItsOutputFlags() throws Exception {
        press(panel, "Add a step");
        // The step editor is matched by its dialog title, since the panel itself is in no window.
        Window editor = waitForWindow(w -> w instanceof JDialog && "New job step".equals(((JDialog) w).getTitle()));
        press(editor, "OK");
        // OK with an empty name keeps the editor open and reports the missing name.
        assertEquals("The step needs a name.", answer("OK"));
        onEdt(() -> {
            find(editor, JTextField.class).setText("s3");
            find(editor, JTextArea.class).setText("SELECT 3");
            find(editor, JCheckBox.class, b -> "Log to table".equals(b.getText())).doClick();
            return null;
        });
        press(editor, "OK");
        waitUntil(() -> !editor.isShowing());
        // The new step joins the two seeded ones in the steps table.
        assertEquals(3, onEdt(() -> find(panel.stepsPanel, JTable.class).getRowCount()));
        // The fifth script is the one adding s3; ticking Log to table is expected to give
        // @flags=8.
        String added = scripts().get(4);
        assertTrue(added.contains("@step_id=3, @step_name=N's3'") && added.contains("@command=N'SELECT 3', @flags=8,")
                && added.contains("@subsystem=N'TSQL'"), added);
    }

    @Test
    void aWeeklyScheduleNeedsADayAndTheOldOneIsDetached() throws Exception {
        press(panel, "New schedule...");
        // The first window with a combo box is the schedule-type chooser.
        Window type = waitForWindow(w -> find(w, JComboBox.class) != null);
        onEdt(() -> {
            find(type, JComboBox.class).setSelectedItem("Weekly");
            return null;
        });
        press(type, "OK");
        // w != type keeps the chooser from matching while it is still showing.
        Window editor = waitForWindow(w -> w != type && find(w, JCheckBox.class, b -> "Monday".equals(b.getText())) != null);
        onEdt(() -> {
            find(editor, JTextField.class).setText("mondays");
            // Unticking Sunday is expected to leave no day chosen, which OK then rejects.
            find(editor, JCheckBox.class, b -> "Sunday".equals(b.getText())).setSelected(false);
            return null;
        });
        press(editor, "OK");
        assertEquals("Select at least one day of the week.", answer("OK"));
        // The editor is looked up again after the message, whether it is the same window or a new
        // one.
        Window again = waitForWindow(w -> find(w, JCheckBox.class, b -> "Monday".equals(b.getText())) != null);
        onEdt(() -> {
            find(again, JCheckBox.class, b -> "Monday".equals(b.getText())).setSelected(true);
            return null;
        });
        press(again, "OK");
        // Two rows: the seeded schedule 7 and the new weekly one.
        waitUntil(() -> find(panel.schedulesPanel, JTable.class).getRowCount() == 2);
        onEdt(() -> {
            JTable table = find(panel.schedulesPanel, JTable.class);
            // Column 2 of row 0, the seeded schedule, is cleared; the second script is expected to
            // detach schedule 7 from the job.
            table.setValueAt(Boolean.FALSE, 0, 2);
            return null;
        });
        List<String> scripts = scripts();
        assertEquals(2, scripts.size(), scripts.toString());
        // The Monday-only weekly schedule is expected as @freq_type=8, @freq_interval=2.
        assertTrue(scripts.get(0).startsWith("msdb.dbo.sp_add_jobschedule @job_id=N'A1', @name=N'mondays', @enabled=1,"
                + " @freq_type=8, @freq_interval=2,"), scripts.get(0));
        assertEquals("msdb.dbo.sp_detach_schedule @job_id=N'A1', @schedule_id=7;", scripts.get(1));
    }
}
