-- Catalog of the db2 stand-in (see StandinDriver): the tables and views of the engine's catalog
-- that the program reads, with only the columns it reads. Connecting and browsing read through
-- JDBC's metadata, which HSQLDB answers, so nothing is needed for them.

-- The DDL script of tables (ddl/Db2DdlWriter, hsqldb/ObjectTypeMatcher): identity columns, index
-- types (CLUS for clustering), foreign key rules and whether constraints are enforced.
CREATE SCHEMA SYSCAT;
CREATE TABLE SYSCAT.COLUMNS (TABSCHEMA VARCHAR(128), TABNAME VARCHAR(128), COLNAME VARCHAR(128), IDENTITY CHAR(1),
    GENERATED CHAR(1));
CREATE TABLE SYSCAT.COLIDENTATTRIBUTES (TABSCHEMA VARCHAR(128), TABNAME VARCHAR(128), COLNAME VARCHAR(128),
    START DECIMAL(31,0), INCREMENT DECIMAL(31,0), MINVALUE DECIMAL(31,0), MAXVALUE DECIMAL(31,0), CYCLE CHAR(1),
    CACHE INTEGER);
CREATE TABLE SYSCAT.INDEXES (TABSCHEMA VARCHAR(128), TABNAME VARCHAR(128), INDNAME VARCHAR(128), INDEXTYPE CHAR(4));
CREATE TABLE SYSCAT.REFERENCES (TABSCHEMA VARCHAR(128), TABNAME VARCHAR(128), CONSTNAME VARCHAR(128),
    DELETERULE CHAR(1), UPDATERULE CHAR(1));
CREATE TABLE SYSCAT.TABCONST (TABSCHEMA VARCHAR(128), TABNAME VARCHAR(128), CONSTNAME VARCHAR(128), ENFORCED CHAR(1));

-- The tables with their tablespace, percent free and creation time (the table editor shows them).
CREATE TABLE SYSCAT.TABLES (TABSCHEMA VARCHAR(128), TABNAME VARCHAR(128), TBSPACE VARCHAR(128), PCTFREE SMALLINT,
    CREATE_TIME TIMESTAMP);
