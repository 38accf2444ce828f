/*
 * Replacement of the old stand-alone NetBeans editor library (not served by any registry; the
 * current modules need the NetBeans platform): only the members that the program calls, over
 * javax.swing.text.
 */
package org.netbeans.editor;

/** The editor settings: here only the registration of initializers, which this editor does without. */
public class Settings {

    /** Sets up editor settings. */
    public interface Initializer {
    }

    public static synchronized void addInitializer(Initializer initializer, int priority) {
    }

    /** Forgets settings that were worked out, so that they are worked out again. */
    public static synchronized void reset() {
    }
}
