/*
 * Replacement of the qarks utility library (not served by any registry): only the members
 * that the program calls. One line of a compared file.
 */
package com.qarks.util.files.diff;

public class FileLine {

    public enum EolType {
        IGNORE, NO_EOL, CR, LF, CRLF
    }

    public static final int UNCHANGED = 1;
    public static final int MODIFIED = 3;
    public static final int INSERTED = 4;
    public static final int DELETED = 5;

    private final int index;
    private final String content;
    private final EolType eolType;
    private int status = UNCHANGED;

    /**
     * @param index the line's place in its file, from 0; -1 for a filler that stands
     *              across from a line of the other file
     */
    public FileLine(int index, String content, EolType eolType) {
        this.index = index;
        this.content = content;
        this.eolType = eolType;
    }

    public int getIndex() {
        return index;
    }

    public String getContent() {
        return content;
    }

    public EolType getEolType() {
        return eolType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return content;
    }
}
