package com.talnerel.enums;

/**
 * How an Oracle connection names its database: by SID, by service name, or by a TNS descriptor.
 * Other engines have UNKNOWN.
 */
public enum ServerConnectionConnectionType {
    UNKNOWN, ORA_SID, ORA_SERVICE_NAME, ORA_TNSNAMES
}
