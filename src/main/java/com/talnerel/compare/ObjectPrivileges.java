/*
 * Holds a tri-state selection for each of fourteen privileges on one schema-qualified object and
 * renders them as comma-separated text. getPrivilegeList names every privilege whose state is not
 * DESELECTED, while toString also appends WITH GRANT OPTION unless the state is INDETERMINATE.
 * Both walk the privileges in the same fixed order through two static helpers that build into a
 * shared StringBuilder. Every privilege starts DESELECTED, so a freshly built object renders as an
 * empty string in both forms until its setters are called.
 */
package com.talnerel.compare;

import com.talnerel.codec.SelectionState;

public class ObjectPrivileges
{
    public String schema;

    public String name;

    /**
     * Each privilege defaults to DESELECTED, which both list methods skip, so only privileges set
     * to another state are ever rendered.
     */
    private SelectionState selectPrivilege = SelectionState.DESELECTED;

    private SelectionState insertPrivilege = SelectionState.DESELECTED;

    private SelectionState updatePrivilege = SelectionState.DESELECTED;

    private SelectionState deletePrivilege = SelectionState.DESELECTED;

    private SelectionState referencesPrivilege = SelectionState.DESELECTED;

    private SelectionState alterPrivilege = SelectionState.DESELECTED;

    private SelectionState executePrivilege = SelectionState.DESELECTED;

    private SelectionState indexPrivilege = SelectionState.DESELECTED;

    private SelectionState debugPrivilege = SelectionState.DESELECTED;

    private SelectionState flashbackPrivilege = SelectionState.DESELECTED;

    private SelectionState queryRewritePrivilege = SelectionState.DESELECTED;

    private SelectionState onCommitRefreshPrivilege = SelectionState.DESELECTED;

    private SelectionState readPrivilege = SelectionState.DESELECTED;

    private SelectionState writePrivilege = SelectionState.DESELECTED;

    public ObjectPrivileges(String schemaName, String objectName)
    {
        this.schema = schemaName;
        this.name = objectName;
    }

    public String getSchema()
    {
        return schema;
    }

    public String getName()
    {
        return name;
    }

    public String getQualifiedName()
    {
        // Plain concatenation, so schema HR and name EMP give HR.EMP, and a null part shows up as
        // the text null.
        return schema + '.' + name;
    }

    /**
     * Lists privilege names without grant details; for example, SELECT and DELETE in any
     * non-deselected state give "SELECT, DELETE".
     */
    public String getPrivilegeList()
    {
        StringBuilder builder = new StringBuilder();

        // Order here fixes the output order (ALTER first, WRITE last) and matches toString, so
        // both renderings list privileges in the same sequence.
        appendPrivilege(alterPrivilege, builder, "ALTER");
        appendPrivilege(updatePrivilege, builder, "UPDATE");
        appendPrivilege(selectPrivilege, builder, "SELECT");
        appendPrivilege(insertPrivilege, builder, "INSERT");
        appendPrivilege(deletePrivilege, builder, "DELETE");
        appendPrivilege(referencesPrivilege, builder, "REFERENCES");
        appendPrivilege(executePrivilege, builder, "EXECUTE");
        appendPrivilege(indexPrivilege, builder, "INDEX");
        appendPrivilege(debugPrivilege, builder, "DEBUG");
        appendPrivilege(flashbackPrivilege, builder, "FLASHBACK");
        appendPrivilege(queryRewritePrivilege, builder, "QUERY REWRITE");
        appendPrivilege(onCommitRefreshPrivilege, builder, "ON COMMIT REFRESH");
        appendPrivilege(readPrivilege, builder, "READ");
        appendPrivilege(writePrivilege, builder, "WRITE");

        return builder.toString();
    }

