/*
 * Reads SQL Server Agent data from the msdb system tables through the server's JDBC connection and
 * turns each row into a model object. Jobs, operators and subsystems are kept in fields after the
 * first load and are read again only when reload is passed. Schedules, alerts, notifications and
 * logs are queried on every call. The package-private refresh methods reread one job, operator or
 * alert by its key and update the given object in place; Alert.refresh reaches msdb this way.
 */
package com.talnerel.hsqldb;

import com.talnerel.enums.JobStepAction;
import com.talnerel.hsqldb.model.JobSchedule;
import com.talnerel.hsqldb.model.Subsystem;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * What SQL Server Agent keeps in msdb, read for one connection: jobs and their steps, the step
 * subsystems, operators, alerts, schedules and the error logs.
 */
public class AgentCatalog {
    /**
     * Shared by getJobs and refresh(Job): the list appends ORDER BY and refresh appends a WHERE on
     * job_id, so Job.read sees the same columns in both cases.
     */
    private static final String JOBS = "SELECT job_id, name, description, enabled, start_step_id, notify_level_email,"
            + " notify_level_page, notify_level_netsend, notify_level_eventlog, delete_level, notify_email_operator_id,"
            + " notify_page_operator_id, notify_netsend_operator_id FROM msdb.dbo.sysjobs";
    /**
     * Shared the same way by getOperators and refresh(OperatorModel). read looks these columns up
     * by name, so their order here does not matter to it.
     */
    private static final String OPERATORS = "SELECT id, name, email_address, enabled, pager_address, netsend_address,"
            + " pager_days, weekday_pager_start_time, weekday_pager_end_time, saturday_pager_start_time,"
            + " saturday_pager_end_time, sunday_pager_start_time, sunday_pager_end_time FROM msdb.dbo.sysoperators";

    private final ServerConnection server;
    /**
     * These cached lists stay null until first loaded and are replaced as a whole on reload.
     */
    private List jobs;
    private List operators;
    private List subsystems;

    public AgentCatalog(ServerConnection server) {
        this.server = server;
    }

    /**
     * Returns the cached list unless it is still null or reload is true. In that case every
     * sysjobs row, in name order, becomes a JobModel filled by its own read. The field is assigned
     * only after the loop ends, so a failing query leaves the previous list in place.
     */
    public List getJobs(boolean reload) throws Exception {
        if (jobs == null || reload) {
            List list = new ArrayList();
            try (Statement statement = server.getJdbcConnection().createStatement();
                    ResultSet rs = statement.executeQuery(JOBS + " ORDER BY name")) {
                while (rs.next()) {
                    Job job = new JobModel(server, null, null);
                    job.read(rs);
                    list.add(job);
                }
            }
            jobs = list;
        }
        return jobs;
    }

    /**
     * Rereads one job by id into the same object. If the row no longer exists, the object keeps
     * its old values and nothing is thrown.
     */
    void refresh(Job job) throws Exception {
        try (PreparedStatement statement = server.getJdbcConnection().prepareStatement(JOBS + " WHERE job_id = ?")) {
            statement.setString(1, job.getId());
            try (ResultSet rs = statement.executeQuery()) {
                if (rs.next()) {
                    job.read(rs);
                }
            }
        }
    }

