/*
 * Produces an HTML data-comparison report: a summary page written to a caller-supplied stream with
 * one row per compared table, plus optional per-table detail files beside it. writeReport sorts
 * the TableComparison list by table name and feeds each selected entry to appendResultRow. That
 * method opens the page on the first written row, closes it on the last, and, when details are
 * enabled, writes that table's detail file at once. Detail files hold matching, different, extra
 * and missing sections, reached from the summary's count links through a shared file name and a
 * named anchor. Rows come from in-memory lists or, in file-based mode, from a ComparisonRows
 * cursor, and output is flushed in batches of 100 rows.
 */
package com.talnerel.datacompare.html;

import com.talnerel.datacompare.ComparisonRow;
import com.talnerel.datacompare.ComparisonRows;
import com.talnerel.datacompare.ConnectionInfo;
import com.talnerel.datacompare.TableComparison;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.DataRecord;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.ViewObject;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.FileUtils;
import com.talnerel.codec.HtmlEscaper;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.ui.ColorFormatter;
import com.talnerel.ui.MainApp;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Writes the data comparison result as an HTML report, with optional detail pages per table.
 */
public class HtmlReportWriter {

	private static final String NEWLINE = "\n";
	/**
	 * Each name serves both as the file copied from the application base directory and as the
	 * relative img src in headers, so the images must end up in the same directory as the detail
	 * pages.
	 */
	private static final String LEFT_GIF = "left.gif";
	private static final String RIGHT_GIF = "right.gif";
	
	/**
	 * Stream that receives the summary page; this class prints to it but never closes it.
	 */
	private PrintStream out;
	/**
	 * Raw list of TableComparison entries, sorted in place by writeReport, so the caller's list
	 * order changes too.
	 */
	private List rows;
	private Preferences options;
	private ConnectionInfo comparison;
	private File outputFile;
	
	/**
	 * Suffix shared by every detail file name and every link to it; it is fixed once here so links
	 * and files written later in the run always agree.
	 */
	private String timestamp;

	/**
	 * Reads only the timestamp switch from pstore here; every other preference is read lazily
	 * while writing.
	 */
	public HtmlReportWriter(PrintStream out, List rows, Preferences pstore,  ConnectionInfo comparison, File outputFile) {
		this.out = out;
		this.rows = rows;
		this.options = pstore;
		this.comparison = comparison;
		this.outputFile = outputFile;

		// When the switch is off the suffix is empty, so a table named ORDERS gets the detail file
		// ORDERS_.html.
		if(pstore.getBoolean("datacomp_html_details_timestamp"))
			this.timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		else
			this.timestamp = "";
		
	}

	/**
	 * Writes the whole summary page to out, and may write detail files as a side effect through
	 * appendResultRow.
	 */
	public void writeReport() {
		int idx = 0;
		boolean includeUnchanged = options.getBoolean("datacomp_html_include_matching");
		// number of rows actually written, so the last written row closes the page
		int size = includeUnchanged ? this.rows.size() : this.countNonMatching();
		// Sorting after computing size is harmless because the count of selected rows does not
		// depend on order.
		Collections.sort(this.rows, new Comparator<TableComparison>() {

			public int compare(TableComparison c1, TableComparison c2) {
				return c1.getEntry().getTable().getName().compareTo(c2.getEntry().getTable().getName());
			}
			
		});
		
		// idx only advances for written rows, so the first written row gets 0 and the last gets
		// size-1 even when matching tables are skipped in between.
		for(Iterator<TableComparison> iterator = this.rows.iterator(); iterator.hasNext(); )
		{
			TableComparison orows = iterator.next();
			StringBuilder result = new StringBuilder();
			// With no row selected (size 0) appendResultRow is never called, so the stream
			// receives no html, head or footer at all.
			if(!orows.isMatching() || includeUnchanged)
			{
				this.appendResultRow(result, orows, idx++, size);
			}

			// Prints an empty builder for skipped rows, which adds nothing to the output.
			this.out.print(result);
		}
	}

