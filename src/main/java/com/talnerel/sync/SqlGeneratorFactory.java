package com.talnerel.sync;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import com.talnerel.codec.AppInfo;
import com.talnerel.codec.Messages;
import com.talnerel.create.SqlViewer;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.DatabaseElement;
import com.talnerel.hsqldb.ForeignKeyConstraint;
import com.talnerel.hsqldb.Function;
import com.talnerel.hsqldb.Procedure;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.Sequence;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.View;
import com.talnerel.schemacompare.ComparisonResult;
import com.talnerel.schemacompare.SchemaObject;
import com.talnerel.ui.Dialogs;

/**
 * Makes the SQL generator of a connection with the options of a script; as a dialog, the sync
 * script of a schema compare: the options and the objects (CreateScriptOptionsPanel), then the
 * script that, run on one side (the destination, or the source when the source side's results are
 * given), makes it like the other: what is only there is dropped, what is missing there is created
 * from the other side, and what differs is dropped and created again, with the views that read a
 * dropped table.
 */
public class SqlGeneratorFactory extends JDialog {

    private final Container target;
    private final Container other;
    private final boolean sourceSide;
    /**
     * All the results given; the script's objects come from the options panel's selection, but the
     * identical views to make again are looked for among all of these.
     */
    private final ComparisonResult result = new ComparisonResult();
    /** The identical views that read a table the script drops: they are dropped and created again. */
    private final List recreated = new ArrayList();
    private final CreateScriptOptionsPanel optionsPanel;
    private final SqlViewer scriptViewer = new SqlViewer(Messages.getString("commonui_preview"));
    private final JButton nextButton = new JButton(Messages.getString("objectcreatordialog_nextbutton"));
    private final JButton backButton = new JButton(Messages.getString("objectcreatordialog_backbutton"));
    private final JButton saveButton = new JButton(Messages.getString("commonui_save"));
    private final CardLayout cards = new CardLayout();
    private final JPanel cardPanel = new JPanel(cards);

