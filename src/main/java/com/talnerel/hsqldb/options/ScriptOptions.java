package com.talnerel.hsqldb.options;

import com.talnerel.hsqldb.objects.ObjectDetails;

/**
 * A table's comment with where and when it was made (tablespace, percent free, creation time),
 * as a DB2 catalog tells them; also the new values the table editor hands to the statement
 * builder.
 */
public class ScriptOptions extends ObjectDetails {

    private String pctFree = "";
    private String tablespace = "";
    private String created = "";

    public String getPctFree() {
        return pctFree;
    }

    public void setPctFree(String pctFree) {
        this.pctFree = pctFree;
    }

    public String getTablespace() {
        return tablespace;
    }

    public void setTablespace(String tablespace) {
        this.tablespace = tablespace;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