	/**
	 * idx is the row's position among written rows and size the number of rows that will be
	 * written; the page header and footer are attached to whichever rows land at 0 and size-1.
	 */
	private void appendResultRow(StringBuilder result, TableComparison orows,int idx, int size) {
		boolean firstRecord = (idx==0);
		// Both flags are true when only one row is written, so that single call emits header, row
		// and footer.
		boolean lastRecord = (idx==(size-1));
		
		// The embedded stylesheet takes alignment, colour and font size for header, even and odd
		// cells from preferences, so changing those keys restyles the page without touching the
		// markup.
		if (firstRecord) {
			result.append("<html>").append(NEWLINE );
			result.append("<head>").append(NEWLINE );
			result.append(" <title>").append(title()).append("</title>").append(NEWLINE );
			//% style based on selections
			result.append("<style type=\"text/css\"><!--").append(NEWLINE );
			result.append("table.tab { ").append(NEWLINE );
				result.append("margin: 1px; border: solid 1px #7b1414;").append(NEWLINE );
			result.append("}").append(NEWLINE );
			
				
				result.append("td.footer { ").append(NEWLINE );
				result.append("font-size: 11px;").append(NEWLINE );
				result.append("}").append(NEWLINE );
				
				result.append("th.hr { ").append(NEWLINE );
				result.append(" text-align: ").append(alignment("datacomp_html_header_alignment")).append("; background-color: ").append(colorHex("datacomp_html_header_background")).append("; font-size: ").append(options.getInteger("datacomp_html_header_fontsize")).append("px;").append(NEWLINE );
				result.append("}").append(NEWLINE );
				result.append("h1.h1header { ").append(NEWLINE );
				result.append("font-size: 22px;").append(NEWLINE );
				result.append("}").append(NEWLINE );
				result.append("td.er { ").append(NEWLINE );
				result.append(" text-align: ").append(alignment("datacomp_html_even_alignment")).append("; background-color: ").append(colorHex("datacomp_html_even_background")).append("; font-size: ").append(options.getInteger("datacomp_html_even_fontsize")).append("px;").append(NEWLINE );
				result.append("}").append(NEWLINE );
				result.append("td.or { ").append(NEWLINE );
				result.append(" text-align: ").append(alignment("datacomp_html_odd_alignment")).append("; background-color: ").append(colorHex("datacomp_html_odd_background")).append("; font-size: ").append(options.getInteger("datacomp_html_odd_fontsize")).append("px;").append(NEWLINE );
				result.append("}").append(NEWLINE );
			
				result.append("--></style>").append(NEWLINE );
			result.append("</head>").append(NEWLINE );
			result.append("<body>").append(NEWLINE );
			result.append(" <center>").append(NEWLINE );
			result.append(" <h1 class=\"h1header\">").append(heading()).append("</h1>").append(NEWLINE );
			
			result.append(" <table width=\"75%\" ><tr><td> <b>").append(Messages.getMessage("commonui_summary")).append("</b> </td></tr></table> ").append(NEWLINE );
			result.append(" <table width=\"70%\" >");
			result.append("   <tr><td> ").append(Messages.getMessage("commonui_report_generated")).append(" : <b>").append(new Date()).append("</b>").append("</td></tr>").append(NEWLINE );
			result.append("   <tr><td> Source Database : <b>").append(sourceDatabaseName()).append("</b>").append("</td></tr>").append(NEWLINE );
			result.append("   <tr><td> Destination Database : <b>").append(destinationDatabaseName()).append("</b>").append("</td></tr>").append(NEWLINE );
			// Counts every compared entry, including matching ones that may be left out of the
			// results table below.
			result.append("   <tr><td> Number of compared tables/views : <b>").append(rows.size()).append("</b>").append("</td></tr>").append(NEWLINE );
			// Iterates the list again; with n entries the summary does one extra pass of n.
			result.append("   <tr><td> Number of non-matching tables/views : <b>").append(countNonMatching()).append("</b>").append("</td></tr>").append(NEWLINE );
			result.append("   <tr><td>&nbsp; </td></tr>");
			
			
			result.append("</table> ").append(NEWLINE );
			result.append(" <table width=\"75%\" ><tr><td> <b>Results</b> </td></tr></table> ").append(NEWLINE );
			result.append(" <table width=\"75%\" class=\"tab\"> ").append(NEWLINE );
			result.append("  <tr>").append(NEWLINE );
				result.append("   <th class=\"hr\">").append("Name").append("</th>").append(NEWLINE );
				result.append("   <th class=\"hr\">").append("Matching").append("</th>").append(NEWLINE );
				result.append("   <th class=\"hr\">").append("Different").append("</th>").append(NEWLINE );
				result.append("   <th class=\"hr\">").append("Missing").append("</th>").append(NEWLINE );
				result.append("   <th class=\"hr\">").append("Extra").append("</th>").append(NEWLINE );
				
			result.append("  </tr>").append(NEWLINE );
		}
		
		result.append("  <tr>").append(NEWLINE );
		
		// Even positions use class er and odd ones or, giving alternating row colours; the same
		// test is repeated for each of the five cells.
		if(idx%2==0) result.append("   <td class=\"er\">");
		else result.append("   <td class=\"or\">");
			result.append(this.escapeValue(orows.getEntry().getTable().getName())).append("</td>").append(NEWLINE );
		
			if(idx%2==0) result.append("   <td class=\"er\">");
		else result.append("   <td class=\"or\">");
			result.append(countCell(orows)).append("</td>").append(NEWLINE );
		
			if(idx%2==0) result.append("   <td class=\"er\">");
		else result.append("   <td class=\"or\">");
			result.append(mismatchCell(orows)).append("</td>").append(NEWLINE );
		
			if(idx%2==0) result.append("   <td class=\"er\">");
		else result.append("   <td class=\"or\">");
			result.append(missingCell(orows)).append("</td>").append(NEWLINE );
		
			if(idx%2==0) result.append("   <td class=\"er\">");
		else result.append("   <td class=\"or\">");
			result.append(extraCell(orows)).append("</td>").append(NEWLINE );
		result.append("  </tr>").append(NEWLINE );
		
		// Closes the results table opened in the first-row branch, so first and last positions
		// must both be reached for well-formed HTML.
		if(lastRecord) {
			result.append(" </table>").append(NEWLINE );
			result.append(" <hr />").append(NEWLINE );
			result.append("<table width=\"75%\"> <tr>");
			result.append(" <td align=\"left\" class=\"footer\">").append(new Date()).append("</td>");
			result.append(" <td align=\"right\" class=\"footer\"> Generated Using <a href=\"http://www.querydesk.example\"> QueryDesk</a> </td>");
			result.append("</tr></table>").append(NEWLINE );
			result.append(" </center>").append(NEWLINE );
			result.append("</body>").append(NEWLINE );
			result.append("</html>").append(NEWLINE);
		}
		
		// The detail file is written while the summary is still being produced, one table at a
		// time, rather than in a separate pass.
		if(this.isDetailsEnabled()) {
			this.writeDetailPageIfNeeded(orows);
		}

	}
	
	
	/**
	 * Decides whether a table needs a detail page and writes it; any exception is logged and
	 * swallowed so one failing table does not stop the summary.
	 */
	private void writeDetailPageIfNeeded(TableComparison orows) {
		try {
			boolean bFirstLoop = false;//if true, a detail page is written for this table
				// A matching-only table gets a page only when matching details are included and it
				// has at least one match.
				if(this.includesMatching() && orows.getMatchCount() > 0)
					bFirstLoop = true;
			
			// Otherwise any mismatch, extra or missing count above zero is enough.
			if(!bFirstLoop) {
				if ((orows.getMismatchCount() > 0) || (orows.getExtraCount() > 0)|| (orows.getMissingCount() > 0))
					bFirstLoop = true;
			}
			
			if(bFirstLoop) {
				
				// Markers are copied after each page, so with several detail pages the same two
				// files are copied again each time.
				this.writeDetailPage(orows);
		
				//copy the left/right marker images next to the report
				FileUtils.copyFile(AppContext.getInstance().getBaseDirectory() + File.separator + LEFT_GIF, outputDirectory()	+ File.separator + LEFT_GIF);
				FileUtils.copyFile(AppContext.getInstance().getBaseDirectory() + File.separator + RIGHT_GIF, outputDirectory()	+ File.separator + RIGHT_GIF);
			}
		} catch (Exception e) {
			// Logs with the table object itself in the message, using its toString form.
			MainApp.getLogger().log(Level.SEVERE, "[DataCompare] Error generating detail page for " + orows.getEntry().getTable(), e);
			MainApp.getLogger().log(Level.SEVERE, "Exception", e);
		}

		
	}

