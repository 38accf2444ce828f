package com.talnerel.util;

import com.talnerel.codec.StringUtils;

/**
 * Text helpers under the name the compare dialogs use.
 */
public class StringHelper {

    /**
     * Gives the same answer as StringUtils.isBlank, as TextUtil does.
     */
    public static boolean isBlank(String text) {
        return StringUtils.isBlank(text);
    }
}