    /**
     * Not cached: each call queries sysjobsteps for the job in step order. The JobStep arguments
     * follow the select list by position, so adding or reordering a column means shifting every
     * index after it.
     */
    List readSteps(Job job) throws Exception {
        List steps = new ArrayList();
        try (PreparedStatement statement = server.getJdbcConnection().prepareStatement("SELECT step_id, step_name,"
                + " subsystem, on_success_action, on_fail_action, command, on_success_step_id, on_fail_step_id, server,"
                + " database_name, output_file_name, retry_attempts, retry_interval, flags, database_user_name,"
                + " cmdexec_success_code FROM msdb.dbo.sysjobsteps WHERE job_id = ? ORDER BY step_id")) {
            statement.setString(1, job.getId());
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    steps.add(new JobStep(job, rs.getInt(1), rs.getString(2), new Subsystem(rs.getString(3)),
                            JobStepAction.fromId(rs.getInt(4)), JobStepAction.fromId(rs.getInt(5)), rs.getString(6),
                            rs.getInt(7), rs.getInt(8), rs.getString(9), rs.getString(10), rs.getString(11),
                            rs.getInt(12), rs.getInt(13), rs.getInt(14), rs.getString(15), rs.getInt(16)));
                }
            }
        }
        return steps;
    }

    /**
     * Cached like the jobs, but ordered by subsystem_id rather than by name; each row gives only
     * the subsystem name.
     */
    public List getSubsystems(boolean reload) throws Exception {
        if (subsystems == null || reload) {
            List list = new ArrayList();
            try (Statement statement = server.getJdbcConnection().createStatement();
                    ResultSet rs = statement.executeQuery("SELECT subsystem FROM msdb.dbo.syssubsystems"
                            + " ORDER BY subsystem_id")) {
                while (rs.next()) {
                    list.add(new Subsystem(rs.getString(1)));
                }
            }
            subsystems = list;
        }
        return subsystems;
    }

    public List getOperators(boolean reload) throws Exception {
        if (operators == null || reload) {
            List list = new ArrayList();
            try (Statement statement = server.getJdbcConnection().createStatement();
                    ResultSet rs = statement.executeQuery(OPERATORS + " ORDER BY name")) {
                while (rs.next()) {
                    // The operator is built with its id and placeholder values, and read then
                    // fills the other fields from the row. refresh reuses read the same way.
                    OperatorModel operator = new OperatorModel(rs.getInt("id"), server, null, null, false, null, null,
                            0, 0, 0, 0, 0, 0, 0);
                    read(operator, rs);
                    list.add(operator);
                }
            }
            operators = list;
        }
        return operators;
    }

    /**
     * msdb stores enabled as an integer, and any non-zero value counts as enabled. The pager days
     * and times are passed on as the raw integers.
     */
    private static void read(OperatorModel operator, ResultSet rs) throws Exception {
        operator.set(rs.getString("name"), rs.getString("email_address"), rs.getInt("enabled") != 0,
                rs.getString("pager_address"), rs.getString("netsend_address"), rs.getInt("pager_days"),
                rs.getInt("weekday_pager_start_time"), rs.getInt("weekday_pager_end_time"),
                rs.getInt("saturday_pager_start_time"), rs.getInt("saturday_pager_end_time"),
                rs.getInt("sunday_pager_start_time"), rs.getInt("sunday_pager_end_time"));
    }

    /**
     * As with jobs, a missing row leaves the operator unchanged.
     */
    void refresh(OperatorModel operator) throws Exception {
        try (PreparedStatement statement = server.getJdbcConnection().prepareStatement(OPERATORS + " WHERE id = ?")) {
            statement.setInt(1, operator.getId());
            try (ResultSet rs = statement.executeQuery()) {
                if (rs.next()) {
                    read(operator, rs);
                }
            }
        }
    }

    /** Whether the login is in the fixed server role (97: sysadmin). */
    public boolean hasRole(int role) throws Exception {
        // Only 97 maps to sysadmin; any other value asks about public. A result other than 1, or
        // no row at all, gives false.
        String name = role == 97 ? "sysadmin" : "public";
        try (PreparedStatement statement = server.getJdbcConnection().prepareStatement("SELECT IS_SRVROLEMEMBER(?)")) {
            statement.setString(1, name);
            try (ResultSet rs = statement.executeQuery()) {
                return rs.next() && rs.getInt(1) == 1;
            }
        }
    }
    /** All schedules of the server (msdb's sysschedules). */
    public List getSchedules() throws Exception {
        List list = new ArrayList();
        try (Statement statement = server.getJdbcConnection().createStatement();
                ResultSet rs = statement.executeQuery("SELECT schedule_id, name, enabled, freq_type, freq_interval,"
                        + " freq_subday_type, freq_subday_interval, freq_relative_interval, freq_recurrence_factor,"
                        + " active_start_date, active_end_date, active_start_time, active_end_time"
                        + " FROM msdb.dbo.sysschedules ORDER BY name")) {
            while (rs.next()) {
                JobSchedule schedule = new JobSchedule(rs.getInt(1), rs.getString(2));
                schedule.setEnabled(rs.getInt(3) != 0);
                schedule.setFrequencyType(rs.getInt(4));
                schedule.setFrequencyInterval(rs.getInt(5));
                schedule.setSubdayType(rs.getInt(6));
                schedule.setSubdayInterval(rs.getInt(7));
                schedule.setFrequencyRelativeInterval(rs.getInt(8));
                schedule.setRecurrenceFactor(rs.getInt(9));
                schedule.setActiveStartDate(date(rs.getInt(10)));
                // End dates at or above 99991231 are passed on as null instead of a Calendar.
                // Start dates always go through date, which yields null for zero or less.
                schedule.setActiveEndDate(rs.getInt(11) >= 99991231 ? null : date(rs.getInt(11)));
                // Times become Calendars on one fixed day, so only their hour, minute and second
                // carry meaning.
                schedule.setActiveStartTime(time(rs.getInt(12)));
                schedule.setActiveEndTime(time(rs.getInt(13)));
                list.add(schedule);
            }
        }
        return list;
    }

    /** The ids of the schedules attached to the job (msdb's sysjobschedules). */
    public List getScheduleIds(Job job) throws Exception {
        List ids = new ArrayList();
        try (PreparedStatement statement = server.getJdbcConnection().prepareStatement(
                "SELECT schedule_id FROM msdb.dbo.sysjobschedules WHERE job_id = ?")) {
            statement.setString(1, job.getId());
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    ids.add(rs.getInt(1));
                }
            }
        }
        return ids;
    }

    /** A msdb date, yyyymmdd. */
    private static Calendar date(int value) {
        // Splits the integer by division: value / 10000 is the year, value / 100 % 100 minus one
        // is the zero-based month that GregorianCalendar expects, and value % 100 is the day. Zero
        // or a negative value gives null.
        return value <= 0 ? null : new GregorianCalendar(value / 10000, value / 100 % 100 - 1, value % 100);
    }

    /** A msdb time of day, hhmmss. */
    private static Calendar time(int value) {
        // For 143005 the divisions give hour 14, minute 30 and second 5; a value of 0 gives
        // midnight.
        Calendar time = new GregorianCalendar(2000, 0, 1);
        time.set(Calendar.HOUR_OF_DAY, value / 10000);
        time.set(Calendar.MINUTE, value / 100 % 100);
        time.set(Calendar.SECOND, value % 100);
        return time;
    }
    /**
     * Shared by getAlerts and refresh(Alert); the alert helper reads these columns by name.
     */
    private static final String ALERTS = "SELECT id, name, event_source, message_id, severity, enabled,"
            + " delay_between_responses, database_name, event_description_keyword, notification_message, job_id,"
            + " performance_condition, include_event_description FROM msdb.dbo.sysalerts";

    /**
     * The type is derived rather than read: a null or empty performance_condition gives 1 and
     * anything else gives 2. The delay is not a constructor argument, so it is set after
     * construction.
     */
    private static Alert alert(ServerConnection server, ResultSet rs) throws Exception {
        String condition = rs.getString("performance_condition");
        Alert alert = new AlertModel(rs.getInt("id"), server, rs.getString("name"), rs.getString("event_source"),
                condition == null || condition.isEmpty() ? 1 : 2, rs.getInt("message_id"), rs.getInt("enabled") != 0,
                rs.getString("database_name"), rs.getInt("severity"), rs.getString("event_description_keyword"),
                rs.getString("notification_message"), rs.getString("job_id"), condition,
                rs.getInt("include_event_description"));
        alert.setDelayBetweenResponses(rs.getInt("delay_between_responses"));
        return alert;
    }

    /**
     * Queries sysalerts each time, in name order; no alert list is kept between calls.
     */
    public List getAlerts(boolean reload) throws Exception {
        List list = new ArrayList();
        try (Statement statement = server.getJdbcConnection().createStatement();
                ResultSet rs = statement.executeQuery(ALERTS + " ORDER BY name")) {
            while (rs.next()) {
                list.add(alert(server, rs));
            }
        }
        return list;
    }

    /**
     * Builds a fresh alert from the row and copies its fields into the given one, so existing
     * references see the new values while id and server stay as they were.
     */
    void refresh(Alert alert) throws Exception {
        try (PreparedStatement statement = server.getJdbcConnection().prepareStatement(ALERTS + " WHERE id = ?")) {
            statement.setInt(1, alert.getId());
            try (ResultSet rs = statement.executeQuery()) {
                if (rs.next()) {
                    alert.copyFrom(alert(server, rs));
                }
            }
        }
    }

    /** The operators an alert notifies: operator id to method (1 e-mail, 2 pager, 4 net send, added up). */
    public java.util.Map<Integer, Integer> getNotifications(Alert alert) throws Exception {
        // Keyed by operator id; if two rows came back for one operator, put keeps the later one.
        java.util.Map<Integer, Integer> methods = new java.util.HashMap<>();
        try (PreparedStatement statement = server.getJdbcConnection().prepareStatement(
                "SELECT operator_id, notification_method FROM msdb.dbo.sysnotifications WHERE alert_id = ?")) {
            statement.setInt(1, alert.getId());
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    methods.put(rs.getInt(1), rs.getInt(2));
                }
            }
        }
        return methods;
    }

    /** Whether the server raises WMI event alerts (SQL Server 2005, version 9, and later). */
    public boolean supportsWmi() {
        // Takes the part of ProductVersion before the first dot as the major number: 8 gives
        // false, 9 or more gives true. Any failure, whether a query error or an unparsable string,
        // is reported as false rather than thrown.
        try (Statement statement = server.getJdbcConnection().createStatement();
                ResultSet rs = statement.executeQuery("SELECT CAST(SERVERPROPERTY('ProductVersion') AS VARCHAR(40))")) {
            return rs.next() && Integer.parseInt(rs.getString(1).split("\\.")[0]) >= 9;
        } catch (Exception e) {
            return false;
        }
    }
    /** The server's error logs, the current one first. */
    public List getErrorLogs() throws Exception {
        List logs = new ArrayList();
        // Each row of the procedure's first result set supplies the log number from column 1 and
        // the timestamp from column 2 for one LogModel.
        try (java.sql.CallableStatement call = server.getJdbcConnection().prepareCall("{call sp_enumerrorlogs()}")) {
            call.execute();
            ResultSet rs = call.getResultSet();
            while (rs.next()) {
                logs.add(new com.talnerel.hsqldb.sqlserver.LogModel(server, rs.getInt(1), rs.getTimestamp(2)));
            }
        }
        return logs;
    }

    /** The lines of an error log. */
    public List getLogEntries(int log) throws Exception {
        List entries = new ArrayList();
        // The log number is passed to sp_readerrorlog. Each row contributes column 1 as the time
        // and column 3 as the text; column 2 is not read.
        try (java.sql.CallableStatement call = server.getJdbcConnection().prepareCall("{call sp_readerrorlog(?)}")) {
            call.setInt(1, log);
            call.execute();
            try (ResultSet rs = call.getResultSet()) {
                while (rs.next()) {
                    entries.add(new com.talnerel.hsqldb.agent.LogEntry(rs.getTimestamp(1), rs.getString(3)));
                }
            }
        }
        return entries;
    }
}
