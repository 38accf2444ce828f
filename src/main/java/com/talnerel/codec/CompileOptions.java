package com.talnerel.codec;

/**
 * How objects are recompiled beyond the compiler settings: whether the settings they were last
 * compiled with are kept for those not given (Oracle's REUSE SETTINGS).
 */
public class CompileOptions {

	private boolean reuseSettings = true;

	public boolean isReuseSettings() {
		return reuseSettings;
	}

	public void setReuseSettings(boolean reuseSettings) {
		this.reuseSettings = reuseSettings;
	}
}
