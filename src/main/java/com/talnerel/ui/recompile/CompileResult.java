/*
 * Pairs a database object with the result of compiling it, holding either a CompileOutcome or the
 * Exception that compilation threw. Whichever constructor is used leaves the other field null.
 * Results order by their objects, through the object's own compareTo.
 */
package com.talnerel.ui.recompile;

import com.talnerel.hsqldb.CompileOutcome;
import com.talnerel.hsqldb.DatabaseObject;

public class CompileResult implements Comparable
{
    private DatabaseObject object;
    private CompileOutcome result = null;
    private Exception error = null;
    
    public CompileResult(DatabaseObject object, CompileOutcome result) {
        this.object = object;
        this.result = result;
    }

    public CompileResult(DatabaseObject object, Exception error) {
        this.error = error;
        this.object = object;
    }

    public Exception getError() {
        return error;
    }

    public DatabaseObject getObject() {
        return object;
    }

    public CompileOutcome getResult() {
        return result;
    }


    public int compareObjects(CompileResult object) {
        return this.object.compareTo(object.object);
    }

    /**
     * The argument is cast without a check, so comparing with anything other than a CompileResult
     * throws ClassCastException.
     */
    public int compareTo(Object arg0) {
        return compareObjects((CompileResult)arg0);
    }
    
}
