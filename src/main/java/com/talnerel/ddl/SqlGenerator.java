package com.talnerel.ddl;

import com.talnerel.codec.StringUtils;

/**
 * Writes SQL scripts.
 */
public class SqlGenerator {

    /**
     * A script as it is shown and saved: line ends made "\n", outer white space removed.
     */
    public static String formatScript(String script) {
        return StringUtils.normalize(script);
    }
}
