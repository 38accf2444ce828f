/*
 * Replacement of the qarks utility library (not served by any registry): only the members
 * that the program calls. The line comparison itself is java-diff-utils'.
 */
package com.qarks.util.files.diff;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;
import com.qarks.util.Cancellable;

public class Diff {

    /**
     * Compares two texts line by line (line ends aside) and marks each line of both sides
     * unchanged, modified, inserted (only on the right) or deleted (only on the left).
     * The comparison runs at once: the cancellable is not polled.
     */
    public static FileDiffResult diff(String left, String right, Cancellable cancellable, boolean ignoreLeadingSpaces) {
        List<FileLine> leftLines = split(left);
        List<FileLine> rightLines = split(right);
        BiPredicate<FileLine, FileLine> equal = ignoreLeadingSpaces
                ? (a, b) -> a.getContent().stripLeading().equals(b.getContent().stripLeading())
                : (a, b) -> a.getContent().equals(b.getContent());
        for (AbstractDelta<FileLine> delta : DiffUtils.diff(leftLines, rightLines, equal).getDeltas()) {
            List<FileLine> source = delta.getSource().getLines();
            List<FileLine> target = delta.getTarget().getLines();
            for (int i = 0; i < source.size(); i++) {
                source.get(i).setStatus(i < target.size() ? FileLine.MODIFIED : FileLine.DELETED);
            }
            for (int i = 0; i < target.size(); i++) {
                target.get(i).setStatus(i < source.size() ? FileLine.MODIFIED : FileLine.INSERTED);
            }
        }
        return new FileDiffResult(new ParsedFile(leftLines.toArray(new FileLine[0])),
                new ParsedFile(rightLines.toArray(new FileLine[0])));
    }

    /**
     * Pads both sides to the same length: a deleted line gets a filler across from it on the
     * right, an inserted line one on the left, so that row n of both sides belongs together.
     * A filler has the index -1 and the status of the line across from it.
     */
    public static FileDiffResult format(FileDiffResult result) {
        FileLine[] left = result.getLeftFile().getLines();
        FileLine[] right = result.getRightFile().getLines();
        List<FileLine> paddedLeft = new ArrayList<>();
        List<FileLine> paddedRight = new ArrayList<>();
        int i = 0;
        int j = 0;
        while (i < left.length || j < right.length) {
            if (i < left.length && (left[i].getStatus() == FileLine.DELETED || j == right.length)) {
                paddedLeft.add(left[i]);
                paddedRight.add(filler(left[i++]));
            } else if (j < right.length && (right[j].getStatus() == FileLine.INSERTED || i == left.length)) {
                paddedLeft.add(filler(right[j]));
                paddedRight.add(right[j++]);
            } else {
                paddedLeft.add(left[i++]);
                paddedRight.add(right[j++]);
            }
        }
        return new FileDiffResult(new ParsedFile(paddedLeft.toArray(new FileLine[0])),
                new ParsedFile(paddedRight.toArray(new FileLine[0])));
    }

    private static FileLine filler(FileLine across) {
        FileLine filler = new FileLine(-1, "", FileLine.EolType.IGNORE);
        filler.setStatus(across.getStatus());
        return filler;
    }

    private static List<FileLine> split(String text) {
        List<FileLine> lines = new ArrayList<>();
        int start = 0;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                FileLine.EolType eol = FileLine.EolType.LF;
                int next = i + 1;
                if (c == '\r') {
                    boolean crlf = next < text.length() && text.charAt(next) == '\n';
                    eol = crlf ? FileLine.EolType.CRLF : FileLine.EolType.CR;
                    next = crlf ? next + 1 : next;
                }
                lines.add(new FileLine(lines.size(), text.substring(start, i), eol));
                start = next;
                i = next;
            } else {
                i++;
            }
        }
        if (start < text.length()) {
            lines.add(new FileLine(lines.size(), text.substring(start), FileLine.EolType.NO_EOL));
        }
        return lines;
    }
}
