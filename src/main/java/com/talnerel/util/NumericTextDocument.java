package com.talnerel.util;

import com.talnerel.codec.BoundedNumberDocument;

/**
 * A whole number between min and max: the same as {@link BoundedNumberDocument}.
 */
public class NumericTextDocument extends BoundedNumberDocument {

    /**
     * The bounds and the blank rule go unchanged to BoundedNumberDocument.
     */
    public NumericTextDocument(int min, int max, boolean allowBlank) {
        super(min, max, allowBlank);
    }
}
