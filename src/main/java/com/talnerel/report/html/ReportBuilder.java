/*
 * Turns a schema comparison result into one report string, either an HTML page or an XML document,
 * chosen by the output format given to the constructor. generate records the format and the
 * tagNamesOnly flag in fields, then buildBody writes a header, an optional summary and one section
 * per object category in a fixed order. Each object's rows go into a scratch buffer first, and the
 * object's wrapper is written only when that buffer is non-empty. Every markup helper branches on
 * isHtml(), which reads xmlMode, so the fields must be set (as generate does) before any helper
 * runs.
 */
package com.talnerel.report.html;

import com.talnerel.codec.DateFormatter;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codec.StringUtils;
import com.talnerel.codec.TextEscaper;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.Constraint2;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.DatabaseElement;
import com.talnerel.hsqldb.Rule;
import com.talnerel.hsqldb.Schema;
import com.talnerel.schemacompare.ColumnDef;
import com.talnerel.schemacompare.CollectionTypeDef;
import com.talnerel.schemacompare.ComparisonResult;
import com.talnerel.schemacompare.ConstraintDef;
import com.talnerel.schemacompare.DatabaseLinkDef;
import com.talnerel.schemacompare.FunctionDef;
import com.talnerel.schemacompare.IndexDef;
import com.talnerel.schemacompare.ObjectTypeDef;
import com.talnerel.schemacompare.PackageDef;
import com.talnerel.schemacompare.PrivilegeDef;
import com.talnerel.schemacompare.ProcedureDef;
import com.talnerel.schemacompare.QueueDef;
import com.talnerel.schemacompare.QueueTableDef;
import com.talnerel.schemacompare.RuleDef;
import com.talnerel.schemacompare.SchemaObject;
import com.talnerel.schemacompare.SequenceDef;
import com.talnerel.schemacompare.SynonymDef;
import com.talnerel.schemacompare.TableDef;
import com.talnerel.schemacompare.TriggerDef;
import com.talnerel.schemacompare.UdtDef;
import com.talnerel.schemacompare.ViewDef;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportBuilder {
	/**
	 * Line terminator used for both output formats; every row and tag helper ends its fragment
	 * with it.
	 */
	static final String newline = "\n";

	/**
	 * Fixed at construction and compared with Preferences.XML_FORMAT on each generate call; any
	 * other value produces HTML.
	 */
	private int outputFormat;
	/**
	 * Stays false until generate runs, so helpers default to HTML output; it is reassigned on
	 * every generate call.
	 */
	private boolean xmlMode = false;
	/**
	 * Only affects XML output: when true, objectStart, objectEnd and propertyRow use the sanitized
	 * object or property name as the element name instead of a type element carrying a name
	 * attribute.
	 */
	private boolean tagNamesOnly = false;

	public ReportBuilder(int outputFormat) { this.outputFormat = outputFormat; }

	/**
	 * Both fields are reassigned on every call, so a reused builder follows the flags of the
	 * latest call. enableResourceStringTrans becomes buildBody's "all" flag, which, when true,
	 * lists every section and every object, including identical ones.
	 */
	public String generate(boolean enableResourceStringTrans,
			 boolean displaySummaryInformation,
			 boolean compareColumnProperties, boolean tagNamesOnly,
			Container source, Container destination,
			ComparisonResult comparisonResult, boolean includeObjectLabels) {
		xmlMode = outputFormat == Preferences.XML_FORMAT;
		this.tagNamesOnly = tagNamesOnly;
		return buildBody(enableResourceStringTrans, displaySummaryInformation,
				compareColumnProperties, source, destination, comparisonResult,
				includeObjectLabels);
	}

	/**
	 * Writes the summary block: the generation time, the server and schema or database names of
	 * both sides, then one count row for each non-empty object category. Each count value is
	 * "size:" followed by SchemaObject.summarize of the same list, so two functions give a value
	 * starting with "2:".
	 */
	private void appendSummary(StringBuilder b, ComparisonResult r, Container source, Container destination) {
		b.append(summaryStart(Messages.getString("commonui_summary")));
		// The timestamp is taken when the report is built, not read from the comparison result.
		b.append(valueRow(Messages.getString("comparedatabase_resultspanel_resulttextviewerdialog_comparison_performed"),
				DateFormatter.format(new Date()),""));
		
		// Server rows are skipped when the dialect reports an empty server name; a Container that
		// is neither Schema nor Database gets no name row at all.
		if (!StringUtils.isEmpty(source.getDialect().getServerName()))
			b.append(valueRow(Messages.getString("comparedatabase_resultspanel_resulttextviewerdialog_source_db_server"),
					source.getDialect().getServerName(),""));
		// The label depends on the runtime type: a Schema gets the schema label and a Database
		// gets the database label, each shown only when the name is non-empty.
		if (source instanceof Schema && !StringUtils.isEmpty(source.getName()))
			b.append(valueRow(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_source_schema"),
					source.getName(),""));
		else if (source instanceof Database && !StringUtils.isEmpty(source.getName()))
			b.append(valueRow(Messages.getString("comparedatabase_resultspanel_resulttextviewerdialog_source_database"),
					source.getName(),""));
		
		if (!StringUtils.isEmpty(destination.getDialect().getServerName()))
			b.append(valueRow(Messages.getString("comparedatabase_resultspanel_resulttextviewerdialog_destination_db_server"),
					destination.getDialect().getServerName(),""));	
		if (destination instanceof Schema && !StringUtils.isEmpty(destination.getName()))
			b.append(valueRow(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_destination_schema"),
					destination.getName(),""));
		else if (destination instanceof Database && !StringUtils.isEmpty(destination.getName()))
			b.append(valueRow(Messages.getString("comparedatabase_resultspanel_resulttextviewerdialog_destination_database"),
					destination.getName(),""));
		
		// Table counts also cover their children: columns, indexes, constraints and triggers of
		// every table are flattened into one list per kind. For example, two tables with 3 and 4
		// columns give a column row whose value starts with "7:".
		if (r.getTables().size()>0){
			List allColumns = new ArrayList();
			List allIndexes = new ArrayList();
			List allConstraints = new ArrayList();
			List allTriggers = new ArrayList();
			for (int i=0; i<r.getTables().size(); i++) {			
				TableDef compT = (TableDef)r.getTables().get(i);			
				allColumns.addAll(compT.getColumns());			
				allIndexes.addAll(compT.getIndexes());
				allConstraints.addAll(compT.getConstraints());
				allTriggers.addAll(compT.getTriggers());
			}
			// In HTML the child count rows are indented by a non-breaking space, which escapeHtml
			// writes as &nbsp;. In XML the prefix is empty, because the label becomes the element
			// name.
			String space = isHtml() ? "\u00a0" : "";
			
			b.append(valueRow(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_tables"),r.getTables().size()+":"+SchemaObject.summarize(r.getTables()),""));
			b.append(valueRow(space+Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_columns"),allColumns.size()+":"+SchemaObject.summarize(allColumns),""));
			b.append(valueRow(space+Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_constraints"),allConstraints.size()+":"+SchemaObject.summarize(allConstraints),""));
			b.append(valueRow(space+Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_indexes"),allIndexes.size()+":"+SchemaObject.summarize(allIndexes),""));
			b.append(valueRow(space+Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_triggers"),allTriggers.size()+":"+SchemaObject.summarize(allTriggers),""));
		}
		// Each remaining category gets a row only when it has entries. The order here differs from
		// the order of the sections in buildBody.
		if (r.getTemporaryTables().size()>0){
			b.append(valueRow(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_temporary_tables"),r.getTemporaryTables().size()+":"+SchemaObject.summarize(r.getTemporaryTables()),""));				
		}
		if (r.getFunctions().size()>0){
			b.append(valueRow(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_functions"),r.getFunctions().size()+":"+SchemaObject.summarize(r.getFunctions()),""));
		}
		if (r.getProcedures().size()>0){
			b.append(valueRow(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_procedures"),r.getProcedures().size()+":"+SchemaObject.summarize(r.getProcedures()),""));
		}
		if (r.getSynonyms().size()>0){
			b.append(valueRow(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_synonyms"),r.getSynonyms().size()+":"+SchemaObject.summarize(r.getSynonyms()),""));
		}
		
		if (r.getSequences().size()>0){
			b.append(valueRow(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_sequences"),r.getSequences().size()+":"+SchemaObject.summarize(r.getSequences()),""));
		}
		
		if (r.getPackages().size()>0){
			b.append(valueRow(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_packages"),r.getPackages().size()+":"+SchemaObject.summarize(r.getPackages()),""));
		}
		if (r.getQueues().size()>0){
			b.append(valueRow(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_queues"),r.getQueues().size()+":"+SchemaObject.summarize(r.getQueues()),""));
		}
		if (r.getQueueTables().size()>0){
			b.append(valueRow(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_queue_tables"),r.getQueueTables().size()+":"+SchemaObject.summarize(r.getQueueTables()),""));
		}
		if (r.getViews().size()>0){
			b.append(valueRow(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_views"),r.getViews().size()+":"+SchemaObject.summarize(r.getViews()),""));
		}
		if (r.getObjectTypes().size()>0){
			b.append(valueRow(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_object_types"),r.getObjectTypes().size()+":"+SchemaObject.summarize(r.getObjectTypes()),""));
		}
		if (r.getCollectionTypes().size()>0){
			b.append(valueRow(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_collection_types"),r.getCollectionTypes().size()+":"+SchemaObject.summarize(r.getCollectionTypes()),""));
		}
		if (r.getUdts().size()>0){
			b.append(valueRow(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_udts"),r.getUdts().size()+":"+SchemaObject.summarize(r.getUdts()),""));
		}
		if (r.getDatabaseLinks().size()>0){
			b.append(valueRow(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_database_links"),r.getDatabaseLinks().size()+":"+SchemaObject.summarize(r.getDatabaseLinks()),""));
		}
		// The HTML form of summaryEnd ignores the title, and the XML form always closes <summary>.
		b.append(summaryEnd(Messages.getString("commonui_summary")));
	}

	/**
	 * Any format other than XML counts as HTML.
	 */
	private boolean isHtml(){
		return !xmlMode;
	}
	/**
	 * "all" forces every section, subsection and object into the report. When it is false, only
	 * categories and objects with differences are written.
	 */
	private String buildBody(boolean all, boolean displaySummaryInformation,
			 boolean compareColumnProperties, Container source, Container destination,
			ComparisonResult comparisonResult, boolean includeObjectLabels) {
		StringBuilder report = new StringBuilder();

		// HTML output gets a head with an embedded stylesheet whose obj, sub and hr classes match
		// the markup from objectStart and subsectionStart. XML output gets a <report> root that is
		// closed at the end of the method.
		if (isHtml()) {
			report.append("<html>").append(newline);
			report.append("<head>").append(newline);
			report.append("<title>").append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_schema_comparison_results")).append("</title>").append(
					newline);
			report
					.append(
							"<style type=\"text/css\"><!--\n")
					.append(
									"table.obj { \n  margin: 1px; border: solid 1px #7b1414; \n}\n")
					.append(
									"td.sub { \n  font-weight: bold; \n}")
					.append(
									"th.hr { \n  text-align: left; background-color: #d1d1d1; font-size: 13px;\n}\n")
					.append(
									"pre { \n  font-size: 10px;\n}\n")
					.append(
									"td { \n  vertical-align: top; text-align: left; background-color: #eeeeee; font-size: 12px;\n}\n")
					.append("--></style>");
			report.append("</head>").append(newline);
			report.append("<body>").append(newline);
		} else {
			report.append("<report>").append(newline);
		}
		
		// The summary comes before every category section, so it appears first in both formats.
		if (displaySummaryInformation)
			appendSummary(report, comparisonResult, source, destination);
		
		// tables
		if (all || !SchemaObject.allIdentical(comparisonResult.getTables())) {
			report.append(sectionStart(Messages.getString("commonui_tables")));
			for (int i=0; i<comparisonResult.getTables().size(); i++) {	
				TableDef compT = (TableDef)comparisonResult.getTables().get(i);
				// Scratch buffer for this table, so a table that yields no rows produces no empty
				// object wrapper.
				StringBuilder bf = new StringBuilder();
				// A table that exists on one side only gets just a missing or present marker, and
				// its children are not compared.
				if (compT.isOneSided()) {
					if (compT.isMissing())
						bf.append(missingMarker(includeObjectLabels, compT));
					else
						bf.append(presentMarker(includeObjectLabels, compT));
				} else {
					// Two-sided tables write a table-level error row only when their difference
					// flags are non-zero, followed by one subsection per child group that differs,
					// or per child group when all is set.
					if (all || !compT.areContentsIdentical()) {
						if (compT.getDifferenceFlags() != 0)
							bf.append(errorRow(compT.getDifferences()));

						// The subsection header and footer are written whenever this branch runs,
						// so with all set a table that has no columns of a kind still gets an
						// empty subsection.
						if (all || !compT.areColumnsIdentical()) {
							bf.append(subsectionStart(Messages.getString("commonui_columns"	)));
							for (int j=0; j<compT.getColumns().size(); j++) {
								ColumnDef col = (ColumnDef)compT.getColumns().get(j);
								if (all || !col.isIdentical())
									bf.append(propertyRow(col.getColumn(), col.getColumn().getColumnName(),
											col.getDifferences(), sideLabel(
													includeObjectLabels, col)));
							}
							bf.append(subsectionEnd(Messages.getString("commonui_columns")));
						}
						
						if (all || !compT.areConstraintsIdentical()) {
							bf.append(subsectionStart(Messages.getString("commonui_constraints")));	
							
							for (int j=0; j<compT.getConstraints().size(); j++) {	
								ConstraintDef con = (ConstraintDef)compT.getConstraints().get(j);	
								if (all || !con.isIdentical())
									bf.append(propertyRow(con.getConstraint(), con.getConstraint().getConstraintName(), con.getDifferences(), sideLabel(includeObjectLabels, con)));
							}
							bf.append(subsectionEnd(Messages.getString("commonui_constraints")));
						}
						// Rules and triggers build their difference text with
						// compareColumnProperties, while columns, constraints and indexes use
						// getDifferences without it.
						if (all || !compT.areRulesIdentical()) {
							bf.append(subsectionStart(Messages.getString("commonui_rules")));	
							for (int j=0; j<compT.getRules().size(); j++) {	
								RuleDef rule = (RuleDef)compT.getRules().get(j);	
								if (all || !rule.isIdentical())
									bf.append(propertyRow(rule.getRule(), rule.getRule().getRuleName(), rule.getRuleDifferences(compareColumnProperties), sideLabel(includeObjectLabels, rule)));
							}
							bf.append(subsectionEnd(Messages.getString("commonui_rules")));
						}

						if (all || !compT.areTriggersIdentical()) {
							bf.append(subsectionStart(Messages.getString("commonui_triggers")));	
				
							for (int j=0; j<compT.getTriggers().size(); j++) {	
								TriggerDef trigger = (TriggerDef)compT.getTriggers().get(j);	
								if (all || !trigger.isIdentical())
									bf.append(propertyRow(trigger.getTrigger(), trigger.getTrigger().getDisplayName(), trigger.getTriggerDifferences(compareColumnProperties), sideLabel(includeObjectLabels, trigger)));
							}
							bf.append(subsectionEnd(Messages.getString("commonui_triggers")));
						}
						
						if (all || !compT.areIndexesIdentical()) {
							bf.append(subsectionStart(Messages.getString("commonui_indexes")));
							
							for (int j=0; j<compT.getIndexes().size(); j++) {	
								IndexDef ind = (IndexDef)compT.getIndexes().get(j);	
								if (all || !ind.isIdentical())
									bf.append(propertyRow(ind.getIndex(), ind.getIndex().getDisplayName(), ind.getDifferences(), sideLabel(includeObjectLabels, ind)));
							}	
							
							bf.append(subsectionEnd(Messages.getString("commonui_indexes")));
						}
						// Privileges have no name of their own, so valueRow gets a single space as
						// its label. In XML that label is what gets sanitized into the element
						// name.
						if (all || !compT.arePrivilegesIdentical()) {
							bf.append(subsectionStart(Messages.getString("commonui_privileges")));
						
							for (int j=0; j<compT.getPrivileges().size(); j++) {	
								PrivilegeDef p = (PrivilegeDef)compT.getPrivileges().get(j);	
								if (all || !p.isIdentical())
									bf.append(valueRow(" ", p.getDifferences(), sideLabel(includeObjectLabels, p)));
							}	
							
							bf.append(subsectionEnd(Messages.getString("commonui_privileges")));
						}
					}
				}
				// The object wrapper goes around the buffer only when something was written, using
				// the table's display name as the heading or tag name.
				if (bf.length() > 0) {
					report.append(objectStart(compT.getTable(), compT.getTable().getDisplayName()));
					report.append(bf);
					report.append(objectEnd(compT.getTable(), compT.getTable().getDisplayName()));
				}
			}	
			report.append(sectionEnd(Messages.getString("commonui_tables")));
		}

		// views
		if (all || !SchemaObject.allIdentical(comparisonResult.getViews())) {
			report.append(sectionStart(Messages.getString("commonui_views")));
			for (int i=0; i<comparisonResult.getViews().size(); i++) {	
				ViewDef compV = (ViewDef)comparisonResult.getViews().get(i);
				StringBuilder bf = new StringBuilder();

				// Views have no one-sided marker branch: a view that is not identical, or any view
				// when all is set, gets an error row from getViewDifferences, then its triggers
				// subsection.
				if (all || !compV.isIdentical()) {
					bf.append(errorRow(compV.getViewDifferences(compareColumnProperties)));
					if (all || !compV.areTriggersIdentical()) {
						bf.append(subsectionStart(Messages.getString("commonui_triggers")));		
						for (int j=0; j<compV.getTriggers().size(); j++) {	
							TriggerDef trigger = (TriggerDef)compV.getTriggers().get(j);	
							if (all || !trigger.isIdentical())
								bf.append(propertyRow(trigger.getTrigger(), trigger.getTrigger().getDisplayName(), trigger.getTriggerDifferences(compareColumnProperties), sideLabel(includeObjectLabels, trigger)));
						}	
						bf.append(subsectionEnd(Messages.getString("commonui_triggers")));
					}
				}
				if (bf.length() > 0) {
					report.append(objectStart(compV.getView(), compV.getView().getDisplayName()));
					report.append(bf);
					report.append(objectEnd(compV.getView(), compV.getView().getDisplayName()));
				}
			}
			report.append(sectionEnd(Messages.getString("commonui_views")));
		}
	
		// functions
		if (all || !SchemaObject.allIdentical(comparisonResult.getFunctions())) {
			report.append(sectionStart(Messages.getString("commonui_functions")));
			for (int i=0; i<comparisonResult.getFunctions().size(); i++) {	
				FunctionDef compF = (FunctionDef)comparisonResult.getFunctions().get(i);	
				StringBuilder bf = new StringBuilder();
				if (all || !compF.isIdentical())
					bf.append(errorText(compF.getFunctionDifferences(compareColumnProperties)+sideLabel(includeObjectLabels, compF)));
				if (bf.length() > 0) {
					report.append(objectStart(compF.getFunction(), compF.getFunction().getDisplayName()));
					report.append(bf);
					report.append(objectEnd(compF.getFunction(), compF.getFunction().getDisplayName()));
				}
			}	
			report.append(sectionEnd(Messages.getString("commonui_functions")));
		}

		// stored procedures
		if (all || !SchemaObject.allIdentical(comparisonResult.getProcedures())) {
			report.append(sectionStart(Messages.getString("commonui_storedprocedures")));
			for (int i=0; i<comparisonResult.getProcedures().size(); i++) {	
				ProcedureDef compP = (ProcedureDef)comparisonResult.getProcedures().get(i);	
				StringBuilder bf = new StringBuilder();
				if (all || !compP.isIdentical())
					bf.append(errorText(compP.getProcedureDifferences(compareColumnProperties)+sideLabel(includeObjectLabels, compP)));
				if (bf.length() > 0) {
					report.append(objectStart(compP.getProcedure(), compP.getProcedure().getDisplayName()));
					report.append(bf);
					report.append(objectEnd(compP.getProcedure(), compP.getProcedure().getDisplayName()));
				}
			}	
			report.append(sectionEnd(Messages.getString("commonui_storedprocedures")));
		}

		// packages
		if (all || !SchemaObject.allIdentical(comparisonResult.getPackages())) {
			report.append(sectionStart(Messages.getString("commonui_packages")));
			for (int j=0; j<comparisonResult.getPackages().size(); j++) {	
				PackageDef compLP = (PackageDef)comparisonResult.getPackages().get(j);	
				StringBuilder bf = new StringBuilder();
				if (all || !compLP.isIdentical())
					bf.append(errorText(compLP.getPackageDifferences(compareColumnProperties)+sideLabel(includeObjectLabels, compLP)));
				if (bf.length() > 0) {
					report.append(objectStart(compLP.getPackage(), compLP.getPackage().getDisplayName()));
					report.append(bf);
					report.append(objectEnd(compLP.getPackage(), compLP.getPackage().getDisplayName()));
				}
			}
			report.append(sectionEnd(Messages.getString("commonui_packages")));
		}

		// collection types
		if (all || !SchemaObject.allIdentical(comparisonResult.getCollectionTypes())) {
			report.append(sectionStart(Messages.getString("commonui_collection_types")));
			for (int i=0; i<comparisonResult.getCollectionTypes().size(); i++) {	
				CollectionTypeDef compCT = (CollectionTypeDef)comparisonResult.getCollectionTypes().get(i);	
				StringBuilder bf = new StringBuilder();
				if (all || !compCT.isIdentical())
					bf.append(errorText(compCT.getCollectionTypeDifferences(compareColumnProperties)+sideLabel(includeObjectLabels, compCT)));
				if (bf.length() > 0) {
					report.append(objectStart(compCT.getCollectionType(), compCT.getCollectionType().getDisplayName()));
					report.append(bf);
					report.append(objectEnd(compCT.getCollectionType(), compCT.getCollectionType().getDisplayName()));
				}
			}
			report.append(sectionEnd(Messages.getString("commonui_collection_types")));
		}

		// object types
		if (all || !SchemaObject.allIdentical(comparisonResult.getObjectTypes())) {
			report.append(sectionStart(Messages.getString("commonui_object_types")));
			for (int i=0; i<comparisonResult.getObjectTypes().size(); i++) {	
				ObjectTypeDef compOT = (ObjectTypeDef)comparisonResult.getObjectTypes().get(i);	
				StringBuilder bf = new StringBuilder();
				if (all || !compOT.isIdentical())
					bf.append(errorText(compOT.getObjectTypeDifferences(compareColumnProperties)+sideLabel(includeObjectLabels, compOT)));
				if (bf.length() > 0) {
					report.append(objectStart(compOT.getObjectType(), compOT.getObjectType().getDisplayName()));
					report.append(bf);
					report.append(objectEnd(compOT.getObjectType(), compOT.getObjectType().getDisplayName()));
				}
			}
			report.append(sectionEnd(Messages.getString("commonui_object_types")));
		}
		
		// sequences
		if (all || !SchemaObject.allIdentical(comparisonResult.getSequences())) {
			report.append(sectionStart(Messages.getString("commonui_sequences")));	

			for (int j=0; j<comparisonResult.getSequences().size(); j++) {	
				SequenceDef compSEQ = (SequenceDef)comparisonResult.getSequences().get(j);	
				appendObjectSection(compSEQ, report, compSEQ.getSequence(), compSEQ.getSequence().getDisplayName(), includeObjectLabels, all);
			}	
			report.append(sectionEnd(Messages.getString("commonui_sequences")));
		}
		
		//database links
		if (all || !SchemaObject.allIdentical(comparisonResult.getDatabaseLinks())) {
			report.append(sectionStart(Messages.getString("commonui_database_links")));	

			for (int j=0; j<comparisonResult.getDatabaseLinks().size(); j++) {	
				DatabaseLinkDef compDBLink = (DatabaseLinkDef)comparisonResult.getDatabaseLinks().get(j);	
				appendObjectSection(compDBLink,report, compDBLink.getDatabaseLink(), compDBLink.getDatabaseLink().getDisplayName(), includeObjectLabels, all);
			}	
			report.append(sectionEnd(Messages.getString("commonui_database_links")));
		}	
		
		//UDTs
		if (all || !SchemaObject.allIdentical(comparisonResult.getUdts())) {
			report.append(sectionStart(Messages.getString("commonui_udts")));	

			for (int j=0; j<comparisonResult.getUdts().size(); j++) {	
				UdtDef compUDT = (UdtDef)comparisonResult.getUdts().get(j);
				appendObjectSection(compUDT, report, compUDT.getUdt(), compUDT.getUdt().getDisplayName(), includeObjectLabels, all);
			}	
			report.append(sectionEnd(Messages.getString("commonui_udts")));
		}								
			
		//Synonyms
		if (all || !SchemaObject.allIdentical(comparisonResult.getSynonyms())) {
			report.append(sectionStart(Messages.getString("commonui_synonyms")));	

			for (int j=0; j<comparisonResult.getSynonyms().size(); j++) {
				SynonymDef compS = (SynonymDef)comparisonResult.getSynonyms().get(j);
				appendObjectSection(compS, report, compS.getSynonym(), compS.getSynonym().getDisplayName(), includeObjectLabels, all);
			}	
			report.append(sectionEnd(Messages.getString("commonui_synonyms")));
		}	
		
		// Queues
		if (all || !SchemaObject.allIdentical(comparisonResult.getQueues())) {
			report.append(sectionStart(Messages.getString("commonui_queues")));	

			for (int j=0; j<comparisonResult.getQueues().size(); j++) {	
				QueueDef compQ = (QueueDef)comparisonResult.getQueues().get(j);
				appendObjectSection(compQ, report, compQ.getQueue(), compQ.getQueue().getDisplayName(), includeObjectLabels, all);
			}	
			report.append(sectionEnd(Messages.getString("commonui_queues")));
		}	
		
		// Queue Tables
		if (all || !SchemaObject.allIdentical(comparisonResult.getQueueTables())) {
			report.append(sectionStart(Messages.getString("commonui_queue_tables")));	

			for (int j=0; j<comparisonResult.getQueueTables().size(); j++) {	
				QueueTableDef compQT = (QueueTableDef)comparisonResult.getQueueTables().get(j);
				appendObjectSection(compQT, report, compQT.getQueueTable(), compQT.getQueueTable().getDisplayName(), includeObjectLabels, all);
			}	
			report.append(sectionEnd(Messages.getString("commonui_queue_tables")));
		}
		
		// Closes whichever root was opened at the start of the method, so the two branches must
		// stay in step with the opening ones.
		if (isHtml()) {		
			report.append("</body>").append(newline);
			report.append("</html>").append(newline);
		} else {
			report.append("</report>").append(newline);
		}
		
		return report.toString();
	}

	/**
	 * Writes one object's block into report: a missing or present marker for one-sided objects,
	 * otherwise a single error row from getDifferences when the object differs or all is set.
	 * Nothing is written when neither case applies.
	 */
	private void appendObjectSection(SchemaObject compObj, StringBuilder report, Object obj, String objName, boolean includeObjectLabels, boolean all){
		StringBuilder bf = new StringBuilder();
		if (compObj.isOneSided()) {
			if (compObj.isMissing())
				bf.append(missingMarker(includeObjectLabels, compObj));
			else
				bf.append(presentMarker(includeObjectLabels, compObj));
		} else {
			if (all || !compObj.isIdentical())
				bf.append(errorRow(compObj.getDifferences()));
		}
		if (bf.length() > 0) {
			report.append(objectStart(obj, objName));
			report.append(bf);
			report.append(objectEnd(obj, objName));		
		}
	}
	
	/**
	 * The HTML form appends the side label and does not escape the message. The XML form escapes
	 * the message and leaves out the side label.
	 */
	private String missingMarker(boolean includeObjectLabels, SchemaObject so){
		if (isHtml())
			return "<tr><td><pre>" + Messages.getString("compareschema_resultspanel_resulttextviewerdialog_missing_from_this_side")
			+ sideLabel(includeObjectLabels, so) + "</pre></td></tr>"
			+ newline;
		else
			return "      <missing>" + escape(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_missing_from_this_side"))
			+ "</missing>" + newline;
	}
	
	/**
	 * Same structure as missingMarker, with the present message and a <present> element.
	 */
	private String presentMarker(boolean includeObjectLabels, SchemaObject so){
		if (isHtml())
			return "<tr><td><pre>" + Messages.getString("compareschema_resultspanel_resulttextviewerdialog_present_on_this_side")
			+ sideLabel(includeObjectLabels, so) + "</pre></td></tr>"
			+ newline;
		else
			return "      <present>" + escape(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_present_on_this_side"))
			+ "</present>" + newline;
	}
	
	/**
	 * Returns a space plus a side label only for objects that are present only or missing, and an
	 * empty string otherwise. includeObjectLabels picks the source wording when true and the
	 * destination wording when false, so a missing object with the flag set yields " " plus the
	 * source message.
	 */
	private static String sideLabel(boolean includeObjectLabels, SchemaObject obj){
		if (obj.isPresentOnly() || obj.isMissing()){
			 return " " + (includeObjectLabels ? Messages.getString("compareschema_resultspanel_resulttextviewerdialog_this_source")
							: Messages.getString("compareschema_resultspanel_resulttextviewerdialog_this_destination"));
		}
		else
			return "";
	}
	
	/**
	 * Picks HTML entity escaping or TextEscaper.escapeXml to match the current output format.
	 */
	private String escape(String text) {
		if (isHtml())
			return escapeHtml(text);
		else
			return TextEscaper.escapeXml(text);
	}

	/**
	 * Returns null for null input. Otherwise it replaces the five markup-sensitive characters and
	 * the non-breaking space with entities and copies every other character, so "a<b" becomes
	 * "a&lt;b".
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		StringBuilder buffer = new StringBuilder(text.length());
		for (int i=0; i<text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': buffer.append("&amp;"); break;
				case '<': buffer.append("&lt;"); break;
				case '>': buffer.append("&gt;"); break;
				case '"': buffer.append("&quot;"); break;
				case '\'': buffer.append("&#39;"); break;
				case '\u00a0': buffer.append("&nbsp;"); break;
				default: buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/**
	 * Keeps only letters, digits, underscores and hyphens, so "MY TABLE.1" becomes "MYTABLE1" and
	 * a name made only of other characters becomes an empty string. A null argument throws
	 * NullPointerException at text.length().
	 */
	private String sanitizeName(String text) {
		// object names can potentially include spaces, which are not allowed in tag names
		StringBuilder buffer = new StringBuilder();
		for (int i=0; i<text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '_' || c == '-')
				buffer.append(c);
		}
		return buffer.toString();
	}

	/**
	 * HTML keeps the text's line layout inside pre. XML runs it through StringUtils.simplify and
	 * then normalize before escaping, so the element content is reshaped first.
	 */
	private String errorRow(String errorText) {
		if (isHtml())
			return "\n<tr><td><pre>" + escape(errorText) + "</pre></td></tr>" + newline;
		else
			return "      <error>" + escape(StringUtils.normalize(StringUtils.simplify(errorText))) + "</error>" + newline;
	}

	/**
	 * Differs from errorRow only in XML, where the text is escaped as given, with no simplify or
	 * normalize step.
	 */
	private String errorText(String errorText) {
		if (isHtml())
			return "\n<tr><td><pre>" + escape(errorText) + "</pre></td></tr>" + newline;
		else
			return "      <error>" + escape(errorText) + "</error>" + newline;
	}

	/**
	 * Object o is used only in the third form, where typeName(o) names the element and the
	 * sanitized property goes into a name attribute. Start and end tags recompute the same name
	 * from the same input so they match. The label argument appears only in the HTML row.
	 */
	private String propertyRow(Object o, String property, String diff, String label) {
		if (isHtml())
			return "\n<tr><td><pre>" + escape(property) + "</pre></td><td><pre>" + escape(diff) + " " + escape(label) + "</pre></td></tr>" + newline;
		else if (tagNamesOnly)
			return "        <" + sanitizeName(StringUtils.normalize(property)) + ">" + escape(StringUtils.normalize(StringUtils.simplify(diff))) + "</" + sanitizeName(StringUtils.normalize(property)) + ">" + newline;
		else
			return "        <" + typeName(o) + " name=\"" + sanitizeName(StringUtils.normalize(property)) + "\">" + escape(StringUtils.normalize(StringUtils.simplify(diff))) + "</" + typeName(o) + ">" + newline;
	}

	/**
	 * In XML the property label itself becomes the element name, and the label argument is
	 * dropped. Summary labels from Messages therefore turn into tag names after normalize and
	 * sanitizeName.
	 */
	private String valueRow(String property, String diff, String label) {
		if (isHtml())
			return "\n<tr><td><pre>" + escape(property) + "</pre></td><td><pre>" + escape(diff) + " " + escape(label) + "</pre></td></tr>" + newline;
		else 
			return "        <" + sanitizeName(StringUtils.normalize(property)) + ">" + escape(StringUtils.normalize(StringUtils.simplify(diff))) + "</" + sanitizeName(StringUtils.normalize(property)) + ">" + newline;
	}

	/**
	 * The HTML form opens a table and a cell that sectionEnd closes. The XML form lowercases and
	 * escapes the title and passes it through StringUtils.toTagName. buildBody gives the start and
	 * the end the same message, so the XML tags match.
	 */
	private String sectionStart(String title) {
		if (isHtml())
			return "<table width=\"75%\" ><tr><th align=\"left\">" + escape(title) + "</th></tr> " + newline + "<tr><td>";
		else
			return "  <" + StringUtils.toTagName(escape(title.toLowerCase())) + ">" + newline;
	}		

	/**
	 * Must mirror sectionStart exactly: it closes the cell and the table in HTML, and rebuilds the
	 * same tag name in XML.
	 */
	private String sectionEnd(String title) {
		if (isHtml())
			return "</td></tr>\n</table>";
		else
			return "  </" + StringUtils.toTagName(escape(title.toLowerCase())) + ">" + newline;
	}

	/**
	 * Unlike sectionStart, no wrapping cell is opened, because valueRow emits whole table rows
	 * directly inside the summary table.
	 */
	private String summaryStart(String title) {
		if (isHtml())
			return "<table width=\"75%\" ><tr><th align=\"left\">" + escape(title) + "</th></tr> " + newline;
		else
			return "  <summary>\n";
	}		

	private String summaryEnd(String title) {
		if (isHtml())
			return "</table>";
		else
			return "  </summary>\n";
	}

	/**
	 * The HTML form nests an inner table inside a row of the section cell. The XML tag is only
	 * lowercased and escaped, with no toTagName or sanitizeName step, unlike section tags.
	 */
	private String subsectionStart(String title) {
		if (isHtml())
			return "\n<tr><td>  <table > <tr><td class=\"sub\">" + escape(title) + "</td></tr>" + newline;
		else
			return "      <" + escape(title.toLowerCase()) + ">" + newline;
	}		

	/**
	 * Closes what subsectionStart opened, and must receive the same title to produce a matching
	 * XML tag.
	 */
	private String subsectionEnd(String title) {
		if (isHtml())
			return "\n  </table></td></tr>\n";
		else
			return "      </" + escape(title.toLowerCase()) + ">" + newline;
	}

	/**
	 * Three forms: an HTML table with the name as a header, an XML element named by the sanitized
	 * object name when tagNamesOnly is set, or an element named by typeName(o) that carries the
	 * sanitized name as an attribute.
	 */
	private String objectStart(Object o, String objectName) {
		if (isHtml())
			return "<table class=\"obj\" width=\"100%\" >\n<tr><th class=\"hr\">" + escape(objectName) + "</th></tr>" + newline;
		else if (tagNamesOnly)
			return "    <" + sanitizeName(objectName) + ">" + newline;
		else
			return "    <" + typeName(o) + " name=\"" + sanitizeName(objectName) + "\">" + newline;
	}		

	/**
	 * Reads the same tagNamesOnly flag as objectStart, so a block opened in one mode is closed in
	 * that mode. In HTML the object and name are ignored.
	 */
	private String objectEnd(Object o, String objectName) {
		if (isHtml())
			return "</table>\n";
		else if (tagNamesOnly)
			return "    </" + sanitizeName(objectName) + ">" + newline;
		else
			return "    </" + typeName(o) + ">" + newline;
	}

	/**
	 * The checks run in order, so any object that is a DatabaseElement takes the first branch even
	 * if it is also one of the later types. Rule, Column2 and Constraint2 use lowercased message
	 * text, and any other type yields an empty string.
	 */
	private String typeName(Object o) {
		if (o instanceof DatabaseElement)
			return StringUtils.toTagName(((DatabaseElement)o).getTypeName().toLowerCase());
		else if (o instanceof Rule)
			return Messages.getString("commonui_rule").toLowerCase();
		else if (o instanceof Column2)
			return Messages.getString("commonui_column").toLowerCase();
		else if (o instanceof Constraint2)
			return Messages.getString("commonui_constraint").toLowerCase();
		return "";
	}
}
