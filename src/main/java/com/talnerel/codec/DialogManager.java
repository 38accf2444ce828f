package com.talnerel.codec;

import java.awt.Window;

/**
 * Puts a registered dialog where it was last closed (or, the first time, at a fraction of its
 * owner's size) and keeps its place when it is unregistered.
 */
public class DialogManager {

	public void register(Window dialog, String id, double fraction, Window owner) {
		Preferences.restoreBounds(dialog, id, fraction, owner);
	}

	public void unregister(String id, Window dialog) {
		Preferences.saveBounds(id, dialog);
	}
}
