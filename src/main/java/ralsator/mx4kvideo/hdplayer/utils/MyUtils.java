/*
 * Static helpers that save an int preference, check whether an intent can be launched, wrap a
 * string resource in bold tags, and format durations and file sizes.
 */
package ralsator.mx4kvideo.hdplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.Locale;

public class MyUtils {

	public static void putGlobalPrefInt(Context ctx, String key, int value) {
		// apply makes the value readable from the preferences at once but writes it to disk in the
		// background, so the method returns before the write ends.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(key, value).apply();
	}

	/**
	 * True when some activity answers the intent.
	 */
	public static boolean isCanLaunchIntent(Context ctx, Intent intent) {
		return !ctx.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static String getBoldString(Context ctx, int resId) {
		return "<b>" + ctx.getString(resId) + "</b>";
	}

	/**
	 * 125 gives "02:05", 3725 gives "1:02:05".
	 */
	public static String secondsToString(int seconds) {
		int hours = seconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		}
		// Below an hour, seconds / 60 is already under 60, so no modulo is needed.
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * The size in B, KB, MB or GB, with one decimal above bytes.
	 */
	public static String getFileSizeString(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		String[] units = { "KB", "MB", "GB" };
		double size = bytes / 1024.0;
		int unit = 0;
		// Stops at GB, so 1536 bytes gives 1.5 KB and a size past 1024 GB still prints in GB.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", size, units[unit]);
	}
}
