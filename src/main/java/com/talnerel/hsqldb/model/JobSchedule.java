/*
 * Holds one schedule's fields for editing and listing; after construction, every field except id
 * is changed only through setters. Several accessor pairs read and write the same field:
 * subdayType, subdayInterval, recurrenceFactor, and the end-date test. A change made under one
 * name is therefore seen under the other. The weekday tests read frequencyInterval as a bit mask,
 * and getType builds a message key from frequencyType.
 */
package com.talnerel.hsqldb.model;

import com.talnerel.codec.Messages;

import java.util.Calendar;

/**
 * A SQL Server Agent schedule (a row of msdb's sysschedules): how often it recurs and when it is
 * active. The schedule editors and the job's schedule list share it; the msdb column names and the
 * editors' shorter names read the same fields.
 */
public class JobSchedule {
    private int id;
    private String name;
    /**
     * New schedules start enabled.
     */
    private boolean enabled = true;
    /**
     * Defaults to 1, so a new schedule's getType looks up the key ending in _1.
     */
    private int frequencyType = 1;
    /**
     * For weekly schedules this is the day mask read by isDay.
     */
    private int frequencyInterval;
    private int subdayType = 1;
    private int subdayInterval;
    private int relativeInterval;
    private int recurrenceFactor;
    /**
     * These four stay null until set; only activeEndDate is tested for null, by hasActiveEndDate.
     */
    private Calendar activeStartDate;
    private Calendar activeEndDate;
    private Calendar activeStartTime;
    private Calendar activeEndTime;

    /**
     * Takes only id and name; the recurrence and active-period fields keep their defaults until
     * set.
     */
    public JobSchedule(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The kind of recurrence as the schedule list shows it. */
    public String getType() {
        // For example, frequencyType 4 looks up "sqlserveragent_schedule_type_4"; the key is built
        // from any number, not only a known one.
        return Messages.getString("sqlserveragent_schedule_type_" + frequencyType);
    }

    public int getFrequencyType() {
        return frequencyType;
    }

    public void setFrequencyType(int frequencyType) {
        this.frequencyType = frequencyType;
    }

    public int getFrequencyInterval() {
        return frequencyInterval;
    }

    public void setFrequencyInterval(int frequencyInterval) {
        this.frequencyInterval = frequencyInterval;
    }

    public int getSubdayType() {
        return subdayType;
    }

    public void setSubdayType(int subdayType) {
        this.subdayType = subdayType;
    }

    /**
     * Reads the same field as getSubdayType.
     */
    public int getFrequencySubdayType() {
        return subdayType;
    }

    /**
     * Writes the same field as setSubdayType.
     */
    public void setFrequencySubdayType(int subdayType) {
        this.subdayType = subdayType;
    }

    public int getSubdayInterval() {
        return subdayInterval;
    }

    public void setSubdayInterval(int subdayInterval) {
        this.subdayInterval = subdayInterval;
    }

    /**
     * Reads the same field as getSubdayInterval.
     */
    public int getFrequencySubdayInterval() {
        return subdayInterval;
    }

    public void setFrequencySubdayInterval(int subdayInterval) {
        this.subdayInterval = subdayInterval;
    }

    public int getFrequencyRelativeInterval() {
        return relativeInterval;
    }

    public void setFrequencyRelativeInterval(int relativeInterval) {
        this.relativeInterval = relativeInterval;
    }

    public int getRecurrenceFactor() {
        return recurrenceFactor;
    }

    public void setRecurrenceFactor(int recurrenceFactor) {
        this.recurrenceFactor = recurrenceFactor;
    }

    /**
     * Reads the same field as getRecurrenceFactor.
     */
    public int getFrequencyRecurrenceFactor() {
        return recurrenceFactor;
    }

    public void setFrequencyRecurrenceFactor(int recurrenceFactor) {
        this.recurrenceFactor = recurrenceFactor;
    }

    public Calendar getActiveStartDate() {
        return activeStartDate;
    }

    public void setActiveStartDate(Calendar activeStartDate) {
        this.activeStartDate = activeStartDate;
    }

    public Calendar getActiveEndDate() {
        return activeEndDate;
    }

    public void setActiveEndDate(Calendar activeEndDate) {
        this.activeEndDate = activeEndDate;
    }

    public boolean hasActiveEndDate() {
        return activeEndDate != null;
    }

    /**
     * Answers from activeEndDate, like hasActiveEndDate.
     */
    public boolean hasEndDate() {
        return hasActiveEndDate();
    }

    public Calendar getActiveStartTime() {
        return activeStartTime;
    }

    public void setActiveStartTime(Calendar activeStartTime) {
        this.activeStartTime = activeStartTime;
    }

    public Calendar getActiveEndTime() {
        return activeEndTime;
    }

    public void setActiveEndTime(Calendar activeEndTime) {
        this.activeEndTime = activeEndTime;
    }

    /** Weekly schedules keep their days as a mask in the interval: Sunday 1, Monday 2 ... Saturday 64. */
    private boolean isDay(int bit) {
        // For example, an interval of 42 is 2 + 8 + 32, so isMonday, isWednesday and isFriday are
        // true and the other days false.
        return (frequencyInterval & bit) != 0;
    }

    public boolean isSunday() {
        return isDay(1);
    }

    public boolean isMonday() {
        return isDay(2);
    }

    public boolean isTuesday() {
        return isDay(4);
    }

    public boolean isWednesday() {
        return isDay(8);
    }

    public boolean isThursday() {
        return isDay(16);
    }

    public boolean isFriday() {
        return isDay(32);
    }

    public boolean isSaturday() {
        return isDay(64);
    }

    @Override
    public String toString() {
        // The schedule list shows the schedule by its name; a null name gives null.
        return name;
    }
}
