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
