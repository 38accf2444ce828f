package com.talnerel.ui;

import com.talnerel.hsqldb.Udt;

/**
 * The card of a user-defined type.
 */
public class UdtPanel extends ObjectCard {

    public void load(Udt udt) {
        show(udt, null);
    }
}