	/**
	 * Writes one detail file with sections in the fixed order match, mismatch, extra, missing,
	 * each behind a named anchor whose name matches the hashName passed by the summary cell
	 * methods.
	 */
	private void writeDetailPage(TableComparison orows) throws Exception{
		String tableName = orows.getEntry().getTable().getName();

		String fileName = this.detailFileName(orows);
		// The name comes from detailFileName, the same method anchorUrl uses, which keeps summary
		// links and created files in step.
		File outputFile = new File(this.outputDirectory() + File.separator + fileName);
		FileUtils.prepareFile(outputFile);
		// out here is a local stream for the detail file and shadows the summary stream field.
		FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
		PrintStream out = new PrintStream(fileOutputStream);
		
		
		
		//a separate detail file is created for each compared table
		StringBuilder result = new StringBuilder();
		result.append("<html>").append(NEWLINE );
		result.append("<head>").append(NEWLINE );
		result.append(" <title>").append(this.escapeValue(tableName)).append("</title>").append(NEWLINE );
		//% style based on selections
		result.append("<style type=\"text/css\"><!--").append(NEWLINE );
		result.append("table.tab { ").append(NEWLINE );
			result.append("margin: 1px; border: solid 1px #7b1414;").append(NEWLINE );
		result.append("}").append(NEWLINE );
		
		
			result.append("td.footer { ").append(NEWLINE );
			result.append("font-size: 11px;").append(NEWLINE );
			result.append("}").append(NEWLINE );
			
			result.append("th.hr { ").append(NEWLINE );
			result.append(" text-align: ").append(alignment("datacomp_html_header_alignment")).append("; background-color: ").append(colorHex("datacomp_html_header_background")).append("; font-size: ").append(options.getInteger("datacomp_html_header_fontsize")).append("px;").append(NEWLINE );
			result.append("}").append(NEWLINE );
			result.append("h1.h1header { ").append(NEWLINE );
			result.append("font-size: 22px;").append(NEWLINE );
			result.append("}").append(NEWLINE );
			result.append("td.er { ").append(NEWLINE );
				result.append(" text-align: ").append(alignment("datacomp_html_even_alignment")).append("; background-color: ").append(colorHex("datacomp_html_even_background")).append("; font-size: ").append(options.getInteger("datacomp_html_even_fontsize")).append("px;").append(NEWLINE );
			
			result.append("}").append(NEWLINE );
			result.append("td.diff { ").append(NEWLINE );
			result.append(" text-align: ").append(alignment("datacomp_html_diff_alignment")).append("; background-color: ").append(colorHex("datacomp_html_diff_background")).append("; font-size: ").append(options.getInteger("datacomp_html_diff_fontsize")).append("px;").append(NEWLINE );
			result.append("}").append(NEWLINE );
			result.append("td.or { ").append(NEWLINE );
				result.append(" text-align: ").append(alignment("datacomp_html_odd_alignment")).append("; background-color: ").append(colorHex("datacomp_html_odd_background")).append("; font-size: ").append(options.getInteger("datacomp_html_odd_fontsize")).append("px;").append(NEWLINE );
				result.append("}").append(NEWLINE );
			result.append("--></style>").append(NEWLINE );
		result.append("</head>").append(NEWLINE );
		result.append("<body>").append(NEWLINE );
		result.append(" <center>").append(NEWLINE );
		result.append(" <h1 class=\"h1header\">").append(this.escapeValue(tableName)).append("</h1>").append(NEWLINE );
	
		
		
		// Anchors are emitted even when a section has no rows, so a summary link always finds its
		// target.
		result.append("<a name=\"match\" />").append(NEWLINE);
		// Writes the header and anchor now so that later row writers append after it in the file.
		result = flushAndReset(result, out);
		
		/* matching starts here */
		if (orows.getMatchCount() > 0 && this.includesMatching()) {
			// In file-based mode an empty matching store falls through to the in-memory list,
			// which is used only if it is non-null and non-empty.
			if(isFileBased() && !orows.isMatchingEmpty())		
				this.writeMatchingRows(out, orows.getEntry().getRows());//file based writer
			else if(orows.getMatchingRows() != null && orows.getMatchingRows().size() > 0 ) {
				// isDiffTable false keeps the first column for matching rows, unlike the extra and
				// missing tables.
				this.writeRecordTable(out, orows.getMatchingRows(), "Match", false);
			}
		}

		
		
		
		// Mismatch rows need the per-column difference flags, so they go through
		// writeDifferentRows or writeDifferentTable rather than writeRecordTable.
		result.append("<a name=\"mismatch\" />").append(NEWLINE);
		result = flushAndReset(result, out);
		/* matching end here, mismatch shows */
		if (orows.getMismatchCount() > 0) {

			// The file-based switch is read again for each section; all four read the same
			// application-wide key.
			if(isFileBased())
				this.writeDifferentRows(out, orows.getEntry().getRows());//file based
			else
				this.writeDifferentTable(out, orows.getDifferentRows(), orows.getDifferentRecords());
		}
		
		
		// Extra and missing sections drop the first column through isDiffTable true, in both
		// modes.
		result.append("<a name=\"extra\" />").append(NEWLINE);
		result = flushAndReset(result, out);
		/* mismatch end here, extra rows */

		if (orows.getExtraCount() > 0) {
			
			// The cursor-based writer calls firstExtra on the store, so it relies on the extra
			// count above being positive.
			if(isFileBased())
				this.writeExtraRows(out, orows.getEntry().getRows());//File based
			else
				this.writeRecordTable(out, orows.getExtraRecords(), "Extra", true);

		}
		// Missing rows come last, just before the footer.
		result.append("<a name=\"missing\" />").append(NEWLINE);
		result = flushAndReset(result, out);
		/* extra end here, missing rows */
		if (orows.getMissingCount() > 0) {
			
			// Same pattern as the extra branch, using the missing cursor and list.
			if(isFileBased())
				this.writeMissingRows(out, orows.getEntry().getRows());//File based
			else
				this.writeRecordTable(out, orows.getMissingRecords(), "Missing", true);
		}
		
		result.append(" <hr />").append(NEWLINE );
		result.append("<table width=\"75%\"> <tr>");
		result.append(" <td align=\"left\" class=\"footer\">").append(new Date()).append("</td>");
		result.append(" <td align=\"right\" class=\"footer\"> Generated Using <a href=\"http://www.querydesk.example\"> QueryDesk</a> </td>");
		result.append("</tr></table>").append(NEWLINE );
		result.append(" </center>").append(NEWLINE );
		result.append("</body>").append(NEWLINE );
		result.append("</html>").append(NEWLINE);
		// Final flush writes the footer before the streams are closed.
		result = flushAndReset(result, out);
		// Closing out first, then the file stream underneath it.
		out.close();
		fileOutputStream.close();
	}
	
