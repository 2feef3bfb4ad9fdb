/*
 * Static logging front end over android.util.Log with one app-wide tag and an on/off switch set by
 * configure. Tags read "slogger/<app>/<subtag>", with "nullTag" when no subtag is given. Every
 * method checks the switch first, so disabled logging also skips String.format.
 */
package com.prirovik.zenutilis;

import android.util.Log;

public class SLogger {

	private static String tag;
	private static boolean enabled = true;

	public static void configure(String appName, boolean enable) {
		tag = appName;
		enabled = enable;
	}

	/**
	 * Only this method fills the subtag; all others log under "nullTag".
	 */
	public static void infoWithTag(String outerTag, String message) {
		if (!isEnabled()) return;

		Log.i(buildTag(outerTag), message);
	}

	public static void verbose(String message) {

		if (!isEnabled()) return;

		Log.v(buildTag(null), message);
	}

	/**
	 * Formatting runs only after the enabled check; a bad format string throws from String.format.
	 */
	public static void verboseFormat(String format, Object... params) {
		if (!isEnabled()) return;

		String msg = String.format(format, params);
		Log.v(buildTag(null), msg);
	}

	public static void info(String message) {

		if (!isEnabled()) return;

		Log.i(buildTag(null), message);
	}

	/**
	 * A call with only a string resolves to the single-argument info, so it is not formatted and
	 * percent signs stay literal.
	 */
	public static void info(String format, Object... params) {
		infoFormat(format, params);
	}

	public static void infoFormat(String format, Object... params) {
		if (!isEnabled()) return;

		String msg = String.format(format, params);
		Log.i(buildTag(null), msg);
	}

	public static void error(String message) {
		if (!isEnabled()) return;

		Log.e(buildTag(null), message);
	}

	public static void errorFormat(String format, Object... params) {
		if (!isEnabled()) return;

		String msg = String.format(format, params);
		Log.e(buildTag(null), msg);
	}

	public static boolean isEnabled() {
		return enabled;
	}

	private static String buildTag(String subTag) {
		// configure must run before the first enabled call, since tag is null until then and
		// tag.length() would throw; the extra 32 leaves room for the subtag.
		StringBuilder sb = new StringBuilder("slogger/".length() + tag.length() + 32);
		sb.append("slogger/").append(tag).append("/").append(subTag == null ? "nullTag" : subTag);
		return sb.toString();
	}
}
