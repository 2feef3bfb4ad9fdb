/*
 * Opens an installed app by its launch intent, or else its store listing. The listing is opened
 * first as a market: URI targeted at the Play Store app's own activity, and as an https URL when
 * no such activity resolves.
 */
package com.prirovik.zenutilis;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class IntentUtils {

	/**
	 * Launches the installed app or falls back to its store page, also when the package has no
	 * launcher activity.
	 */
	public static void openAppOrStore(Context context, String packageName, String extra) {

		try {
			// Throws NameNotFoundException when the package is not installed, which leads to the
			// store page.
			context.getPackageManager().getApplicationInfo(packageName, 0);

			Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (launch == null) {
				openStorePage(context, packageName, extra);
				return;
			}
			context.startActivity(launch);
		} catch (PackageManager.NameNotFoundException notFound) {
			openStorePage(context, packageName, extra);
		}
	}

	public static void openStorePage(Context context, String packageName, String extra) {
		// extra is appended as-is right after the package name; no separator is added.
		Uri marketUri = Uri.parse("market://details?id=" + packageName + extra);
		Uri googleUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + extra);

		openUri(context, marketUri, googleUri);
	}

	public static void openUri(Context context, Uri marketUri, Uri playStoreUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
		boolean found = false;
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo resolveInfo : resInfos) {
			String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
			// Only the Play Store package's activity is targeted; other handlers of the market URI
			// are ignored.
			if (packageName.equals("com.android.vending")) {
				ComponentName name = new ComponentName(
						resolveInfo.activityInfo.applicationInfo.packageName,
						resolveInfo.activityInfo.name);
				// NEW_TASK allows starting from a non-Activity context; RESET_TASK_IF_NEEDED
				// brings an existing store task to its root.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setComponent(name);
				context.startActivity(intent);
				found = true;
				break;
			}
		}

		// Used when no Play Store activity handles the market URI, leaving the choice of browser
		// or app to the system.
		if (!found) {
			Intent storeIntent = new Intent(
					Intent.ACTION_VIEW,
					playStoreUri);
			storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(storeIntent);
		}
	}
}
