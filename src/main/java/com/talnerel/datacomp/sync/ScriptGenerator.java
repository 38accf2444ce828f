package com.talnerel.datacomp.sync;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.talnerel.codec.FileUtils;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.compare.ConnectionInfo;
import com.talnerel.datacompare.ComparisonRow;
import com.talnerel.datacompare.TableComparison;
import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;
import com.talnerel.hsqldb.DataRecord;
import com.talnerel.hsqldb.Table;

/**
 * Writes the statements that make the destination's rows equal to the source's: INSERT for the
 * missing rows, UPDATE for the different ones and (when dropping) DELETE for the extra ones.
 * With a loader folder, the missing rows go to a delimited file per table instead of INSERTs.
 * A script file is written in the encoding of the sync file settings. Unless it only scripts, it
 * runs the statements on the destination.
 */
public class ScriptGenerator {

	private final List items;
	private final SQLKeywordCase keywordCase;
	private final SQLIdentifierWrapper wrapper;
	private final SQLStatementSeparator separator;
	private final boolean drop;
	private final boolean transactions;
	private final ConnectionInfo connectionInfo;
	private final boolean comments;
	private final boolean scriptOnly;
	private final String loaderDir;
	private final boolean saveToFile;
	private final boolean includeData;
	private final List<String> statements = new ArrayList<>();

	public ScriptGenerator(List items, SQLKeywordCase keywordCase, SQLIdentifierWrapper wrapper,
			SQLStatementSeparator separator, boolean drop, boolean transactions, boolean indexes, boolean users,
			boolean constraints, ConnectionInfo connectionInfo, boolean comments, boolean fks, boolean triggers,
			boolean permissions, boolean scriptOnly, String loaderDir, boolean saveToFile, boolean includeData) {
		this.items = items;
		this.keywordCase = keywordCase;
		this.wrapper = wrapper;
		this.separator = separator;
		this.drop = drop;
		this.transactions = transactions;
		this.connectionInfo = connectionInfo;
		this.comments = comments;
		this.scriptOnly = scriptOnly;
		this.loaderDir = loaderDir;
		this.saveToFile = saveToFile;
		this.includeData = includeData;
	}

	/** The number of statements of the last script. */
	public int getSize() {
		return statements.size();
	}

	/**
	 * Makes the script and returns its first previewLimit statements. Saving to a file writes it
	 * all to loc; otherwise the script is added to the results under the name loc. Running it adds
	 * what the run did.
	 */
	public String generate(String loc, int previewLimit, List results, String delimiter) throws Exception {
		statements.clear();
		StringBuilder script = new StringBuilder();
		StringBuilder preview = new StringBuilder();
		if (transactions) {
			add(script, preview, previewLimit, null, keywordCase.kw("START TRANSACTION"));
		}
		for (Object item : items) {
			TableComparison comparison = (TableComparison) item;
			Table table = comparison.getDestinationTable();
			String name = id(table.getSchema().getName()) + "." + id(table.getName());
			String comment = comments ? "-- " + Messages.format("comparedatadialog_sync_comment", table.getName(),
					comparison.getMissingCount(), comparison.getMismatchCount(),
					drop ? comparison.getExtraCount() : 0) : null;
			if (drop) {
				for (DataRecord record : comparison.getExtraRows()) {
					add(script, preview, previewLimit, comment, keywordCase.kw("DELETE FROM ") + name
							+ where(comparison, record));
					comment = null;
				}
			}
			if (!includeData) {
				continue;
			}
			for (ComparisonRow row : comparison.getDifferentRows()) {
				List<String> sets = new ArrayList<>();
				for (String column : comparison.getComparedNames()) {
					sets.add(id(column) + " = " + literal(row.getSource().getNamedValue(column)));
				}
				add(script, preview, previewLimit, comment, keywordCase.kw("UPDATE ") + name + keywordCase.kw(" SET ")
						+ String.join(", ", sets) + where(comparison, row.getSource()));
				comment = null;
			}
			if (loaderDir != null && !comparison.getMissingRows().isEmpty()) {
				writeLoaderFile(new File(loaderDir, FileUtils.toSafeFileName(table.getName()) + ".dat"),
						comparison.getMissingRows(), delimiter);
				continue;
			}
			for (DataRecord record : comparison.getMissingRows()) {
				List<String> columns = new ArrayList<>();
				List<String> values = new ArrayList<>();
				for (int i = 0; i < record.getColumns().size(); i++) {
					columns.add(id(record.getColumns().get(i).getName()));
					values.add(literal(record.getValue(i)));
				}
				add(script, preview, previewLimit, comment, keywordCase.kw("INSERT INTO ") + name + " ("
						+ String.join(", ", columns) + ")" + keywordCase.kw(" VALUES ") + "(" + String.join(", ", values) + ")");
				comment = null;
			}
		}
		if (transactions) {
			add(script, preview, previewLimit, null, keywordCase.kw("COMMIT"));
		}
		if (saveToFile) {
			FileUtils.prepareFile(new File(loc));
			Files.write(new File(loc).toPath(),
					script.toString().getBytes(Charset.forName(Preferences.getString("datacomp_sync_file_encoding"))));
		} else {
			results.add(loc + ":\n" + script);
		}
		if (!scriptOnly) {
			run(results);
		}
		return preview.toString();
	}

	private void add(StringBuilder script, StringBuilder preview, int previewLimit, String comment, String statement) {
		String text = (comment != null ? comment + "\n" : "") + statement + separator.toString(keywordCase) + "\n";
		script.append(text);
		if (statements.size() < previewLimit) {
			preview.append(text);
		}
		statements.add(statement);
	}

	/** Runs the statements on the destination, one after another. */
	private void run(List results) throws Exception {
		int done = 0;
		try {
			for (String statement : statements) {
				connectionInfo.getServer().execute(null, statement);
				done++;
			}
		} finally {
			results.add(Messages.format("comparedatadialog_sync_run", done, statements.size()));
		}
	}

	/** The name quoted as the options say; MySQL quotes with back quotes. */
	private String id(String name) {
		return wrapper == SQLIdentifierWrapper.QUOTES && connectionInfo.getServer().isMySql()
				? "`" + name.replace("`", "``") + "`" : wrapper.id(name);
	}

	private String where(TableComparison comparison, DataRecord record) {
		List<String> terms = new ArrayList<>();
		for (String key : comparison.getKeyNames()) {
			Object value = record.getNamedValue(key);
			terms.add(id(key) + (value == null ? keywordCase.kw(" IS NULL") : " = " + literal(value)));
		}
		return keywordCase.kw(" WHERE ") + String.join(keywordCase.kw(" AND "), terms);
	}

	private String literal(Object value) {
		if (value == null) {
			return keywordCase.kw("NULL");
		}
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		return "'" + value.toString().replace("'", "''") + "'";
	}

	private static void writeLoaderFile(File file, List<DataRecord> records, String delimiter) throws Exception {
		FileUtils.prepareFile(file);
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			for (DataRecord record : records) {
				List<String> values = new ArrayList<>();
				for (int i = 0; i < record.getColumns().size(); i++) {
					values.add(record.getValue(i) == null ? "" : record.getValue(i).toString());
				}
				out.println(String.join(delimiter, values));
			}
		}
	}
}
