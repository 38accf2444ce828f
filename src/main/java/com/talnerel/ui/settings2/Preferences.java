package com.talnerel.ui.settings2;

/**
 * The preferences, as the settings pages name them: {@link com.talnerel.codec.Preferences}.
 */
class Preferences extends com.talnerel.codec.Preferences {
}
