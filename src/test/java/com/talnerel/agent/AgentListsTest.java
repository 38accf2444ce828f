package com.talnerel.agent;

import static com.talnerel.SwingDriver.answer;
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
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.panels.BrowserNode;
import com.talnerel.ui.MainWindow;
import com.talnerel.create.ObjectCreatorDialog;
import com.talnerel.create.SqlViewer;
import com.talnerel.hsqldb.Alert;
import com.talnerel.hsqldb.OperatorModel;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.ObjectListPanel;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The agent's tabs, alerts and operators on the SQL Server stand-in, opened as the browser opens them.
 */
class AgentListsTest {
    /**
     * Shared by all tests in the class; fillMsdb bumps it each time, so every test seeds a
     * database name that no earlier test in the run used.
     */
    private static int databases;
    private ServerConnection server;

    @BeforeEach
    void fillMsdb() throws Exception {
        // Post-increment: the first test seeds AGENTS0, the next AGENTS1, and so on.
        server = TestConnections.of("sqlserver", "Agent lists", "", "", "AGENTS" + databases++, "sa", "");
        // Jobs J1 and J2 have ids A1 and A2; error log 0 gets one line, which the Error logs tab
        // shows later.
        for (String sql : new String[] {
                "INSERT INTO MSDB.SYSJOBS VALUES ('A1', 'J1', 'nightly', 1, 1, 0, 0, 0, 0, 0, 0, 0, 0),"
                        + " ('A2', 'J2', 'weekly', 1, 1, 0, 0, 0, 0, 0, 0, 0, 0)",
                "INSERT INTO MSDB.SYSOPERATORS VALUES (1, 'ops', 'ops@example.com', 1, '', '', 62, 80000, 180000, 0,"
                        + " 0, 0, 0)",
                "INSERT INTO MSDB.SYSALERTS VALUES (5, 'A1', 'MSSQLSERVER', 0, 17, 1, 60, 'sales', '', '', 'A2', '', 1)",
                "INSERT INTO STANDIN.ERRORLOGS VALUES (0, '2026-12-10 08:00:00', 100), (1, '2026-12-09 08:00:00', 200)",
                "INSERT INTO STANDIN.ERRORLOG_LINES VALUES (0, '2026-12-10 07:59:00', 'spid1', 'Server started')"}) {
            server.execute(null, sql);
        }
    }

    /**
     * Disposing every window, dialogs left open by a failed step included, makes them stop
     * showing, so waitForWindow in the next test can't return them.
     */
    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /**
     * Statements are read in ID order with each run of whitespace collapsed to one space, so a
     * multi-line script compares equal to the one-line text the assertions expect.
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

    /**
     * The text is collapsed but not trimmed, so an expected trailing semicolon can still be
     * checked with endsWith.
     */
    private static String shownSql(java.awt.Container panel) throws Exception {
        press(panel, "Show SQL");
        Window shown = waitForWindow(w -> find(w, SqlViewer.class) != null);
        String sql = onEdt(() -> find(shown, SqlViewer.class).getSql());
        press(shown, "OK");
        return sql.replaceAll("\\s+", " ");
    }

    /** Fills the creator that the list's New button opens, and creates. */
    private String create(ObjectListPanel list, String name, String... typeAndCondition) throws Exception {
        // The list's New button is matched by the tooltip the list reports, which press accepts as
        // well as button text.
        press(list, list.getCreateTooltip());
        Window creator = waitForWindow(w -> w instanceof ObjectCreatorDialog);
        onEdt(() -> {
            fieldAfter(creator, "Name", JTextField.class).setText(name);
            // Extra arguments are a field label and its text, read as index 0 and 1, so passing
            // only one throws ArrayIndexOutOfBoundsException; the Type combo is set to its first
            // entry before that field is filled.
            if (typeAndCondition.length > 0) {
                fieldAfter(creator, "Type", javax.swing.JComboBox.class).setSelectedIndex(0);
                fieldAfter(creator, typeAndCondition[0], JTextField.class).setText(typeAndCondition[1]);
            }
            return null;
        });
        press(creator, "Next >");
        // Next > is clicked through invokeLater, so the page with Create may not exist yet;
        // polling for that button keeps the SqlViewer read below from running early.
        waitUntil(() -> find(creator, javax.swing.JButton.class, b -> "Create".equals(b.getText())) != null);
        String sql = onEdt(() -> find(creator, SqlViewer.class).getSql());
        press(creator, "Create");
        // Dismisses the message box that creating brings up, then waits for the creator to close
        // so the caller's log reads follow the creation.
        answer("OK");
        waitUntil(() -> !creator.isShowing());
        return sql.replaceAll("\\s+", " ").trim();
    }

