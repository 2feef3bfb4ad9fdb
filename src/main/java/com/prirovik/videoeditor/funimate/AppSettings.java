/*
 * Holds a ready flag and hands out the single shared settings object, which AppSettingsImpl builds
 * lazily with the application context.
 */
package com.prirovik.videoeditor.funimate;

public class AppSettings {

	private boolean ready = false;

	public static AppSettings getInstance() {
		return AppSettingsImpl.createInstance(FunimateApplication.getAppContext());
	}


    public void setReady(boolean ready) {
		this.ready = ready;
	}
}