	/**
	 * Reads the switch from the application-wide AppContext preferences, not from the options
	 * passed to the constructor.
	 */
	private boolean isFileBased() {
		return AppContext.getInstance().getPreferences().getBoolean("datacomp_filebased");
	}

	/**
	 * Prints the buffer and hands back an empty one; callers must reassign their variable or the
	 * old text would be printed twice.
	 */
	private static StringBuilder flushAndReset(StringBuilder result, PrintStream out) {
		out.print(result);
		return new StringBuilder();
	}

	/**
	 * Directory of the summary file, used for detail files and copied images.
	 */
	private String outputDirectory() {
		File f = this.outputFile.getParentFile();
		// A bare name like report.html has no parent, so the absolute path is resolved against the
		// working directory to get one.
		if(null == f) return this.outputFile.getAbsoluteFile().getParent();
		
		return f.getAbsolutePath();
	}

	/**
	 * Builds the header row for a difference table, skipping the first column and putting
	 * alternating left and right markers on columns past the first columnSegment compared columns.
	 */
	private void appendSegmentHeader(StringBuilder result, List<Column2> cols, int columnSegment, boolean isDiffTable) {
		int segm = 0;
		// Example: columnSegment 3 in a difference table gives lineSegm 4; position 1 is skipped,
		// 2 to 4 get no marker, 5 gets left, 6 right, 7 left, and so on.
		int lineSegm = isDiffTable ? columnSegment + 1 : columnSegment;
		boolean showLeft = true;
		result.append("  <tr>").append(NEWLINE );
		for(Iterator<Column2> col = cols.iterator(); col.hasNext(); ) {
			Column2 c = col.next();
			segm++;
			
			
			String img = "";
			// segm is already counted before the skip, so positions stay 1-based against the full
			// column list.
			if(isDiffTable && segm==1) continue;//skip the first column
			if(segm > lineSegm) {
				//alternate left/right markers on the compared columns
				if(showLeft) img = "<img src=\"" + LEFT_GIF +"\" /> &nbsp; ";
				else img = "<img src=\"" + RIGHT_GIF +"\" /> &nbsp; ";
				// Toggles so consecutive marked columns alternate left, right.
				showLeft = showLeft ? false: true;
			}
			result.append("   <th class=\"hr\">").append(img).append(c.getName()).append("</th>").append(NEWLINE );
		}
		
		result.append("  </tr>").append(NEWLINE );
		
	}

