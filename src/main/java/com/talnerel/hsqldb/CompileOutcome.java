package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What compiling a routine gave: when it ran and the errors found, each at its place.
 */
public class CompileOutcome {

    private final Date startTime;
    private final Date endTime;
    private final List<SourceLocation> errors = new ArrayList<>();

    public CompileOutcome(Date startTime, Date endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void addError(SourceLocation error) {
        errors.add(error);
    }

    public List<SourceLocation> getErrors() {
        return errors;
    }

    public boolean isError() {
        return !errors.isEmpty();
    }

    /** Whether the server warned; it is not told apart here. */
    public boolean isWarning() {
        return false;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }
}
