/*
 * Lists every schedule of the server's agent and tracks which are attached to one job, in a set of
 * ids that setAttached and the editors change. setJob loads the schedules and the ids attached at
 * load time. New schedules get negative ids until saved, and each schedule confirmed in an editor
 * is kept in a list of edited ones. buildScripts compares that list and the attached ids with the
 * ids at load time to give add, update, attach and detach calls for msdb. Each change calls
 * contentPanel.updateButtons so the owner can refresh its state.
 */
package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Job;
import com.talnerel.hsqldb.model.JobSchedule;
import com.talnerel.jobschedule.DailySchedulePanel;
import com.talnerel.jobschedule.JobSchedulePanel;
import com.talnerel.jobschedule.OnceSchedulePanel;
import com.talnerel.jobschedule.SchedulePanel;
import com.talnerel.panels.CheckableTable;
import com.talnerel.ui.Dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The schedules of a job: every schedule of the server, ticked where it is attached to the job.
 * New schedules are made, and schedules edited, with the once, daily, weekly and monthly editors.
 */
public class SchedulesPanel extends JPanel {
    /**
     * Message keys of the schedule kinds, in the order of the frequency types 1, 4, 8 and 16 that
     * addSchedule maps them to.
     */
    private static final String[] TYPES = {"sqlserveragent_schedule_type_1", "sqlserveragent_schedule_type_4",
            "sqlserveragent_schedule_type_8", "sqlserveragent_schedule_type_16"};
    private final JobContentPanel contentPanel;
    private final CheckableTable table;
    private Job job;
    /**
     * Ids attached when the job was loaded; getScripts diffs the current ticks against them.
     */
    private Set attachedIds = new HashSet();
    /**
     * Ids ticked now: positive ones for saved schedules, negative ones for new schedules confirmed
     * in the editor.
     */
    private final Set attached = new HashSet();
    /**
     * Schedules whose editor was confirmed; only these get add or update statements.
     */
    private final List edited = new ArrayList();
    /**
     * Counts down, so new schedules get ids -1, -2 and so on, which buildScripts tells apart from
     * saved, positive ids.
     */
    private int newIds;