	/**
	 * Cursor-based writer for mismatch rows; it starts at getStartIndex and asks rowAfter for each
	 * next row until null is returned.
	 */
	private void writeDifferentRows(PrintStream out, ComparisonRows orows) throws Exception  {
		final int WRITE_SIZE=100;
		int idx = 0;
		boolean isDiffTable = true;
		StringBuilder result = new StringBuilder();
		
		result.append(" <table width=\"75%\" class=\"tab\"> ").append(NEWLINE );
		result.append(" <tr><td align=\"left\" ><h3>").append("Different").append("</h3></td></tr>");
		
		// The first row supplies both the header columns and the table's column count, so it is
		// expected to exist; this method is only called when the mismatch count is positive.
		ComparisonRow row = orows.rowAt(orows.getStartIndex());
		DataRecord  or = TableComparison.recordOf(row);
		// Column count of the table, used as columnSegment for the marker split in
		// appendSegmentHeader.
		int segm = row.getTable().getColumns().size();
		this.appendSegmentHeader(result, or.getColumns(), segm, isDiffTable);

		//write each line
		while(row != null) {
			
			segm = 0;
			or = TableComparison.recordOf(row);
			result.append("  <tr>").append(NEWLINE );
			// Flushing at idx 0, 100, 200 and so on caps the buffer at about 100 rows; the
			// just-opened tr goes out with the flush, which keeps order intact.
			if(idx%WRITE_SIZE==0) result =flushAndReset(result, out);		
			for(Iterator<Column2> cols= or.getColumns().iterator(); cols.hasNext(); ) {
				//mark the columns that differ
				segm +=1;
				Column2 column = cols.next();
				if(isDiffTable && segm==1) continue;//skip the first column
				
				
				// Cells flagged different by the row get class diff regardless of row parity; the
				// rest alternate er and or.
				if(row.isDifferent(column)) result.append("   <td class=\"diff\">");
				else {
					if(idx%2==0) result.append("   <td class=\"er\">");
					else result.append("   <td class=\"or\">");
				}
				
				// value 
				result.append(this.escapeValue(or.getValue(segm - 1))).append("</td>").append(NEWLINE );
				
				
			}
			result.append("  </tr>").append(NEWLINE );

			//get next difference row
			idx +=1;
			// After idx is incremented this asks for the row after start+previous idx; for start
			// 10, the first call after row 0 is rowAfter(10).
			row = orows.rowAfter(orows.getStartIndex() + idx - 1);
		}
		result.append(" </table>").append(NEWLINE );
		result =flushAndReset(result, out);		
	}
	