    /**
     * @param tables .. synonyms one side's results, in the order ResultsPanel keeps them
     * @param source whether they are the source side's (the script is then run on the source)
     */
    public SqlGeneratorFactory(Frame owner, Container source, Container dest, List tables, List procedures,
            List functions, List views, List packages, List objectTypes, List collectionTypes, List tempTables,
            List links, List udts, List sequences, List queues, List queueTables, List synonyms, boolean sourceSide) {
        super(owner, Messages.getString("schemacompare_sync_title"), true);
        this.target = sourceSide ? source : dest;
        this.other = sourceSide ? dest : source;
        this.sourceSide = sourceSide;
        result.setTables(tables);
        result.setProcedures(procedures);
        result.setFunctions(functions);
        result.setViews(views);
        result.setPackages(packages);
        result.setObjectTypes(objectTypes);
        result.setCollectionTypes(collectionTypes);
        result.setTemporaryTables(tempTables);
        result.setDatabaseLinks(links);
        result.setUdts(udts);
        result.setSequences(sequences);
        result.setQueues(queues);
        result.setQueueTables(queueTables);
        result.setSynonyms(synonyms);
        optionsPanel = new CreateScriptOptionsPanel(target.getDialect(), result, true);
        cardPanel.add(optionsPanel, "options");
        cardPanel.add(scriptViewer, "script");
        JButton close = new JButton(Messages.getString("commonui_close"));
        close.addActionListener(e -> dispose());
        nextButton.addActionListener(e -> showScript());
        backButton.addActionListener(e -> showOptions(true));
        saveButton.addActionListener(e -> saveScript());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(saveButton);
        buttons.add(close);
        getContentPane().add(cardPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        showOptions(true);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Next is enabled only on the options card; Back and Save only on the script card.
     */
    private void showOptions(boolean options) {
        cards.show(cardPanel, options ? "options" : "script");
        backButton.setEnabled(!options);
        nextButton.setEnabled(options);
        saveButton.setEnabled(!options);
    }

    private void showScript() {
        try {
            optionsPanel.saveSettings();
            scriptViewer.setScript(createScript(optionsPanel.getSelection()));
            showOptions(false);
        } catch (Exception e) {
            // On a failure the dialog stays on the options card.
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    private void saveScript() {
        try {
            File file = SqlViewer.chooseSaveFile(this, null, null);
            if (file != null) {
                // The script is saved in the encoding chosen in the options.
                Files.write(file.toPath(), scriptViewer.getSql().getBytes(
                        Charset.forName(optionsPanel.encodingComboBox.getEncoding())));
                Dialogs.showMessage(this, "mainframe_file_successfully_saved", "mainframe_file_successfully_saved_title");
            }
        } catch (Exception e) {
            Dialogs.showError(this, e, "mainframe_error_saving_file");
        }
    }

    /** The script of the chosen results, written with the chosen options. */
    private String createScript(ComparisonResult selection) throws Exception {
        CreateScriptOptionsPanel o = optionsPanel;
        String newline = o.getNewline();
        SqlGenerator generator = create(target.getDialect(), o.isSemicolonSeparator(), o.isQuotedIdentifiers(),
                o.isBracketedIdentifiers(), o.getCustomIdentifier(), o.isUpperKeywords(), true, o.isStorageClause(),
                o.isSqlPlusSlash(), o.isSchemaIncluded(), o.isPostgresOids(), false, o.isTableComments(),
                o.isColumnComments(), true, false, newline);
        generator.setIncludePrivileges(o.isPrivileges());
        generator.setIncludeTableObjects(true);
        // A database's objects are scripted in its schema.
        Schema schema = target instanceof Database ? ((Database) target).getSchema() : (Schema) target;
        StringBuilder sb = new StringBuilder();
        if (o.isHeaderComments()) {
            sb.append(Messages.format("schemacompare_sync_header", AppInfo.VERSION, new Date(), target.getName(),
                    other.getName())).append(newline);
        }
        List tables = selection.getTables();
        // A copy, so the views made again can be added without changing the selection.
        List views = new ArrayList(selection.getViews());
        // Cleared and filled again on each build, before anything below calls dropped or created,
        // which both look in it.
        recreated.clear();
        for (Object o2 : result.getViews()) {
            SchemaObject view = (SchemaObject) o2;
            // Views that aren't identical are dropped or created by their own result; an identical
            // one is made again only when it names a table the script drops.
            if (view.isIdentical() && readsDroppedTable(((View) here(view)).getSource(), tables)) {
                recreated.add(view);
                views.add(view);
            }
        }
        // the foreign keys that name a table made again, in the tables left as they are: dropped first, added last
        List<String> remade = new ArrayList<>();
        // The tables dropped; a kept key of one of these isn't added back, as its table isn't made
        // again.
        List<String> gone = new ArrayList<>();
        for (Object o2 : tables) {
            if (dropped((SchemaObject) o2) != null) {
                gone.add(((SchemaObject) o2).getName());
            }
            if (dropped((SchemaObject) o2) != null && created((SchemaObject) o2) != null) {
                remade.add(((SchemaObject) o2).getName());
            }
        }
        List<ForeignKeyConstraint> keys = new ArrayList<>();
        // A remade table is passed over: its keys go with its drop and come back with its new
        // definition below.
        for (Object o2 : target.getTables(false)) {
            if (remade.contains(((Table) o2).getName())) {
                continue;
            }
            for (ForeignKeyConstraint key : ((Table) o2).getForeignKeys(false)) {
                if (remade.contains(key.getReferencedTableName())) {
                    // For example, when ORDERS stays and CUSTOMERS is made again, the key from
                    // ORDERS to CUSTOMERS is dropped here, before CUSTOMERS is, and added once
                    // CUSTOMERS is created.
                    sb.append(generator.dropForeignKeyScript(schema, key.getTable(), key));
                    if (!gone.contains(((Table) o2).getName())) {
                        keys.add(key);
                    }
                }
            }
        }
        // Drops go in this order, views first and sequences last, so a view goes before the tables
        // it reads.
        for (List drops : List.of(views, selection.getProcedures(), selection.getFunctions(), tables,
                selection.getSequences())) {
            for (Object o2 : drops) {
                Object here = dropped((SchemaObject) o2);
                // A view counts as a Table here, so it's kept out and dropped as an element.
                boolean table = here instanceof Table && !(here instanceof View);
                // Only a table that is both dropped and created again, result 3, gets the warning
                // line before its drop.
                if (o.isWarningsYes() && table && ((SchemaObject) o2).getResult() == 3) {
                    sb.append(Messages.format("schemacompare_sync_warning", ((SchemaObject) o2).getName()))
                            .append(newline);
                }
                if (table) {
                    generator.appendDrop(schema, (Table) here, sb, false, false);
                } else if (here != null) {
                    generator.appendDrop(schema, sb, (DatabaseElement) here);
                }
            }
        }
        // The creates are built apart, so retarget renames the schema in them and not in the
        // drops, which name this side's objects.
        StringBuilder creates = new StringBuilder();
        // Sequences come before tables, tables before all foreign keys so that every referenced
        // table exists, and routines before views.
        for (Object o2 : selection.getSequences()) {
            if (created((SchemaObject) o2) != null) {
                generator.appendCreate(schema, creates, (Sequence) created((SchemaObject) o2), false);
            }
        }
        for (Object o2 : tables) {
            if (created((SchemaObject) o2) != null) {
                generator.appendCreate(schema, (Table) created((SchemaObject) o2), creates, false, false);
            }
        }
        for (Object o2 : tables) {
            Table table = (Table) created((SchemaObject) o2);
            for (Object key : table == null ? List.of() : table.getForeignKeys(false)) {
                creates.append(generator.createForeignKeyScript(schema, table, (ForeignKeyConstraint) key));
            }
        }
        // The kept tables' keys dropped above, added once the tables they name are created again.
        for (ForeignKeyConstraint key : keys) {
            creates.append(generator.createForeignKeyScript(schema, key.getTable(), key));
        }
        for (Object o2 : selection.getFunctions()) {
            if (created((SchemaObject) o2) != null) {
                generator.appendCreate(schema, creates, (Function) created((SchemaObject) o2));
            }
        }
        for (Object o2 : selection.getProcedures()) {
            if (created((SchemaObject) o2) != null) {
                generator.appendCreate(schema, creates, (Procedure) created((SchemaObject) o2));
            }
        }
        for (Object o2 : views) {
            if (created((SchemaObject) o2) != null) {
                generator.appendCreate(schema, creates, (View) created((SchemaObject) o2));
            }
        }
        return sb + retarget(creates.toString());
    }

    /** Whether the view's definition names a table that the script drops. */
    private boolean readsDroppedTable(String source, List tables) {
        for (Object o2 : tables) {
            Object table = dropped((SchemaObject) o2);
            // The table's name as a whole word, bare or in double quotes, in any case: for ORDERS,
            // both "orders" and ORDERS match, but ORDERS_ARCHIVE and MY$ORDERS don't.
            if (table != null && Pattern.compile("(?<![\\w$])\"?" + Pattern.quote(((Table) table).getName())
                    + "\"?(?![\\w$])", Pattern.CASE_INSENSITIVE).matcher(source).find()) {
                return true;
            }
        }
        return false;
    }

    /** The result's object on the side the script is run on. */
    private Object here(SchemaObject result) {
        return sourceSide ? result.getSourceObject() : result.getDestObject();
    }

    /** The object to drop on this side: one only here, one that differs or one made again, else null. */
    private Object dropped(SchemaObject result) {
        // Results above 2 are dropped here; with created, which takes 1 and 3, a result of 3 is
        // both dropped and created.
        return result.getResult() > 2 || recreated.contains(result) ? here(result) : null;
    }

    /** The other side's object to create here: one missing here, one that differs or one made again, else null. */
    private Object created(SchemaObject result) {
        boolean create = result.getResult() == 1 || result.getResult() == 3 || recreated.contains(result);
        // The object created is always the other side's.
        return !create ? null : sourceSide ? result.getDestObject() : result.getSourceObject();
    }

    /** The other side's objects' definitions name their schema: they are made to name this one. */
    private String retarget(String script) {
        // The other schema's name followed by a dot, bare or in double quotes or backquotes that
        // match on both sides; with SRC and DST, "SRC".T becomes "DST".T and src.T becomes DST.T.
        // A name that ends another word, as in XSRC., is left as it is.
        Pattern qualifier = Pattern.compile("(?<![\\w$])([\"`]?)" + Pattern.quote(other.getName()) + "\\1\\.",
                Pattern.CASE_INSENSITIVE);
        // quoteReplacement keeps a $ or backslash in the target's name from being read as a group
        // reference.
        String quoted = qualifier.matcher(script).replaceAll("$1" + Matcher.quoteReplacement(target.getName()) + "$1.");
        // The same in square brackets: [SRC]. becomes [DST].
        Pattern bracketed = Pattern.compile("(?<![\\w$])\\[" + Pattern.quote(other.getName()) + "\\]\\.",
                Pattern.CASE_INSENSITIVE);
        return bracketed.matcher(quoted).replaceAll(Matcher.quoteReplacement("[" + target.getName() + "]."));
    }

    /**
     * @param semicolon      statements end with ";" (else GO)
     * @param quoted         identifiers in double quotes
     * @param brackets       identifiers in brackets
     * @param customQuote    else the text put on both sides of identifiers
     * @param upperKeywords  keywords in upper case
     * @param unused1        not used here
     * @param storage        storage clauses
     * @param sqlPlusSlash   a "/" line after each statement
     * @param schemaPrefix   object names with their schema
     * @param oids           not used here: PostgreSQL 12 and later have no OIDS
     * @param unused2        not used here
     * @param tableComments  comments of tables
     * @param columnComments comments of columns
     * @param unused3        not used here
     * @param placeholder    not used here
     * @param newline        the line end
     */
    public static SqlGenerator create(ServerConnection dialect, boolean semicolon, boolean quoted, boolean brackets,
            String customQuote, boolean upperKeywords, boolean unused1, boolean storage, boolean sqlPlusSlash,
            boolean schemaPrefix, boolean oids, boolean unused2, boolean tableComments, boolean columnComments,
            boolean unused3, boolean placeholder, String newline) {
        // The OIDs flag and the unused ones aren't passed on.
        return new SqlGenerator(dialect, semicolon, quoted, brackets, customQuote, upperKeywords, storage, sqlPlusSlash,
                schemaPrefix, tableComments, columnComments, newline);
    }

    /** The generator of the container's connection. */
    public static SqlGenerator createGenerator(Container container, boolean semicolon, boolean quoted,
            boolean brackets, String customQuote, boolean upperKeywords, boolean unused1, boolean storage,
            boolean sqlPlusSlash, boolean schemaPrefix, boolean oids, boolean unused2, boolean tableComments,
            boolean columnComments, boolean unused3, boolean placeholder, String newline) {
        return create(container.getDialect(), semicolon, quoted, brackets, customQuote, upperKeywords, unused1, storage,
                sqlPlusSlash, schemaPrefix, oids, unused2, tableComments, columnComments, unused3, placeholder, newline);
    }
}
