package com.talnerel.codec;

/**
 * Hears how a long task goes; each call answers whether the task may go on.
 */
public interface ProgressMonitor {

    boolean setStatusMessage(String message);

    boolean setProgressMessage(int percent, String message);
}
