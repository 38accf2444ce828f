package com.talnerel.hsqldb.objects;

/**
 * A table's details with when it was created and how many rows it has (SQL Server).
 */
public class DbObjectOptions extends ObjectDetails {

    private String created = "";
    private String rowCount = "";

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getRowCount() {
        return rowCount;
    }

    public void setRowCount(String rowCount) {
        this.rowCount = rowCount;
    }
}
