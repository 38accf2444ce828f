package com.talnerel.ui;

import com.talnerel.hsqldb.DbPackage;

/**
 * The card of a package: its status and dates, and its specification and body as the scripts write them.
 */
public class PackagePanel extends ObjectCard {

    public PackagePanel(BrowserModel model) {
    }

    public void load(DbPackage dbPackage) {
        show(dbPackage.getName(), dbPackage.getSchema().getName(), dbPackage.getDisplayType(),
                dbPackage.getAttributes(), () -> dbPackage.getFullScript(null));
    }
}