    public SchedulesPanel(JobContentPanel parent) {
        super(new BorderLayout());
        contentPanel = parent;
        table = new CheckableTable(new JobScheduleTableModel(this), false);
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
        JButton newButton = new JButton(Messages.getString("sqlserveragent_schedule_new"));
        JButton editButton = new JButton(Messages.getString("sqlserveragent_schedule_edit"));
        buttons.add(newButton);
        buttons.add(editButton);
        add(buttons, BorderLayout.SOUTH);
        newButton.addActionListener(e -> addSchedule());
        editButton.addActionListener(e -> {
            // Editing needs exactly one selected row; otherwise the button does nothing.
            if (table.getSelection().size() == 1) {
                edit((JobSchedule) table.getSelection().get(0));
            }
        });
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean isAttached(JobSchedule schedule) {
        return attached.contains(schedule.getId());
    }

    public void setAttached(JobSchedule schedule, boolean attach) {
        if (attach) {
            attached.add(schedule.getId());
        } else {
            attached.remove(schedule.getId());
        }
        contentPanel.updateButtons();
    }

    public void setJob(Job job) throws Exception {
        this.job = job;
        table.clear();
        attached.clear();
        edited.clear();
        if (job != null) {
            table.addAll(job.getServer().getAgent().getSchedules());
            attachedIds = new HashSet(job.getServer().getAgent().getScheduleIds(job));
            attached.addAll(attachedIds);
        }
    }

    private void addSchedule() {
        Object type = JOptionPane.showInputDialog(this, Messages.getString("commonui_type"),
                Messages.getString("sqlserveragent_schedule_new"), JOptionPane.QUESTION_MESSAGE, null, typeNames(), null);
        if (type != null) {
            // The counter is decremented even if the editor is later cancelled, so ids are not
            // reused.
            JobSchedule schedule = new JobSchedule(--newIds, "");
            // The index of the picked name in typeNames picks the type: the third name, index 2,
            // gives 8.
            schedule.setFrequencyType(new int[] {1, 4, 8, 16}[java.util.Arrays.asList(typeNames()).indexOf(type)]);
            schedule.setActiveStartDate(Calendar.getInstance());
            schedule.setActiveStartTime(Calendar.getInstance());
            schedule.setRecurrenceFactor(1);
            schedule.setFrequencyInterval(1);
            // The schedule joins the table only when the editor is confirmed.
            if (edit(schedule)) {
                table.addObject(schedule);
            }
        }
    }

    private static Object[] typeNames() {
        Object[] names = new Object[TYPES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = Messages.getString(TYPES[i]);
        }
        return names;
    }

    /** Edits the schedule with the editor of its kind; false if the user cancels. */
    private boolean edit(JobSchedule schedule) {
        JTextField nameField = new JTextField(schedule.getName(), 30);
        OnceSchedulePanel once = new OnceSchedulePanel();
        DailySchedulePanel daily = new DailySchedulePanel();
        JobSchedulePanel weekly = new JobSchedulePanel();
        SchedulePanel monthly = new SchedulePanel();
        JPanel editor;
        // Types 1, 4 and 8 have their own editors; every other type, 16 included, opens the
        // monthly one.
        int type = schedule.getFrequencyType();
        if (type == 1) {
            once.loadFrom(schedule);
            editor = once;
        } else if (type == 4) {
            daily.loadFrom(schedule);
            editor = daily;
        } else if (type == 8) {
            weekly.loadFrom(schedule);
            editor = weekly;
        } else {
            monthly.readSchedule(schedule);
            editor = monthly;
        }
        JPanel form = new JPanel(new BorderLayout(5, 5));
        JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        namePanel.add(new JLabel(Messages.getString("commonui_name")));
        namePanel.add(nameField);
        form.add(namePanel, BorderLayout.NORTH);
        form.add(editor, BorderLayout.CENTER);
        // The dialog reopens after a failed apply with the user's entries kept; cancelling or
        // closing ends the loop and returns false.
        while (JOptionPane.showConfirmDialog(this, form, schedule.getType(), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            try {
                if (nameField.getText().isBlank()) {
                    throw new Exception(Messages.getString("sqlserveragent_schedule_no_name"));
                }
                if (editor == once) {
                    once.applyTo(schedule);
                } else if (editor == daily) {
                    daily.applyTo(schedule);
                } else if (editor == weekly) {
                    weekly.applyTo(schedule);
                } else {
                    monthly.writeSchedule(schedule);
                }
                schedule.setName(nameField.getText());
                // Recorded once, so buildScripts emits one statement per schedule however often it
                // is edited.
                if (!edited.contains(schedule)) {
                    edited.add(schedule);
                }
                // A new schedule is ticked on its first confirmed edit, so it is added to the job
                // when saved.
                if (schedule.getId() < 0) {
                    attached.add(schedule.getId());
                }
                table.refreshSelectedRow();
                contentPanel.updateButtons();
                return true;
            } catch (Exception e) {
                Dialogs.showError(this, e, "commonui_error");
            }
        }
        return false;
    }

    private static String literal(String value) {
        return "N'" + value.replace("'", "''") + "'";
    }

    private static int date(Calendar date, int none) {
        // yyyymmdd as one int; Calendar months start at 0, so month index 2, day 5 of year Y gives
        // Y * 10000 + 305.
        return date == null ? none
                : date.get(Calendar.YEAR) * 10000 + (date.get(Calendar.MONTH) + 1) * 100 + date.get(Calendar.DAY_OF_MONTH);
    }

    private static int time(Calendar time, int none) {
        // hhmmss as one int on the 24-hour clock, so 14:05:09 gives 140509.
        return time == null ? none
                : time.get(Calendar.HOUR_OF_DAY) * 10000 + time.get(Calendar.MINUTE) * 100 + time.get(Calendar.SECOND);
    }

    /** The recurrence of a schedule as msdb's procedures take it. */
    private static String values(JobSchedule s) {
        // Missing start and end dates and times are sent as the fixed bounds passed as none.
        return ", @enabled=" + (s.isEnabled() ? 1 : 0) + ", @freq_type=" + s.getFrequencyType()
                + ", @freq_interval=" + s.getFrequencyInterval() + ", @freq_subday_type=" + s.getSubdayType()
                + ", @freq_subday_interval=" + s.getSubdayInterval()
                + ", @freq_relative_interval=" + s.getFrequencyRelativeInterval()
                + ", @freq_recurrence_factor=" + s.getRecurrenceFactor()
                + ", @active_start_date=" + date(s.getActiveStartDate(), 19900101)
                + ", @active_end_date=" + date(s.getActiveEndDate(), 99991231)
                + ", @active_start_time=" + time(s.getActiveStartTime(), 0)
                + ", @active_end_time=" + time(s.getActiveEndTime(), 235959) + ";";
    }

    private List buildScripts(String jobIdentifier, Set before) {
        List scripts = new ArrayList();
        for (Object object : edited) {
            JobSchedule s = (JobSchedule) object;
            // sp_add_jobschedule creates a schedule and attaches it in one call, so new schedules
            // are not attached again below; a new schedule left unticked gets no statement.
            if (s.getId() < 0 && attached.contains(s.getId())) {
                scripts.add("msdb.dbo.sp_add_jobschedule " + jobIdentifier + ", @name=" + literal(s.getName()) + values(s));
            } else if (s.getId() > 0) {
                scripts.add("msdb.dbo.sp_update_schedule @schedule_id=" + s.getId() + ", @new_name="
                        + literal(s.getName()) + values(s));
            }
        }
        for (Object id : attached) {
            // Only saved ids are attached here; negative ids were covered by sp_add_jobschedule
            // above.
            if ((Integer) id > 0 && !before.contains(id)) {
                scripts.add("msdb.dbo.sp_attach_schedule " + jobIdentifier + ", @schedule_id=" + id + ";");
            }
        }
        for (Object id : before) {
            // Ids attached at load time but unticked now are detached.
            if (!attached.contains(id)) {
                scripts.add("msdb.dbo.sp_detach_schedule " + jobIdentifier + ", @schedule_id=" + id + ";");
            }
        }
        return scripts;
    }

    /** The statements that give a new job its schedules. */
    public List getCreateScripts() {
        // For a new job nothing was attached before, so each ticked saved schedule is attached and
        // none detached; the job is given by name, not id, and must already be set.
        return buildScripts("@job_name=" + literal(job.getName()), new HashSet());
    }

    /** The statements that add, change, attach and detach the schedules changed. */
    public List getScripts() {
        // Without a job there is nothing to save.
        return job == null ? new ArrayList() : buildScripts("@job_id=N'" + job.getId() + "'", attachedIds);
    }

    public boolean isModified() {
        return !getScripts().isEmpty();
    }
}
