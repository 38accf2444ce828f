-- Catalog of the sybase stand-in (see StandinDriver): the tables and views of the engine's catalog
-- that the program reads, with only the columns it reads. Connecting and browsing read through
-- JDBC's metadata, which HSQLDB answers, so nothing is needed for them.

-- The disk devices (create database offers those of control type 0).
CREATE SCHEMA DBO;
CREATE TABLE DBO.SYSDEVICES (NAME VARCHAR(30), CNTRLTYPE INT);
INSERT INTO DBO.SYSDEVICES VALUES ('master', 0), ('datadev1', 0), ('tapedump1', 2);

-- Logins and their server roles (server compare), databases (server scripting).
CREATE TABLE DBO.SYSLOGINS (SUID INT, NAME VARCHAR(30), DBNAME VARCHAR(30), LANGUAGE VARCHAR(30), FULLNAME VARCHAR(30));
CREATE TABLE DBO.SYSSRVROLES (SRID INT, NAME VARCHAR(30));
CREATE TABLE DBO.SYSLOGINROLES (SUID INT, SRID INT);
CREATE TABLE DBO.SYSDATABASES (NAME VARCHAR(30));
INSERT INTO DBO.SYSLOGINS VALUES (1, 'sa', 'master', NULL, NULL);
INSERT INTO DBO.SYSSRVROLES VALUES (0, 'sa_role'), (1, 'sso_role');
INSERT INTO DBO.SYSLOGINROLES VALUES (1, 0);
INSERT INTO DBO.SYSDATABASES VALUES ('master');
-- Named caches (server scripting): their size in kilobytes.
CREATE TABLE DBO.SYSCONFIGURES (CONFIG INT, COMMENT VARCHAR(255), VALUE INT);
-- The tables with their ids and dbspaces, as SQL Anywhere keeps them (the table editor shows them).
CREATE SCHEMA SYS;
CREATE TABLE SYS.SYSUSER (USER_ID INT, USER_NAME VARCHAR(128));
CREATE TABLE SYS.SYSTAB (TABLE_ID INT, TABLE_NAME VARCHAR(128), CREATOR INT, DBSPACE_ID INT);
CREATE TABLE SYS.SYSDBSPACE (DBSPACE_ID INT, DBSPACE_NAME VARCHAR(128));
-- A named cache (the object browser's caches): config 19 rows name a cache and its size in kilobytes.
INSERT INTO DBO.SYSCONFIGURES VALUES (19, 'default data cache', 8192), (19, 'log cache', 2048);

-- The users, groups and roles of a database (the database user and role cards): a user's gid is its group's uid.
CREATE TABLE DBO.SYSUSERS (UID INT, GID INT, SUID INT, NAME VARCHAR(30));
INSERT INTO DBO.SYSUSERS VALUES (0, 0, -2, 'public'), (1, 0, 1, 'dbo'), (2, 0, -1, 'guest'), (16384, 16384, -2, 'sa_role');
