/*
 * Replacement of the old stand-alone NetBeans editor library (not served by any registry; the
 * current modules need the NetBeans platform): only the members that the program calls, over
 * javax.swing.text.
 */
package org.netbeans.editor;

/** A kind of token of a language. */
public interface TokenID {

    String getName();

    int getNumericID();
}
