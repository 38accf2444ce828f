package com.talnerel.hsqldb.model;

import com.talnerel.hsqldb.jobs.StepType;

/**
 * A subsystem of SQL Server Agent (msdb's syssubsystems): the step type under the name the step
 * scripts use.
 */
public class Subsystem extends StepType {

    public Subsystem(String name) {
        super(name);
    }
}
