package com.talnerel.editor;

import java.util.List;

import javax.swing.JPanel;

/**
 * A tab of an object's editor that writes the statements of its changes: getScript() those that
 * change the object as read, getCreateScript() those that go with creating it.
 */
@SuppressWarnings({ "rawtypes", "serial" })
public abstract class AbstractPrivilegesPanel extends JPanel {

    public abstract List getScript() throws Exception;

    public List getCreateScript() throws Exception {
        return getScript();
    }

    /** Whether the tab holds changes: it writes statements, or its input is refused. */
    public boolean isModified() {
        try {
            return !getScript().isEmpty();
        } catch (Exception e) {
            return true;
        }
    }

    /** A keyword of the generated SQL, in upper case. */
    protected String keyword(String keyword) {
        return keyword.toUpperCase();
    }

    protected String terminator() {
        return ";";
    }
}
