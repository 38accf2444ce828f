-- Catalog of the oracle stand-in (see StandinDriver): the tables and views of the engine's catalog
-- that the program reads, with only the columns it reads. Connecting and browsing read through
-- JDBC's metadata, which HSQLDB answers, so nothing is needed for them.

-- The tablespaces (create rollback segment lists them).
CREATE SCHEMA SYS;
CREATE TABLE SYS.DBA_TABLESPACES (TABLESPACE_NAME VARCHAR(30));
INSERT INTO SYS.DBA_TABLESPACES VALUES ('SYSTEM'), ('SYSAUX'), ('UNDOTBS1'), ('USERS');

-- The users and their privileges on objects (a user's object privileges).
CREATE TABLE IF NOT EXISTS SYS.ALL_USERS (USERNAME VARCHAR(128));
CREATE TABLE IF NOT EXISTS SYS.DBA_TAB_PRIVS (GRANTEE VARCHAR(128), OWNER VARCHAR(128), TABLE_NAME VARCHAR(128),
  PRIVILEGE VARCHAR(40), GRANTABLE VARCHAR(3));

-- The objects with their times and status (the view editor shows when a view was created and
-- changed; recompiling lists the objects with their status, source, dependencies and errors).
CREATE TABLE SYS.ALL_OBJECTS (OWNER VARCHAR(128), OBJECT_NAME VARCHAR(128), OBJECT_TYPE VARCHAR(30),
    CREATED TIMESTAMP, LAST_DDL_TIME TIMESTAMP, STATUS VARCHAR(7));
CREATE TABLE SYS.ALL_SOURCE (OWNER VARCHAR(128), NAME VARCHAR(128), TYPE VARCHAR(30), LINE INT, TEXT VARCHAR(4000));
CREATE TABLE SYS.ALL_DEPENDENCIES (OWNER VARCHAR(128), NAME VARCHAR(128), TYPE VARCHAR(30),
    REFERENCED_OWNER VARCHAR(128), REFERENCED_NAME VARCHAR(128), REFERENCED_TYPE VARCHAR(30));
CREATE TABLE SYS.ALL_ERRORS (OWNER VARCHAR(128), NAME VARCHAR(128), TYPE VARCHAR(30), LINE INT, TEXT VARCHAR(4000),
    ATTRIBUTE VARCHAR(9));

-- The tables with their logging, compression, partitioning and storage (the table editor).
CREATE TABLE SYS.ALL_TABLES (OWNER VARCHAR(128), TABLE_NAME VARCHAR(128), TABLESPACE_NAME VARCHAR(30),
    LOGGING VARCHAR(3), COMPRESSION VARCHAR(8), PARTITIONED VARCHAR(3), PCT_FREE INT, PCT_USED INT, INI_TRANS INT,
    MAX_TRANS INT, FREELISTS INT, FREELIST_GROUPS INT, BUFFER_POOL VARCHAR(7));
