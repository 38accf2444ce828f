-- Catalog of the sybase stand-in (see StandinDriver): the tables and views of the engine's catalog
-- that the program reads, with only the columns it reads. Connecting and browsing read through
-- JDBC's metadata, which HSQLDB answers, so nothing is needed for them.

-- The disk devices (create database offers those of control type 0).
CREATE SCHEMA DBO;
CREATE TABLE DBO.SYSDEVICES (NAME VARCHAR(30), CNTRLTYPE INT);
INSERT INTO DBO.SYSDEVICES VALUES ('master', 0), ('datadev1', 0), ('tapedump1', 2);
