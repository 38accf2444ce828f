package com.talnerel.enums;

/**
 * The role a user connects in (Oracle's SYSDBA and SYSOPER; NORMAL everywhere else).
 */
public enum ConnectAs {
    NORMAL, SYSDBA, SYSOPER
}
