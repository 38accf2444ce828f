package com.talnerel.permissions;

import java.util.List;

/**
 * The privilege tab of a user whose rows are objects: its script is that of its changed rows.
 */
@SuppressWarnings({ "rawtypes", "serial" })
public abstract class AbstractPrivilegesPanel extends com.talnerel.editor.AbstractPrivilegesPanel {

    /** The rows of every tab, as edited. */
    public abstract List getAllRows() throws Exception;

    public abstract List getScripts() throws Exception;

    @Override
    public List getScript() throws Exception {
        return getScripts();
    }
}
