/*
 * Holds one SQL Server Agent operator as plain state. The id and server are fixed at construction,
 * while the other twelve fields are written only through set, which the constructor calls and
 * which package code may call again to overwrite them all together. refresh hands this instance to
 * the server's agent, and the getters return whatever set last stored, unchecked.
 */
package com.talnerel.hsqldb;

/**
 * A SQL Server Agent operator (a row of msdb's sysoperators): whom to notify and when a pager
 * reaches them (days as a mask, Sunday 1 ... Saturday 64; times as hhmmss).
 */
public class OperatorModel {
    private final int id;
    private final ServerConnection server;
    private String name;
    private String email;
    private boolean enabled;
    private String pager;
    private String netSend;
    /**
     * Bit mask of the days the pager is reached: Monday and Friday give 2 + 32 = 34, and every day
     * gives 127.
     */
    private int pagerDays;
    /**
     * Times are hhmmss packed in an int, so 08:30:00 is 83000 and the leading zero is lost.
     */
    private int weekdayStart;
    private int weekdayEnd;
    private int saturdayStart;
    private int saturdayEnd;
    private int sundayStart;
    private int sundayEnd;

    public OperatorModel(int id, ServerConnection server, String name, String email, boolean enabled, String pager,
            String netSend, int pagerDays, int weekdayStart, int weekdayEnd, int saturdayStart, int saturdayEnd,
            int sundayStart, int sundayEnd) {
        this.id = id;
        this.server = server;
        set(name, email, enabled, pager, netSend, pagerDays, weekdayStart, weekdayEnd, saturdayStart, saturdayEnd,
                sundayStart, sundayEnd);
    }

    /**
     * Package-private so only package code can overwrite the state, and it replaces every mutable
     * field at once so no mix of old and new values remains; id and server cannot change.
     */
    void set(String name, String email, boolean enabled, String pager, String netSend, int pagerDays,
            int weekdayStart, int weekdayEnd, int saturdayStart, int saturdayEnd, int sundayStart, int sundayEnd) {
        this.name = name;
        this.email = email;
        this.enabled = enabled;
        this.pager = pager;
        this.netSend = netSend;
        this.pagerDays = pagerDays;
        this.weekdayStart = weekdayStart;
        this.weekdayEnd = weekdayEnd;
        this.saturdayStart = saturdayStart;
        this.saturdayEnd = saturdayEnd;
        this.sundayStart = sundayStart;
        this.sundayEnd = sundayEnd;
    }

    /** Reads the operator again from msdb. */
    public void refresh() throws Exception {
        // The agent receives this same object, so updated values reach callers already holding it.
        server.getAgent().refresh(this);
    }

    public int getId() {
        return id;
    }

    public ServerConnection getServer() {
        return server;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getPager() {
        return pager;
    }

    public String getNetSend() {
        return netSend;
    }

    public int getPagerDays() {
        return pagerDays;
    }

    public int getWeekdayStart() {
        return weekdayStart;
    }

    public int getWeekdayEnd() {
        return weekdayEnd;
    }

    public int getSaturdayStart() {
        return saturdayStart;
    }

    public int getSaturdayEnd() {
        return saturdayEnd;
    }

    public int getSundayStart() {
        return sundayStart;
    }

    public int getSundayEnd() {
        return sundayEnd;
    }

    @Override
    public String toString() {
        // Returns the name alone, which is null if set stored null.
        return name;
    }
}