    /**
     * Same walk as getPrivilegeList but adds grant details; for example, UPDATE as INDETERMINATE
     * and SELECT in another non-deselected state give "UPDATE, SELECT WITH GRANT OPTION".
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        appendGrantablePrivilege(alterPrivilege, builder, "ALTER");
        appendGrantablePrivilege(updatePrivilege, builder, "UPDATE");
        appendGrantablePrivilege(selectPrivilege, builder, "SELECT");
        appendGrantablePrivilege(insertPrivilege, builder, "INSERT");
        appendGrantablePrivilege(deletePrivilege, builder, "DELETE");
        appendGrantablePrivilege(referencesPrivilege, builder, "REFERENCES");
        appendGrantablePrivilege(executePrivilege, builder, "EXECUTE");
        appendGrantablePrivilege(indexPrivilege, builder, "INDEX");
        appendGrantablePrivilege(debugPrivilege, builder, "DEBUG");
        appendGrantablePrivilege(flashbackPrivilege, builder, "FLASHBACK");
        appendGrantablePrivilege(queryRewritePrivilege, builder, "QUERY REWRITE");
        appendGrantablePrivilege(onCommitRefreshPrivilege, builder, "ON COMMIT REFRESH");
        appendGrantablePrivilege(readPrivilege, builder, "READ");
        appendGrantablePrivilege(writePrivilege, builder, "WRITE");

        return builder.toString();
    }

    /**
     * Appends name to builder unless state is DESELECTED; the comma separator is added only when
     * the builder already holds text, so a builder passed in non-empty gets a leading ", " before
     * the first name.
     */
    public static void appendPrivilege(SelectionState state, StringBuilder builder, String name)
    {
        // Calling equals on the constant means a null state is never DESELECTED, so it is appended
        // rather than skipped.
        if (SelectionState.DESELECTED.equals(state))
        {
            return;
        }

        if (builder.length() > 0)
        {
            builder.append(", ");
        }

        builder.append(name);
    }

    /**
     * Works like appendPrivilege, with the same skip and separator rules, but also marks the grant
     * option.
     */
    public static void appendGrantablePrivilege(SelectionState state, StringBuilder builder, String name)
    {
        if (SelectionState.DESELECTED.equals(state))
        {
            return;
        }

        if (builder.length() > 0)
        {
            builder.append(", ");
        }

        // INDETERMINATE gives the bare name; every other non-deselected state, null included, gets
        // the suffix.
        if (SelectionState.INDETERMINATE.equals(state))
        {
            builder.append(name);
        }
        else
        {
            builder.append(name).append(" WITH GRANT OPTION");
        }
    }

    public SelectionState getExecute()
    {
        return this.executePrivilege;
    }

    public void setExecute(SelectionState value)
    {
        this.executePrivilege = value;
    }

    public SelectionState getSelect()
    {
        return this.selectPrivilege;
    }

    public void setSelect(SelectionState value)
    {
        this.selectPrivilege = value;
    }

    public SelectionState getInsert()
    {
        return this.insertPrivilege;
    }

    public void setInsert(SelectionState value)
    {
        this.insertPrivilege = value;
    }

    public SelectionState getUpdate()
    {
        return this.updatePrivilege;
    }

    public void setUpdate(SelectionState value)
    {
        this.updatePrivilege = value;
    }

    public SelectionState getDelete()
    {
        return this.deletePrivilege;
    }

    public void setDelete(SelectionState value)
    {
        this.deletePrivilege = value;
    }

    public SelectionState getReferences()
    {
        return this.referencesPrivilege;
    }

    public void setReferences(SelectionState value)
    {
        this.referencesPrivilege = value;
    }

    public SelectionState getAlter()
    {
        return this.alterPrivilege;
    }

    public void setAlter(SelectionState value)
    {
        this.alterPrivilege = value;
    }

    public SelectionState getIndex()
    {
        return this.indexPrivilege;
    }

    public void setIndex(SelectionState value)
    {
        this.indexPrivilege = value;
    }

    public SelectionState getDebug()
    {
        return this.debugPrivilege;
    }

    public void setDebug(SelectionState value)
    {
        this.debugPrivilege = value;
    }

    public SelectionState getFlashback()
    {
        return this.flashbackPrivilege;
    }

    public void setFlashback(SelectionState value)
    {
        this.flashbackPrivilege = value;
    }

    public SelectionState getQueryRewrite()
    {
        return this.queryRewritePrivilege;
    }

    public void setQueryRewrite(SelectionState value)
    {
        this.queryRewritePrivilege = value;
    }

    public SelectionState getOnCommitRefresh()
    {
        return this.onCommitRefreshPrivilege;
    }

    public void setOnCommitRefresh(SelectionState value)
    {
        this.onCommitRefreshPrivilege = value;
    }

    public void setRead(SelectionState value)
    {
        readPrivilege = value;
    }

    public void setWrite(SelectionState value)
    {
        writePrivilege = value;
    }
}