    @Test
    void theAgentOpensFromTheConnectionMenuAndAJobOpensInItsEditor() throws Exception {
        // The seeded connection is disconnected and registered under the group Agent, so the test
        // reaches it through the browser tree rather than using it directly.
        server.disconnect();
        AppContext.getInstance().getConnectionStore().add(server, "Agent");
        MainWindow window = showMainWindow();
        // Expands the group Agent, then the connection named Agent lists in TestConnections.of.
        BrowserNode node = open(window, "Agent", "Agent lists");
        TreePath path = onEdt(() -> new TreePath(node.getPath()));
        // The popup is built on the event thread for the connection's path; choosing its item
        // queues the click, and the agent window is then awaited.
        choose(onEdt(() -> window.connectionMenu(path)), "SQL Server Agent...");
        Window agent = waitForWindow(w -> w instanceof AgentWindow);
        JobsListPanel jobs = find(agent, JobsListPanel.class);
        waitUntil(() -> jobs.getTable().getRowCount() == 2);
        onEdt(() -> {
            JTable table = jobs.getTable();
            table.setRowSelectionInterval(1, 1);
            // A synthetic double-click (click count 2) at x=5, y=rowHeight+5 lands in row 1; with
            // a row height of 16, y=21 falls in row 1, whose rows span 16 to 31, matching the
            // selection just made.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, table.getRowHeight() + 5, 2, false));
            return null;
        });
        Window editor = waitForWindow(w -> find(w, JobContentPanel.class) != null);
        // The editor's properties panel shows the job name in its first text field, and row 1 is
        // J2.
        assertEquals("J2", onEdt(() -> find(find(editor, PropertiesPanel.class), JTextField.class).getText()));
    }

    @Test
    void theTabsListWhatMsdbHoldsAndFilterByName() throws Exception {
        // The agent panel is built without a window and opened on its jobs tab through jobsKey.
        SqlServerAgentPanel agent = onEdt(() -> {
            SqlServerAgentPanel panel = new SqlServerAgentPanel(null);
            panel.setServer(server, SqlServerAgentPanel.jobsKey);
            return panel;
        });
        JTabbedPane tabs = find(agent, JTabbedPane.class);
        assertEquals(4, tabs.getTabCount());
        JobsListPanel jobs = find(agent, JobsListPanel.class);
        assertEquals(2, onEdt(() -> jobs.getTable().getRowCount()));
        onEdt(() -> {
            // The row count is asserted right after setText with no wait, so the filter must act
            // within that same event-thread call.
            fieldAfter(jobs, "Filter:", JTextField.class).setText("J1");
            return null;
        });
        assertEquals("J1", onEdt(() -> jobs.getTable().getValueAt(0, 0)));
        assertEquals(1, onEdt(() -> jobs.getTable().getRowCount()));
        onEdt(() -> {
            jobs.getTable().setRowSelectionInterval(0, 0);
            return null;
        });
        // With the filter on, the only row is J1, so deleting it is expected to send J1's id A1.
        press(jobs, "Delete job");
        answer("Yes");
        waitUntil(() -> jobs.getTable().getRowCount() == 0);
        // The seeding INSERTs never appear in the log, so the delete is its only entry.
        assertEquals(List.of("msdb.dbo.sp_delete_job @job_id=N'A1'"), log());
        // Operators and Alerts are selected once each before their panels are looked up; the value
        // assertions below rely on those selections having filled the tables.
        for (String tab : new String[] {"Operators", "Alerts"}) {
            onEdt(() -> {
                tabs.setSelectedIndex(tabs.indexOfTab(tab));
                return null;
            });
        }
        assertEquals("ops", onEdt(() -> find(agent, OperatorsPanel.class).getTable().getValueAt(0, 0)));
        assertEquals("A1", onEdt(() -> find(agent, AlertsPanel.class).getTable().getValueAt(0, 0)));
        onEdt(() -> {
            tabs.setSelectedIndex(tabs.indexOfTab("Error logs"));
            return null;
        });
        LogsPanel logs = find(agent, LogsPanel.class);
        assertEquals(2, onEdt(() -> find(logs, JTable.class).getRowCount()));
        // The logs panel holds more than one JTable, and find returns the first match, so the line
        // table is picked out by its two columns with the second named Text.
        assertEquals("Server started", onEdt(() -> ((JTable) find(logs, JTable.class, t -> t.getColumnCount() == 2
                && "Text".equals(t.getColumnName(1)))).getValueAt(0, 1)));
    }

