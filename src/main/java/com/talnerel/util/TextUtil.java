/*
 * Forwards blank-text checks to the codec package's StringUtils helper.
 */
package com.talnerel.util;

import com.talnerel.codec.StringUtils;

/**
 * Text helpers.
 */
public class TextUtil {

    public static boolean isBlank(String text) {
        return StringUtils.isBlank(text);
    }
}
