package com.talnerel.schemacompare;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.codec.Messages;

/**
 * One compared object of a schema compare: its source and destination objects and the result,
 * 1 only in the source, 2 identical, 3 different, 4 only in the destination, with the text that
 * explains a difference and the definitions of both sides. A copy made by {@link #onSide} answers
 * "missing" and "only here" for the side whose results it is in (the reports and the sync script
 * read a side's results).
 */
public class SchemaObject implements Cloneable {

    public static final int SOURCE_ONLY = 1;
    public static final int IDENTICAL = 2;
    public static final int DIFFERENT = 3;
    public static final int DEST_ONLY = 4;

    protected int status;
    protected Object source;
    protected Object dest;
    protected String message;
    protected String targetName;
    protected String sourceText;
    protected String destText;
    protected boolean sourceSide;

    public SchemaObject(int status, Object source, Object dest, String message) {
        this.status = status;
        this.source = source;
        this.dest = dest;
        this.message = message;
    }

    public SchemaObject(int status, Object source, Object dest, String sourceText, String destText, String message) {
        this(status, source, dest, message);
        this.sourceText = sourceText;
        this.destText = destText;
    }

    /** This result as the source's side (true) or the destination's side sees it. */
    public SchemaObject onSide(boolean source) {
        try {
            SchemaObject copy = (SchemaObject) clone();
            copy.sourceSide = source;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The results of the list as one side sees them. */
    public static List onSide(List results, boolean source) {
        List copy = new ArrayList();
        for (Object result : results == null ? List.of() : results) {
            copy.add(((SchemaObject) result).onSide(source));
        }
        return copy;
    }

    /** The result seen from this side: 1 missing here, 2 identical, 3 different, 4 only here. */
    public int getResult() {
        return isOneSided() ? (isSourceOnly() == sourceSide ? 4 : 1) : status;
    }

    public boolean isSourceOnly() {
        return status == SOURCE_ONLY;
    }

    public boolean isDestOnly() {
        return status == DEST_ONLY;
    }

    public boolean isOneSided() {
        return isSourceOnly() || isDestOnly();
    }

    public boolean isUnpaired() {
        return isOneSided();
    }

    public boolean isMissing() {
        return getResult() == 1;
    }

    public boolean isPresentOnly() {
        return getResult() == 4;
    }

    public boolean isOnlyOnThisSide() {
        return isPresentOnly();
    }

    public boolean isIdentical() {
        return status == IDENTICAL;
    }

    public boolean isMatching() {
        return isIdentical();
    }

    /** The object on the source side, or null. */
    public Object getSourceObject() {
        return source;
    }

    /** The object on the destination side, or null. */
    public Object getDestObject() {
        return dest;
    }

    /** The name of the compared object. */
    public String getName() {
        return NameMatcher.nameOf(source != null ? source : dest);
    }

    @Override
    public String toString() {
        return getName();
    }

    /** The explanation of the result. */
    public String getDetailText() {
        return message == null ? "" : message;
    }

    public String getDifferences() {
        return getDetailText();
    }

    public String getDescription() {
        return isIdentical() ? Messages.getString("schemacompare_result_2") : getDetailText().trim();
    }

    /** The explanation, with the definitions of both sides when asked for and they differ. */
    public String describe(boolean ddl) {
        if (!ddl || isIdentical()) {
            return getDescription();
        }
        return getDescription() + "\n" + Messages.format("schemacompare_ddl_sides", getSourceText(), getDestText());
    }

    /** The definition on the source side ("" when it has none). */
    public String getSourceText() {
        return sourceText == null ? "" : sourceText;
    }

    public String getDestText() {
        return destText == null ? "" : destText;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public static int countMatching(List results) {
        int count = 0;
        for (Object result : results) {
            count += ((SchemaObject) result).isIdentical() ? 1 : 0;
        }
        return count;
    }

    public static boolean allMatching(List results) {
        return countMatching(results) == results.size();
    }

    public static boolean allIdentical(List results) {
        return allMatching(results);
    }

    /** The counts of the results: identical, different, missing on this side, only on this side. */
    public static String summarize(List results) {
        int[] counts = new int[5];
        for (Object result : results) {
            counts[((SchemaObject) result).getResult()]++;
        }
        return Messages.format("schemacompare_summary", counts[2], counts[3], counts[1], counts[4]);
    }
}
