/*
 * Replacement of the old stand-alone NetBeans editor library (not served by any registry; the
 * current modules need the NetBeans platform): only the members that the program calls, over
 * javax.swing.text.
 */
package org.netbeans.editor;

import java.util.ArrayList;
import java.util.List;

/** The editor settings: here only the list of initializers that the program registers. */
public class Settings {

    /** Sets up editor settings. */
    public interface Initializer {
    }

    private static final List<Initializer> INITIALIZERS = new ArrayList<>();

    public static synchronized void addInitializer(Initializer initializer, int priority) {
        INITIALIZERS.add(initializer);
    }

    /** Forgets settings that were worked out, so that they are worked out again. */
    public static synchronized void reset() {
    }
}
