/*
 * Replacement of the qarks utility library (not served by any registry): only the members
 * that the program calls. The lines of one compared text.
 */
package com.qarks.util.files.diff;

public class ParsedFile {

    private final FileLine[] lines;

    public ParsedFile(FileLine[] lines) {
        this.lines = lines;
    }

    public FileLine[] getLines() {
        return lines;
    }
}
