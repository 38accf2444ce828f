-- Catalog of the sqlserver stand-in (see StandinDriver): the tables and views of the engine's catalog
-- that the program reads, with only the columns it reads. Connecting and browsing read through
-- JDBC's metadata, which HSQLDB answers, so nothing is needed for them.

-- The files of the database and their file groups (create database starts from the primary file's folder).
CREATE SCHEMA SYS;
CREATE TABLE SYS.FILEGROUPS (NAME VARCHAR(128), DATA_SPACE_ID INT);
CREATE TABLE SYS.DATABASE_FILES (NAME VARCHAR(128), PHYSICAL_NAME VARCHAR(260), DATA_SPACE_ID INT);
INSERT INTO SYS.FILEGROUPS VALUES ('PRIMARY', 1);
INSERT INTO SYS.DATABASE_FILES VALUES ('master', 'C:\MSSQL\DATA\master.mdf', 1), ('mastlog', 'C:\MSSQL\DATA\mastlog.ldf', 0);

-- Logins, the fixed server roles and their members, server permissions and languages (logins).
CREATE TABLE SYS.SERVER_PRINCIPALS (PRINCIPAL_ID INT, NAME VARCHAR(128), TYPE CHAR(1), IS_DISABLED INT,
  CREATE_DATE VARCHAR(30), MODIFY_DATE VARCHAR(30), DEFAULT_DATABASE_NAME VARCHAR(128), DEFAULT_LANGUAGE_NAME VARCHAR(128));
CREATE TABLE SYS.SQL_LOGINS (PRINCIPAL_ID INT, IS_POLICY_CHECKED INT, IS_EXPIRATION_CHECKED INT);
CREATE TABLE SYS.SERVER_ROLE_MEMBERS (ROLE_PRINCIPAL_ID INT, MEMBER_PRINCIPAL_ID INT);
CREATE TABLE SYS.SERVER_PERMISSIONS (GRANTEE_PRINCIPAL_ID INT, PERMISSION_NAME VARCHAR(128), STATE CHAR(1));
CREATE TABLE SYS.SYSLANGUAGES (NAME VARCHAR(128));
INSERT INTO SYS.SERVER_PRINCIPALS VALUES (1, 'sa', 'S', 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00', 'PUBLIC', 'us_english'),
  (2, 'public', 'R', 0, NULL, NULL, NULL, NULL), (3, 'sysadmin', 'R', 0, NULL, NULL, NULL, NULL),
  (4, 'securityadmin', 'R', 0, NULL, NULL, NULL, NULL), (5, 'serveradmin', 'R', 0, NULL, NULL, NULL, NULL),
  (6, 'dbcreator', 'R', 0, NULL, NULL, NULL, NULL), (7, 'bulkadmin', 'R', 0, NULL, NULL, NULL, NULL);
INSERT INTO SYS.SQL_LOGINS VALUES (1, 1, 0);
INSERT INTO SYS.SERVER_ROLE_MEMBERS VALUES (3, 1);
INSERT INTO SYS.SERVER_PERMISSIONS VALUES (1, 'CONNECT SQL', 'G');
INSERT INTO SYS.SYSLANGUAGES VALUES ('us_english'), ('Deutsch'), ('Français');