	/**
	 * In-memory form of writeDifferentRows; orows and ored are parallel lists, so entry idx of
	 * orows supplies the difference flags for record idx of ored.
	 */
	private void writeDifferentTable(PrintStream out, List<ComparisonRow> orows, List<DataRecord> ored) throws Exception  {
		final int WRITE_SIZE=100;
		int idx = 0;
		boolean isDiffTable = true;
		StringBuilder result = new StringBuilder();
		
		result.append(" <table width=\"75%\" class=\"tab\"> ").append(NEWLINE );
		result.append(" <tr><td align=\"left\" ><h3>").append("Different").append("</h3></td></tr>");
		
		// Takes the header columns from the first record, so ored is expected to be non-empty.
		DataRecord or = ored.get(0);
		// The column count comes from the first comparison row, as in the cursor version.
		int segm = ((ComparisonRow)orows.get(0)).getTable().getColumns().size();
		this.appendSegmentHeader(result, or.getColumns(), segm, isDiffTable);

		//write each line
		for(Iterator<DataRecord> ors= ored.iterator(); ors.hasNext(); ) {
			segm = 0;
			or = ors.next();
			result.append("  <tr>").append(NEWLINE );
			if(idx%WRITE_SIZE==0) result =flushAndReset(result, out);		
			for(Iterator<Column2> cols= or.getColumns().iterator(); cols.hasNext(); ) {
				//mark the columns that differ
				segm +=1;
				Column2 column = cols.next();
				if(isDiffTable && segm==1) continue;//skip the first column
				
				
				// The lookup is positional, so orows needs at least as many entries as ored.
				if(((ComparisonRow)orows.get(idx)).isDifferent(column)) result.append("   <td class=\"diff\">");
				else {
					if(idx%2==0) result.append("   <td class=\"er\">");
					else result.append("   <td class=\"or\">");
				}
				
				// value 
				result.append(this.escapeValue(or.getValue(segm - 1))).append("</td>").append(NEWLINE );
				
				
			}
			result.append("  </tr>").append(NEWLINE );

			//get next difference row
			idx +=1;
		}
		result.append(" </table>").append(NEWLINE );
		result =flushAndReset(result, out);		
	}

	/**
	 * Appends header cells and the closing tr but not the opening one; every caller appends the
	 * opening tr first.
	 */
	private void appendColumnHeaders(StringBuilder result, List<Column2> cols, boolean isDiffTable) {
		int segm = 0;
		for(Iterator<Column2> col = cols.iterator(); col.hasNext(); ) {
			Column2 c = col.next();
			segm++;
			
			if(isDiffTable && segm==1) continue;//skip the first column
			
			result.append("   <th class=\"hr\">").append(c.getName()).append("</th>").append(NEWLINE );
		}
		
		// The closing tr is here because callers open the row themselves.
		result.append("  </tr>").append(NEWLINE );
	}

	/**
	 * Writes one record row with parity-based cell classes only; these tables have no per-cell
	 * difference marking.
	 */
	private void appendRecordRow(StringBuilder result, DataRecord record, boolean isDiffTable, int idx) {
		int segm = 0;
		result.append("  <tr>").append(NEWLINE );
		for(Iterator<Column2> cols= record.getColumns().iterator(); cols.hasNext(); ) {
			segm +=1;
			Column2 column = cols.next();
			if(isDiffTable && segm==1) continue;//skip the first column
			
				if(idx%2==0) result.append("   <td class=\"er\">");
				else result.append("   <td class=\"or\">");
				// Values are found by column name through cellValue, unlike the difference
				// writers, which index by position.
				result.append(this.cellValue(record, column)).append("</td>").append(NEWLINE );
			
		}
		result.append("  </tr>").append(NEWLINE );
	}
	
	/**
	 * Walks the store's extra cursor from firstExtra to the first null from nextExtra; the first
	 * record gives the header, so the cursor must not be empty.
	 */
	private void writeExtraRows(PrintStream out, ComparisonRows orows) throws IOException  {
		final int WRITE_SIZE=100;
		DataRecord or;
		int idx = 0;
		boolean isDiffTable = true;
		StringBuilder result = new StringBuilder();
		
		result.append(" <table width=\"75%\" class=\"tab\"> ").append(NEWLINE );
		result.append(" <tr><td align=\"left\" ><h3>").append("Extra").append("</h3></td></tr>");
		
		result.append("  <tr>").append(NEWLINE );
		// Called only when the extra count is positive, which is what makes the first record
		// available for the header.
		or = orows.firstExtra();
		this.appendColumnHeaders(result, or.getColumns(), isDiffTable);
		//write each line
		
		while(or != null) {
			// Same 100-row flush cadence as the other writers.
			if(idx%WRITE_SIZE==0) result =flushAndReset(result, out);		
			this.appendRecordRow(result, or, isDiffTable, idx);
			idx +=1;
			// nextExtra advances the store's own cursor, so this loop is the only pass over extra
			// rows per page.
			or = orows.nextExtra();
		}
		result.append(" </table>").append(NEWLINE );
		result =flushAndReset(result, out);		
	}
	
