/*
 * Builds two copies of a table without a primary key, compares them with TableComparison and
 * checks the sync script that ScriptGenerator makes from that comparison. The first run puts every
 * change into the script as SQL. The second passes a loader folder, so the inserted row goes to a
 * data file instead.
 */
package com.talnerel.datacomp.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talnerel.TestConnections;
import com.talnerel.codec.FileUtils;
import com.talnerel.datacompare.ConnectionInfo;
import com.talnerel.datacompare.TableComparison;
import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.ServerConnection;

/**
 * The sync script of a table without a primary key, whose rows hold a NULL and a quote: every
 * column is the key, so changed rows are one missing and one extra row.
 */
class ScriptGeneratorTest {

    @TempDir
    File folder;

    @Test
    void keylessRowsAreDeletedAndInsertedOrLoaded() throws Exception {
        ServerConnection server = TestConnections.hsqldb("dc10_keyless");
        // Row 2 is the same on both sides. Row 1 differs only in B: the source holds a quote,
        // doubled inside the literal, and the destination holds NULL.
        for (String sql : new String[] {"CREATE SCHEMA S1", "CREATE SCHEMA S2", "CREATE TABLE S1.N (A INT, B VARCHAR(10))",
                "CREATE TABLE S2.N (A INT, B VARCHAR(10))", "INSERT INTO S1.N VALUES (1, 'O''Brien'), (2, 'x')",
                "INSERT INTO S2.N VALUES (1, NULL), (2, 'x')"}) {
            server.execute(null, sql);
        }
        Schema source = server.getSchema("S1");
        Schema destination = server.getSchema("S2");
        TableComparison comparison = new TableComparison(source.getTable("N"), destination.getTable("N"));
        // With no key, the changed row 1 counts as one missing row (1, O'Brien) and one extra row
        // (1, NULL), not as a mismatch; (2, x) is the single match.
        assertEquals(List.of(1, 0, 1, 1), List.of(comparison.getMatchCount(), comparison.getMismatchCount(),
                comparison.getMissingCount(), comparison.getExtraCount()));

        List<Object> results = new ArrayList<>();
        String script = generator(comparison, destination, null).generate("s", 500, results, ",");
        // The extra row is deleted by all of its columns, with IS NULL for B because = never
        // matches NULL; the missing row is then inserted with its quote doubled.
        assertEquals("DELETE FROM S2.N WHERE A = 1 AND B IS NULL;\nINSERT INTO S2.N (A, B) VALUES (1, 'O''Brien');\n",
                script);
        // The results list receives the name passed to generate, then a colon and a newline, then
        // the script.
        assertEquals(List.of("s:\n" + script), results);

        // With a loader folder the INSERT leaves the script, and the row is written to N.dat. Its
        // fields are joined by the separator passed to generate, the quote is not doubled, and the
        // line ends with the platform line separator.
        script = generator(comparison, destination, folder.getPath()).generate("s", 500, new ArrayList<>(), "|");
        assertEquals("DELETE FROM S2.N WHERE A = 1 AND B IS NULL;\n", script);
        assertEquals("1|O'Brien" + System.lineSeparator(), FileUtils.read(new File(folder, "N.dat")));
    }

    private static ScriptGenerator generator(TableComparison comparison, Schema destination, String loaderDir) {
        return new ScriptGenerator(List.of(comparison), SQLKeywordCase.UPPER, SQLIdentifierWrapper.NONE,
                SQLStatementSeparator.SEMICOLON, true, false, false, false, false, new ConnectionInfo(destination,
                        destination), false, false, false, false, true, loaderDir, false, true);
    }
}
