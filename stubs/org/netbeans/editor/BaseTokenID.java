/*
 * Replacement of the old stand-alone NetBeans editor library (not served by any registry; the
 * current modules need the NetBeans platform): only the members that the program calls, over
 * javax.swing.text.
 */
package org.netbeans.editor;

/** A kind of token with a name and a number. */
public class BaseTokenID implements TokenID {

    private final String name;
    private final int numericID;

    public BaseTokenID(String name, int numericID) {
        this.name = name;
        this.numericID = numericID;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getNumericID() {
        return numericID;
    }

    @Override
    public String toString() {
        return name;
    }
}
