/*
 * Replacement of the qarks utility library (not served by any registry): only the members
 * that the program calls. A long task that can be stopped.
 */
package com.qarks.util;

public interface Cancellable {

    boolean isCancelled();

    void cancel();
}
