/*
 * Replacement of the qarks utility library (not served by any registry): only the members
 * that the program calls. The two sides of a comparison.
 */
package com.qarks.util.files.diff;

public class FileDiffResult {

    private final ParsedFile leftFile;
    private final ParsedFile rightFile;

    public FileDiffResult(ParsedFile leftFile, ParsedFile rightFile) {
        this.leftFile = leftFile;
        this.rightFile = rightFile;
    }

    public ParsedFile getLeftFile() {
        return leftFile;
    }

    public ParsedFile getRightFile() {
        return rightFile;
    }
}
