package com.talnerel.ui;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.codec.DynamicProperties;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.ProfileObject;

/**
 * The card of an Oracle profile: its name and the limit of each resource (sessions per user,
 * failed login attempts, password life time...). The browser shows it read-only.
 */
public class ProfilePanel extends ServerObjectCard {

    /** The browser passes false (it does not edit profiles); the card only shows them. */
    public ProfilePanel(boolean editable) {
    }

    public void load(ProfileObject profile) {
        List rows = new ArrayList();
        rows.add(new DynamicProperties.Property("profile", Messages.getString("commonui_name"), profile.getName()));
        rows.addAll(profile.getAttributes());
        show(rows);
    }
}