	/**
	 * Mirror of writeExtraRows over the missing cursor.
	 */
	private void writeMissingRows(PrintStream out, ComparisonRows orows) throws IOException  {
		final int WRITE_SIZE=100;
		DataRecord or;
		int idx = 0;
		boolean isDiffTable = true;
		StringBuilder result = new StringBuilder();
		
		result.append(" <table width=\"75%\" class=\"tab\"> ").append(NEWLINE );
		result.append(" <tr><td align=\"left\" ><h3>").append("Missing").append("</h3></td></tr>");
		
		result.append("  <tr>").append(NEWLINE );
		or = orows.firstMissing();
		this.appendColumnHeaders(result, or.getColumns(), isDiffTable);
		//write each line
		
		while(or != null) {
			if(idx%WRITE_SIZE==0) result =flushAndReset(result, out);
			this.appendRecordRow(result, or, isDiffTable, idx);
			idx +=1;
			or = orows.nextMissing();
		}
		result.append(" </table>").append(NEWLINE );
		result =flushAndReset(result, out);		
	}
	
	/**
	 * Mirror of the extra and missing writers over the matching cursor, except that isDiffTable is
	 * false, so all columns including the first are shown.
	 */
	private void writeMatchingRows(PrintStream out, ComparisonRows orows) throws IOException  {
		final int WRITE_SIZE=100;
		DataRecord or;
		int idx = 0;
		boolean isDiffTable = false;
		StringBuilder result = new StringBuilder();
		
		result.append(" <table width=\"75%\" class=\"tab\"> ").append(NEWLINE );
		result.append(" <tr><td align=\"left\" ><h3>").append("Matching").append("</h3></td></tr>");
		
		result.append("  <tr>").append(NEWLINE );
		or = orows.firstMatching();
		this.appendColumnHeaders(result, or.getColumns(), isDiffTable);
		//write each line
		
		while(or != null) {
			if(idx%WRITE_SIZE==0) result =flushAndReset(result, out);
			
			this.appendRecordRow(result, or, isDiffTable, idx);
			idx +=1;
			or = orows.nextMatching();
		}
		result.append(" </table>").append(NEWLINE );
		result =flushAndReset(result, out);		
	}
	
	/**
	 * In-memory writer shared by matching, extra and missing sections; isDiffTable decides whether
	 * the first column is dropped.
	 */
	private void writeRecordTable(PrintStream out, List<DataRecord> records, String tableTitle, boolean isDiffTable) {
		final int WRITE_SIZE=100;
		int idx = 0;
		StringBuilder result = new StringBuilder();
		
		
		result.append(" <table width=\"75%\" class=\"tab\"> ").append(NEWLINE );
		result.append(" <tr><td align=\"left\" ><h3>").append(tableTitle).append("</h3></td></tr>");
		
		// Reads the first record for the header, so the list must be non-empty; the matching
		// branch checks size, while extra and missing rely on their counts.
		DataRecord dr = records.get(0);
		result.append("  <tr>").append(NEWLINE );
		this.appendColumnHeaders(result, dr.getColumns(), isDiffTable);
		//write each line
		
		for(Iterator<DataRecord> ors= records.iterator(); ors.hasNext(); ) {
			dr = ors.next();
		
			// Flush before each hundredth row, starting with row 0 which also sends the table
			// header.
			if(idx%WRITE_SIZE==0) result =flushAndReset(result, out);		
			this.appendRecordRow(result, dr, isDiffTable, idx);
			idx +=1;
		}
		result.append(" </table>").append(NEWLINE );
		result =flushAndReset(result, out);		
	}

	/**
	 * Return the escaped value of column 'col'
	 */
	private String cellValue(DataRecord or, Column2 col) {
		// Looks the value up by column name rather than by position.
		return escapeValue(or.getNamedValue(col.getName()));
	}

	/**
	 * Central conversion for every cell value and the table names in titles and headings.
	 */
	private String escapeValue(Object value)
	{
		// Null values become empty cells instead of the text "null".
		if(value == null)
			return "";
		
		return HtmlEscaper.escape(value.toString());
	}

	/**
	 * Matching count cell: plain number, or a link to the match anchor when the detail page will
	 * actually hold matching rows.
	 */
	private String countCell(TableComparison orows) {
		
		long total = orows.getMatchCount();


		// hasValue is false only when the in-memory list is null or empty and the file-based store
		// is also empty; data in either place counts.
		boolean hasValue = !((orows.getMatchingRows() == null || orows.getMatchingRows().size() <= 0) && orows.isMatchingEmpty());
		
		// These conditions follow writeDetailPageIfNeeded and the match section so the link is not
		// rendered for an absent page or section.
		if (total > 0 && this.isDetailsEnabled() && includesMatching() && hasValue) {
			return "<a href=\"" + this.anchorUrl(orows, "match") + "\">" +total
					+ "</a>";
		}
		return total +  "";
	}

	private String extraCell(TableComparison orows) {
		return countLink(orows, orows.getExtraCount(), "extra");
	}


