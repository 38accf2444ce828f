/*
 * Holds one Agent job step and supports editing through a copy. copy gives a detached duplicate,
 * the editor changes it through the setters, and copyFrom writes the result back into the
 * original. Several getters and setters are aliases of one field, such as getOnFailAction and
 * getOnFailureAction, so either name sees the same value. Equality compares every field except the
 * owning job, while the hash uses only the step id and name.
 */
package com.talnerel.hsqldb;

import com.talnerel.enums.JobStepAction;
import com.talnerel.hsqldb.jobs.StepType;
import com.talnerel.hsqldb.model.Subsystem;

import java.util.Objects;

/**
 * A step of a SQL Server Agent job (a row of msdb's sysjobsteps). The step editors and the step
 * script know some values under two names; each pair reads and writes one field.
 */
public class JobStep {
    /**
     * Final and never replaced by copyFrom, so a step stays under the job it was built with.
     */
    private final Job job;
    private int stepId;
    private String name;
    /**
     * Typed as StepType even though the constructor takes a Subsystem; setStepType can put in any
     * StepType.
     */
    private StepType subsystem;
    private JobStepAction onSuccessAction;
    private JobStepAction onFailAction;
    private String command;
    private int onSuccessStepId;
    private int onFailStepId;
    private String serverName;
    private String databaseName;
    private String outputFileName;
    private int retryAttempts;
    private int retryInterval;
    /**
     * Passed through as a plain integer; nothing here interprets its bits.
     */
    private int flags;
    private String databaseUserName;
    private int cmdExecSuccessCode;

    public JobStep(Job job, int stepId, String name, Subsystem subsystem, JobStepAction onSuccessAction,
            JobStepAction onFailAction, String command, int onSuccessStepId, int onFailStepId, String serverName,
            String databaseName, String outputFileName, int retryAttempts, int retryInterval, int flags,
            String databaseUserName, int cmdExecSuccessCode) {
        this.job = job;
        this.stepId = stepId;
        this.name = name;
        this.subsystem = subsystem;
        this.onSuccessAction = onSuccessAction;
        this.onFailAction = onFailAction;
        this.command = command;
        this.onSuccessStepId = onSuccessStepId;
        this.onFailStepId = onFailStepId;
        this.serverName = serverName;
        this.databaseName = databaseName;
        this.outputFileName = outputFileName;
        this.retryAttempts = retryAttempts;
        this.retryInterval = retryInterval;
        this.flags = flags;
        this.databaseUserName = databaseUserName;
        this.cmdExecSuccessCode = cmdExecSuccessCode;
    }

    /** A copy to edit, so that the original stays as it was read. */
    public JobStep copy() {
        // The constructor accepts only a Subsystem, so null goes in here and the field is set
        // directly afterwards. That way a StepType that is not a Subsystem carries over unchanged.
        JobStep copy = new JobStep(job, stepId, name, null, onSuccessAction, onFailAction, command, onSuccessStepId,
                onFailStepId, serverName, databaseName, outputFileName, retryAttempts, retryInterval, flags,
                databaseUserName, cmdExecSuccessCode);
        copy.subsystem = subsystem;
        return copy;
    }

    /** Takes over the values of an edited copy. */
    public void copyFrom(JobStep other) {
        // Copies every field except job. The step id is included, so renumbering done on the copy
        // reaches the original.
        stepId = other.stepId;
        name = other.name;
        subsystem = other.subsystem;
        onSuccessAction = other.onSuccessAction;
        onFailAction = other.onFailAction;
        command = other.command;
        onSuccessStepId = other.onSuccessStepId;
        onFailStepId = other.onFailStepId;
        serverName = other.serverName;
        databaseName = other.databaseName;
        outputFileName = other.outputFileName;
        retryAttempts = other.retryAttempts;
        retryInterval = other.retryInterval;
        flags = other.flags;
        databaseUserName = other.databaseUserName;
        cmdExecSuccessCode = other.cmdExecSuccessCode;
    }

    public Job getJob() {
        return job;
    }

    public int getStepId() {
        return stepId;
    }

    /**
     * Changes only this step's own id; the onSuccessStepId and onFailStepId of other steps that
     * point at it stay as they were.
     */
    public void setStepId(int stepId) {
        this.stepId = stepId;
    }

