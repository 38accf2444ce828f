package com.talnerel.codec;

/**
 * Hears how a long task goes; each call answers whether the task may go on.
 */
public interface ProgressMonitor {

	boolean setStatusMessage(String message);

	boolean setProgressMessage(int percent, String message);

	/** One more of the total items is done; answers whether the task is to stop. */
	default boolean update(int total, String message) {
		return !setStatusMessage(message);
	}
}