	private String missingCell(TableComparison orows) {
		return countLink(orows, orows.getMissingCount(), "missing");
	}


	/**
	 * Goes through linkCount, which applies the same rule as countLink: link when details are on
	 * and the count is above zero.
	 */
	private String mismatchCell(TableComparison orows) {
		return linkCount(orows, orows.getMismatchCount(), "mismatch");
	}


	/**
	 * With details off or a count of 0 the number is returned as plain text, for example "0".
	 */
	private String countLink(TableComparison orows, long diff, String hashName) {
		if (this.isDetailsEnabled() && diff > 0) {
			return "<a href=\"" + this.anchorUrl(orows, hashName) + "\">" + diff
					+ "</a>";
		} else {
			return diff + "";
		}
	}

	private String linkCount(TableComparison orows, long count, String hashName) 	{
		if (this.isDetailsEnabled() && count > 0) {
			return "<a href=\"" + this.anchorUrl(orows, hashName) + "\">" + count
					+ "</a>";
		}else {
			return count + "";
		}
	}

	/**
	 * Builds the detail file name from the sanitised table name and the shared timestamp.
	 */
	private String detailFileName(TableComparison orows) {
		
		String fileName = FileUtils.toSafeFileName(orows.getEntry().getTable().getName());
		String testDirectory = outputDirectory() + File.separator;
		// If the usual name equals the summary file path, compared case-insensitively, _detail_ is
		// inserted so the summary is not overwritten; with suffix T and summary ORDERS_T.html in
		// the same directory, table ORDERS gets ORDERS_detail_T.html.
		if((testDirectory + fileName + "_" + this.timestamp + ".html").equalsIgnoreCase(this.outputFile.getAbsolutePath())) {
			fileName = fileName + "_detail_" + this.timestamp + ".html";
		}else {
			fileName = fileName + "_" + this.timestamp + ".html";
		}
		return fileName;
		
	
	}

	/**
	 * Recomputes the same name writeDetailPage uses, so each link points at the file that is
	 * created.
	 */
	private String anchorUrl(TableComparison orows, String anchor) {
		return this.detailFileName(orows) + "#" + anchor;
	}

	/**
	 * The master switch for detail pages and for count links on the summary.
	 */
	private boolean isDetailsEnabled() {
		return this.options.getBoolean("datacomp_html_details");
	}

	/**
	 * A separate key from datacomp_html_include_matching, which controls whether matching tables
	 * appear in the summary at all.
	 */
	private boolean includesMatching() {
		return this.options.getBoolean("datacomp_html_details_include_matching");
	}

	private String sourceDatabaseName() {
		return describeObject(this.comparison.getSource());
	}
	
	private String destinationDatabaseName() {
		return describeObject(this.comparison.getDestination());
	}

	/**
	 * Describe object as
	 * [catalog] [name] or [catalog] [parent] [name]
	 */
	public static String describeObject(Container compObject) {
		// Database gives two parts; anything else is cast to Schema, so callers are expected to
		// pass one of those two types.
		if(compObject instanceof Database)
			return "[" + compObject.getDialect().getCatalogName() + "] [" + compObject.getName() + "]";
		
		Schema select = (Schema)compObject;
		// A Schema whose parent is a ViewObject prints catalog and its own name; otherwise the
		// parent name is put in between.
		if(select.getParent() instanceof ViewObject)
			return "[" + select.getDialect().getCatalogName() + "] [" + compObject.getName() + "]";
		else
			return "[" + select.getDialect().getCatalogName() + "] [" + select.getParent().getName() + "] [" + select.getName() + "]";
	}
	
	/**
	 * Counts entries whose isMatching is false; writeReport uses the same test to decide which
	 * rows to write.
	 */
	private int countNonMatching() {
		int count = 0;
		Iterator<TableComparison> iter = this.rows.iterator();
		while(iter.hasNext()) {
			TableComparison orows = (TableComparison)iter.next();
			if(!orows.isMatching()) count +=1;
		}
		
		return count;
	}
	
	private String title() {
		return this.options.getString("datacomp_html_title");
	}
	
	private String heading() {
		return this.options.getString("datacomp_html_heading");
	}

	private String colorHex(String name)  {
		Color c = this.options.getColor(name);
		
		// Builds a CSS colour by joining the red, green and blue parts as converted by
		// ColorFormatter.toHex after a hash sign.
		String retn = "#" + ColorFormatter.toHex(c.getRed()) + ColorFormatter.toHex(c.getGreen()) + ColorFormatter.toHex(c.getBlue());
		return retn;
	}
	
	/**
	 * Maps the stored alignment code to a CSS text-align value.
	 */
	private String alignment(String name) {
		Integer ii = this.options.getInteger(name);
		if(ii.intValue() == Preferences.ALIGN_LEFT)
			return "left";
		if(ii.intValue() == Preferences.ALIGN_RIGHT)
			return "right";
		// Any value other than the left or right constants falls back to center.
		return "center";
	}

}
