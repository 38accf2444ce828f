-- Catalog of the sqlserver stand-in (see StandinDriver): the tables and views of the engine's catalog
-- that the program reads, with only the columns it reads. Connecting and browsing read through
-- JDBC's metadata, which HSQLDB answers, so nothing is needed for them.

-- The files of the database and their file groups (create database starts from the primary file's folder).
CREATE SCHEMA SYS;
CREATE TABLE SYS.FILEGROUPS (NAME VARCHAR(128), DATA_SPACE_ID INT);
CREATE TABLE SYS.DATABASE_FILES (NAME VARCHAR(128), PHYSICAL_NAME VARCHAR(260), DATA_SPACE_ID INT);
INSERT INTO SYS.FILEGROUPS VALUES ('PRIMARY', 1);
INSERT INTO SYS.DATABASE_FILES VALUES ('master', 'C:\MSSQL\DATA\master.mdf', 1), ('mastlog', 'C:\MSSQL\DATA\mastlog.ldf', 0);
