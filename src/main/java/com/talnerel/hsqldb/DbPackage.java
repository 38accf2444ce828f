package com.talnerel.hsqldb;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.AttributeLookup;
import com.talnerel.codec.Index;
import com.talnerel.codec.Messages;
import com.talnerel.codec.ResultHeader;
import com.talnerel.codec.StringUtils;
import com.talnerel.codec.TableDetails;
import com.talnerel.core.KeyedObject;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;

import java.util.ArrayList;
import java.util.List;

/**
 * Database package: specification and body sources of a package in a schema.
 *
 * <p>Includes helpers to generate create/replace and drop scripts and to access package
 * specification/body sources.</p>
 */
public class DbPackage implements Comparable, KeyedObject, TableDetails, DdlProvider, ScriptSource {
    /**
     * Horizontal whitespace only: space, tab, vertical tab and form feed, never a line break. The
     * header patterns below use the same class.
     */
    public static final String WHITESPACE_PATTERN = "[ \\t\\x0B\\f]";
    private String name;
    private Schema schema;
    private List attributes;
    private boolean checked = false;
    private boolean modified = false;
    private List specs;
    private List bodies;
    private List children = null;
    private ResultHeader sqlBuilder = null;
    private Index exporter = null;
    private String bodySource = null;
    private String specSource = null;

