package com.talnerel.ddl;

import com.talnerel.codec.StringUtils;
import com.talnerel.codec.TableDetails;
import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;

/**
 * Writes the storage clause of a table's CREATE statement: the tablespace it is in (the
 * catalog's attribute TBSPACE), when storage is asked for.
 */
public class TablePropertyWriter {

    private final SQLKeywordCase keywordCase;
    private final SQLIdentifierWrapper wrapper;
    private final boolean storage;
    private final String newline;

    /**
     * @param semicolon   not used here: the clause is inside the statement
     * @param quotes      names in double quotes
     * @param brackets    names in brackets
     * @param upper       keywords in upper case
     * @param unused      not used here
     * @param storage     whether the clause is written
     * @param permissions not used here: grants are written by the panel
     * @param newline     the line end
     */
    public TablePropertyWriter(boolean semicolon, boolean quotes, boolean brackets, boolean upper, boolean unused,
            boolean storage, boolean permissions, String newline) {
        this.keywordCase = upper ? SQLKeywordCase.UPPER : SQLKeywordCase.LOWER;
        this.wrapper = quotes ? SQLIdentifierWrapper.QUOTES : brackets ? SQLIdentifierWrapper.BRACKETS
                : SQLIdentifierWrapper.NONE;
        this.storage = storage;
        this.newline = newline;
    }

    public void appendProperties(StringBuilder buffer, TableDetails table) {
        String tablespace = table.getStringAttribute("TBSPACE");
        if (storage && !StringUtils.isEmpty(tablespace)) {
            buffer.append(newline).append(keywordCase.kw("IN ")).append(wrapper.id(tablespace));
        }
    }
}
