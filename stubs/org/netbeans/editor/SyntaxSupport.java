/*
 * Replacement of the old stand-alone NetBeans editor library (not served by any registry; the
 * current modules need the NetBeans platform): only the members that the program calls, over
 * javax.swing.text.
 */
package org.netbeans.editor;

/** What a document knows of its language; subclasses add to it. */
public class SyntaxSupport {

    public SyntaxSupport(BaseDocument document) {
    }

    /** This support as the given class, or null when it is not one. */
    public SyntaxSupport get(Class syntaxSupportClass) {
        return syntaxSupportClass.isInstance(this) ? this : null;
    }
}