    public DbPackage(String name, Schema schema, List attributes) {
        this.name = name;
        this.schema = schema;
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getDisplayType() {
        return Messages.getString("commonui_package");
    }

    public String getSchemaQualifiedName() {
        return this.getSchema().getName() + "." + this.getName();
    }

    public String getFullName() {
        return getSchemaQualifiedName();
    }

    public String getDisplayName() {
        return getSchemaQualifiedName();
    }

    @Override
    public Schema getSchema() {
        return this.schema;
    }

    @Override
    public ServerConnection getDialect() {
        return this.schema.getDialect();
    }

    @Override
    public List getAttributes() {
        return this.attributes;
    }

    @Override
    public Object getAttribute(String attributeName) {
        return AttributeLookup.find(this.attributes, attributeName);
    }

    @Override
    public String getStringAttribute(String attributeName) {
        // Returns "" for a missing attribute and the trimmed value otherwise; a non-String value
        // fails the cast.
        String value = (String)AttributeLookup.find(this.attributes, attributeName);
        return value == null ? "" : value.trim();
    }

    public List getSpecs() {
        return this.specs;
    }

    public List getBodies() {
        return this.bodies;
    }

    public void setSpecs(List specs) {
        this.specs = specs;
    }

    public void setBodies(List bodies) {
        this.bodies = bodies;
    }

    public boolean hasSpecs() {
        return this.specs != null;
    }

    public boolean hasBodies() {
        return this.bodies != null;
    }

    /**
     * Lazily creates the result header for this package.
     * @return ResultHeader for this package
     */
    public ResultHeader getSqlBuilder() {
        if (null == this.sqlBuilder) {
            this.sqlBuilder = new ResultHeader(this);
        }

        return this.sqlBuilder;
    }

    public Index getExporter() {
        if (null == this.exporter) {
            this.exporter = new Index(this);
        }

        return this.exporter;
    }

    /**
     * Generate full source (spec + body) with optional rename applied.
     * @param newName new package name, or null/empty to keep the name
     * @return String full source
     * @throws Exception on source retrieval failures
     */
    public String getScript(String newName) throws Exception {
        return this.getFullScript(newName);
    }

    /**
     * Generate specification source with optional rename applied.
     * @param newName new package name, or null/empty to keep the name
     * @return String specification source
     * @throws Exception on source retrieval failures
     */
    public String getSpecScript(String newName) throws Exception {
        String source = StringUtils.normalize(this.getSpecSource());
        // Headers are rewritten and renamed only for a non-empty source on a dialect with CREATE
        // OR REPLACE; otherwise the source goes to formatting unchanged.
        if (!StringUtils.isEmpty(source) && this.getDialect().supportsCreateOrReplace()) {
            // The case of the first character picks the keyword case, e.g. "package pay as"
            // becomes "create or replace package pay as". Only a source starting with PACKAGE and
            // horizontal whitespace matches; a line break right after the keyword leaves it as is.
            if (Character.isUpperCase(source.charAt(0))) {
                source = source.replaceFirst("\\A[P][Aa][Cc][Kk][Aa][Gg][Ee][ \\t\\x0B\\f]+", "CREATE OR REPLACE PACKAGE ");
            } else {
                source = source.replaceFirst("\\A[p][Aa][Cc][Kk][Aa][Gg][Ee][ \\t\\x0B\\f]+", "create or replace package ");
            }

            if (!StringUtils.isEmpty(newName)) {
                // Candidate header forms after the rewrite, all uppercased: schema HR and package
                // PAY give "REPLACE PACKAGE HR.PAY", "REPLACE PACKAGE PAY" and "REPLACE PACKAGE
                // \"PAY\"".
                List replaceList = new ArrayList();
                replaceList.add("REPLACE PACKAGE " + this.getSchema().getName().toUpperCase() + "." + this.getName().toUpperCase());
                replaceList.add("REPLACE PACKAGE " + this.getName().toUpperCase());
                replaceList.add("REPLACE PACKAGE \"" + this.getName().toUpperCase() + "\"");
                source = SqlTextUtils.replaceHeaderName(source, replaceList, newName, this.getName(), "PACKAGE", "REPLACE ");
            }
        }

        return SqlGenerator.formatScript(source);
    }

    /**
     * Generate body source with optional rename applied.
     * @param newName new package name, or null/empty to keep the name
     * @return String body source
     * @throws Exception on source retrieval failures
     */
    public String getBodyScript(String newName) throws Exception {
        String source = StringUtils.normalize(this.getBodySource());
        // Same rules as the specification, but the header must read PACKAGE BODY with horizontal
        // whitespace after each word.
        if (!StringUtils.isEmpty(source) && this.getDialect().supportsCreateOrReplace()) {
            if (Character.isUpperCase(source.charAt(0))) {
                source = source.replaceFirst("\\A[P][Aa][Cc][Kk][Aa][Gg][Ee][ \\t\\x0B\\f]+[Bb][Oo][Dd][Yy][ \\t\\x0B\\f]+", "CREATE OR REPLACE PACKAGE BODY ");
            } else {
                source = source.replaceFirst("\\A[p][Aa][Cc][Kk][Aa][Gg][Ee][ \\t\\x0B\\f]+[Bb][Oo][Dd][Yy][ \\t\\x0B\\f]+", "create or replace package body ");
            }

            if (!StringUtils.isEmpty(newName)) {
                // e.g. "REPLACE PACKAGE BODY HR.PAY", plus the bare and quoted forms of the name.
                List replaceList = new ArrayList();
                replaceList.add("REPLACE PACKAGE BODY " + this.getSchema().getName().toUpperCase() + "." + this.getName().toUpperCase());
                replaceList.add("REPLACE PACKAGE BODY " + this.getName().toUpperCase());
                replaceList.add("REPLACE PACKAGE BODY \"" + this.getName().toUpperCase() + "\"");
                source = SqlTextUtils.replaceHeaderName(source, replaceList, newName, this.getName(), "PACKAGE BODY", "REPLACE ");
            }
        }

        return SqlGenerator.formatScript(source);
    }

    /**
     * Build combined full script (spec + blank line + body) with rename applied.
     * @param newName new package name, or null/empty to keep the name
     * @return String combined script
     * @throws Exception on source retrieval failures
     */
    public String getFullScript(String newName) throws Exception {
        // Each part fetches its own source, so without set sources the dialect is queried twice.
        String script = this.getSpecScript(newName);
        String body = this.getBodyScript(newName);
        // An empty body yields the specification alone; otherwise one blank line separates the two
        // parts.
        return StringUtils.isEmpty(body) ? script : script + "\n" + "\n" + body;
    }

    /**
     * Generate a simple DROP PACKAGE statement.
     * @return drop statement string
     */
    public String getDropStatement() {
        return "DROP PACKAGE " + this.getName();
    }

    /**
     * Concatenate spec and body sources, optionally normalizing the package headers.
     * @param reparse normalize the PACKAGE / PACKAGE BODY headers
     * @return combined DDL string
     * @throws Exception on source retrieval failures
     */
    public String getDdl(boolean reparse) throws Exception {
        // Both sources must be non-null when reparse is set, since the header replacements call
        // methods on them.
        String spec = this.getSpecSource();
        String body = this.getBodySource();
        if (reparse) {
            // Unlike the body pattern, this one accepts line breaks after PACKAGE but matches only
            // an uppercase leading P.
            spec = spec.replaceFirst("\\A[P][Aa][Cc][Kk][Aa][Gg][Ee]\\s+", "PACKAGE ");
            List replaceList = new ArrayList();
            replaceList.add("PACKAGE " + this.getSchema().getName().toUpperCase() + "." + this.getName().toUpperCase());
            replaceList.add("PACKAGE " + this.getName().toUpperCase());
            replaceList.add("PACKAGE \"" + this.getName().toUpperCase() + "\"");
            spec = SqlTextUtils.normalizeHeaderName(spec, replaceList, this.getName(), "PACKAGE");
            body = body.replaceFirst("\\A[Pp][Aa][Cc][Kk][Aa][Gg][Ee][ \\t\\x0B\\f]+[Bb][Oo][Dd][Yy][ \\t\\x0B\\f]+", "PACKAGE BODY ");
            // The list is reused for the body, so the specification candidates must be cleared
            // first.
            replaceList.clear();
            replaceList.add("PACKAGE BODY " + this.getSchema().getName().toUpperCase() + "." + this.getName().toUpperCase());
            replaceList.add("PACKAGE BODY " + this.getName().toUpperCase());
            replaceList.add("PACKAGE BODY \"" + this.getName().toUpperCase() + "\"");
            body = SqlTextUtils.normalizeHeaderName(body, replaceList, this.getName(), "PACKAGE BODY");
        }

        // A single newline joins the parts, unlike the blank line in getFullScript.
        return spec + "\n" + body;
    }

    public void setBodySource(String bodySource) {
        this.bodySource = bodySource;
    }

    /**
     * Retrieve package body source, using the provided value when available.
     * @return body source string
     * @throws Exception on retrieval errors
     */
    public String getBodySource() throws Exception {
        // A set source takes precedence; otherwise the dialect is queried on every call, as the
        // loaded text is not stored.
        return null != this.bodySource ? this.bodySource : this.schema.getDialect().loadPackageBody(this);
    }

    public void setSpecSource(String specSource) {
        this.specSource = specSource;
    }

    /**
     * Retrieve package specification source, using the provided value when available.
     * @return spec source string
     * @throws Exception on retrieval errors
     */
    public String getSpecSource() throws Exception {
        // Same precedence as the body source; setting null restores loading from the dialect.
        return null != this.specSource ? this.specSource : this.schema.getDialect().loadPackageSpec(this);
    }

    /** Equality helper delegating to {@link #compareTo(Object)}. */
    @Override
    public boolean equals(Object object) {
        return this.compareTo(object) == 0;
    }

    /** Hash code consistent with {@link #equals(Object)}, based on the package name. */
    @Override
    public int hashCode() {
        // The name-only hash stays consistent with equals, since equal packages share a name;
        // same-named packages in other schemas collide but stay unequal.
        return this.name == null ? 0 : this.name.hashCode();
    }

    /** Comparison ordering by owning schema then package name. */
    @Override
    public int compareTo(Object obj) {
        // Needs a non-null schema and name. Null or another type yields -1, so equals is false for
        // it.
        if (obj != null && obj instanceof DbPackage) {
            DbPackage other = (DbPackage)obj;
            if (this.schema.compareTo(other.schema) != 0) {
                return this.schema.compareTo(other.schema);
            } else {
                return this.getName().compareTo(other.getName());
            }
        } else {
            return -1;
        }
    }

    /**
     * Return a fully-qualified name (server::database::schema::package) used for global identity.
     * @return qualified name string
     */
    public String getQualifiedName() {
        Schema s = this.getSchema();
        Database d = s.getDatabase();
        ServerConnection c = d.getDialect();
        // e.g. connection "local", database "main", schema "HR" and package "PAY" give
        // "local::main::HR::PAY", which also serves as the unique key.
        return c.getConnectionName() + "::" + d.getName() + "::" + s.getName() + "::" + this.getName();
    }

    @Override
    public int getTypeCode() {
        return 15;
    }

    @Override
    public String getUniqueKey() {
        return this.getQualifiedName();
    }

    @Override
    public Container getContainer() {
        // The package sits under its schema when the dialect has schemas or owners, otherwise
        // directly under the database.
        return this.getDialect().supportsSchemas() || this.getDialect().supportsOwners() ? this.schema : this.schema.getDatabase();
    }

    /**
     * Load children objects using the server dialect implementation.
     * @return list of child db items
     * @throws Exception on retrieval errors
     */
    public List loadChildren() throws Exception {
        // Always queries the dialect and leaves the cached children untouched.
        return this.getDialect().loadPackageChildren(this);
    }

    /**
     * Get child database objects (loaded when not yet present).
     * @param reload force reloading from the dialect unless details are supported
     * @return list of child items
     * @throws Exception on retrieval errors
     */
    @Override
    public List getChildren(boolean reload) throws Exception {
        // && binds tighter than ||: a missing list always loads, but reload is ignored when the
        // dialect supports details.
        if (null == this.children || reload && false == this.supportsDetails()) {
            this.children = this.getDialect().loadPackageChildren(this);
        }

        return this.children;
    }

    public void ensureChildren() {
        // Once this creates the list, getChildren(false) no longer loads from the dialect, so
        // adding a child first skips the initial load.
        if (null == this.children) {
            this.children = new ArrayList();
        }

    }

    public void addChild(DbItem item) {
        this.ensureChildren();
        this.children.add(item);
    }

    public String toSql(SQLKeywordCase keywordCase, SQLStatementSeparator statementSeparator, SQLIdentifierWrapper identifierWrapper, String insertStatementHeader, String batchCommitSize) throws Exception {
        return this.getDialect().generatePackageSql(this, keywordCase, statementSeparator, identifierWrapper, insertStatementHeader, batchCommitSize);
    }

    public List getDependents() throws Exception {
        return this.getDialect().getPackageDependents(this);
    }

    /**
     * Save the package, register it with its schema and notify the application.
     * @throws Exception on persistence errors
     */
    public void save() throws Exception {
        // The dialect save runs first; if it throws, the schema is not updated and no saved event
        // fires.
        this.schema.getDialect().savePackage(this);
        this.schema.addPackage(this);
        AppContext.getInstance().fireObjectSaved(this);
    }

    public boolean isModified() {
        return this.modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    protected boolean supportsDetails() {
        return this.getDialect().supportsDetails();
    }
}