    /**
     * getId, getNumber and getStepId all return the step id.
     */
    public int getId() {
        return stepId;
    }

    public int getNumber() {
        return stepId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * getStepType and getType both return the raw field, which may be any StepType.
     */
    public StepType getStepType() {
        return subsystem;
    }

    public StepType getType() {
        return subsystem;
    }

    public Subsystem getSubsystem() {
        // Returns the field when it already is a Subsystem; any other StepType is wrapped in a new
        // Subsystem of the same name, so each such call builds a fresh object. The field must not
        // be null here, because its name is read.
        return subsystem instanceof Subsystem ? (Subsystem) subsystem : new Subsystem(subsystem.getName());
    }

    public void setStepType(StepType type) {
        this.subsystem = type;
    }

    public JobStepAction getOnSuccessAction() {
        return onSuccessAction;
    }

    public void setOnSuccessAction(JobStepAction action) {
        this.onSuccessAction = action;
    }

    public int getOnSuccessStepId() {
        return onSuccessStepId;
    }

    public void setOnSuccessStepId(int stepId) {
        this.onSuccessStepId = stepId;
    }

    public JobStepAction getOnFailAction() {
        return onFailAction;
    }

    public JobStepAction getOnFailureAction() {
        return onFailAction;
    }

    public void setOnFailureAction(JobStepAction action) {
        this.onFailAction = action;
    }

    public int getOnFailStepId() {
        return onFailStepId;
    }

    public int getOnFailureStepId() {
        return onFailStepId;
    }

    public void setOnFailureStepId(int stepId) {
        this.onFailStepId = stepId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServer() {
        return serverName;
    }

    public void setServer(String serverName) {
        this.serverName = serverName;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getDatabase() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    /**
     * setDatabase and setDatabaseName write the same field, as do setOutputFile and
     * setOutputFileName.
     */
    public void setDatabase(String databaseName) {
        this.databaseName = databaseName;
    }

    public String getOutputFileName() {
        return outputFileName;
    }

    public String getOutputFile() {
        return outputFileName;
    }

    public void setOutputFileName(String outputFileName) {
        this.outputFileName = outputFileName;
    }

    public void setOutputFile(String outputFileName) {
        this.outputFileName = outputFileName;
    }

    public int getRetryAttempts() {
        return retryAttempts;
    }

    public void setRetryAttempts(int retryAttempts) {
        this.retryAttempts = retryAttempts;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getCmdExecSuccessCode() {
        return cmdExecSuccessCode;
    }

    public int getSuccessExitCode() {
        return cmdExecSuccessCode;
    }

    /**
     * Writes the same field that getCmdExecSuccessCode and getSuccessExitCode read.
     */
    public void setSuccessExitCode(int code) {
        this.cmdExecSuccessCode = code;
    }

    @Override
    public boolean equals(Object object) {
        // Any object that is not a JobStep, including null, is unequal.
        if (!(object instanceof JobStep)) {
            return false;
        }
        JobStep o = (JobStep) object;
        // Actions are compared with ==, and every other object field with Objects.equals, so two
        // null names still match.
        return stepId == o.stepId && Objects.equals(name, o.name) && Objects.equals(subsystem, o.subsystem)
                && onSuccessAction == o.onSuccessAction && onFailAction == o.onFailAction
                && Objects.equals(command, o.command) && onSuccessStepId == o.onSuccessStepId
                && onFailStepId == o.onFailStepId && Objects.equals(serverName, o.serverName)
                && Objects.equals(databaseName, o.databaseName) && Objects.equals(outputFileName, o.outputFileName)
                && retryAttempts == o.retryAttempts && retryInterval == o.retryInterval && flags == o.flags
                && Objects.equals(databaseUserName, o.databaseUserName) && cmdExecSuccessCode == o.cmdExecSuccessCode;
    }

    @Override
    public int hashCode() {
        // stepId and name are both part of equals, so equal steps always hash alike; steps that
        // differ only in their command share a hash.
        return Objects.hash(stepId, name);
    }

    @Override
    public String toString() {
        // Step 3 named "Backup" shows as "3: Backup".
        return stepId + ": " + name;
    }
}
