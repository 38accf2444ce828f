/*
 * Replacement of the old stand-alone NetBeans editor library (not served by any registry; the
 * current modules need the NetBeans platform): only the members that the program calls, over
 * javax.swing.text.
 */
package org.netbeans.editor;

/** The settings of the basic editor. */
public class BaseSettingsInitializer implements Settings.Initializer {
}