    @Test
    void anAlertIsRenamedAndANewOneIsAdded() throws Exception {
        // The seeded alert A1 is the only one, so index 0 is the alert edited here.
        Alert alert = (Alert) server.getAgent().getAlerts(false).get(0);
        AlertContentPanel panel = onEdt(() -> {
            AlertContentPanel content = new AlertContentPanel(false);
            content.setTarget(alert);
            content.propertiesPanel.nameField.setText("A9");
            return content;
        });
        // The space after @new_name= is part of the expected text.
        assertTrue(shownSql(panel).endsWith("msdb.dbo.sp_update_alert @name=N'A1', @new_name= N'A9';"));
        press(panel, "Apply");
        answer("Yes");
        assertEquals("The changes are applied.", answer("OK"));
        // Apply asks Yes, then reports the result; the rename is the first logged statement
        // because the seed writes nothing to the log.
        assertEquals("msdb.dbo.sp_update_alert @name=N'A1', @new_name= N'A9'", log().get(0));

        AlertsPanel alerts = onEdt(() -> {
            // A list panel with no window around it; loadAlerts fills it from the same server.
            AlertsPanel list = new AlertsPanel(null, null, null, null, null);
            list.loadAlerts(server);
            return list;
        });
        // With only a name given, the script is expected to carry message id and severity 0.
        String sql = create(alerts, "disk full");
        assertTrue(sql.startsWith("msdb.dbo.sp_add_alert @name=N'disk full', @message_id=0, @severity=0,"), sql);
        assertTrue(log().get(1).startsWith("msdb.dbo.sp_add_alert @name=N'disk full'"), log().toString());
        // The first Type entry is chosen, then the field with this label takes the pipe-separated
        // condition, which the script repeats whole in @performance_condition.
        sql = create(alerts, "slow", "Performance condition (object|counter|instance|comparator|value):",
                "SQLServer:Locks|Lock Waits/sec|_Total|>|10");
        assertTrue(sql.startsWith("msdb.dbo.sp_add_alert @name=N'slow', @database_name=N'',")
                && sql.endsWith("@performance_condition=N'SQLServer:Locks|Lock Waits/sec|_Total|>|10';"), sql);
    }

    @Test
    void anOperatorsPagerHoursAreChangedAndANewOneIsAdded() throws Exception {
        OperatorModel operator = (OperatorModel) server.getOperators(false).get(0);
        OperatorContentPanel panel = onEdt(() -> {
            OperatorContentPanel content = new OperatorContentPanel(false);
            content.setOperator(operator);
            // Unticking Monday is expected to turn the seeded 62 into the @pager_days=60 asserted
            // below.
            find(content, JCheckBox.class, b -> "Monday".equals(b.getText())).setSelected(false);
            return content;
        });
        onEdt(() -> {
            // The first TimePicker in the panel is taken as the weekday start; typing 09:00:00 is
            // expected to show as @weekday_pager_start_time=90000.
            JTextField weekdayStart = find(panel, com.talnerel.ui.widgets.TimePicker.class);
            weekdayStart.setText("09:00:00");
            return null;
        });
        // Only Show SQL is used on the edited operator, never Apply, so none of this reaches the
        // log.
        assertEquals("msdb.dbo.sp_update_operator @name=N'ops', @enabled=1, @email_address=N'ops@example.com',"
                + " @pager_address=N'', @netsend_address=N'', @pager_days=60, @weekday_pager_start_time=90000,"
                + " @weekday_pager_end_time=180000, @saturday_pager_start_time=0, @saturday_pager_end_time=0,"
                + " @sunday_pager_start_time=0, @sunday_pager_end_time=0;", shownSql(panel));

        OperatorsPanel operators = onEdt(() -> {
            OperatorsPanel list = new OperatorsPanel(null, null, null, null, null);
            list.loadOperators(server);
            return list;
        });
        // A new operator is expected to start with @pager_days=127 and a weekday window from 0 to
        // 235959.
        String sql = create(operators, "night shift");
        assertTrue(sql.startsWith("msdb.dbo.sp_add_operator @name=N'night shift', @enabled=1,")
                && sql.contains("@pager_days=127, @weekday_pager_start_time=0, @weekday_pager_end_time=235959"), sql);
        // The single entry is the operator creation; the edit above was only shown.
        assertEquals(1, log().size());
    }
}
