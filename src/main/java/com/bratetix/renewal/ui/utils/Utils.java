package com.bratetix.renewal.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.bratetix.media.R;

/**
 * The app's stored values (default shared preferences) and the time texts of the player screens.
 */
public class Utils {

    public static SharedPreferences getPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isPrefBoolean(Context context, String key, boolean defValue) {
        return getPref(context).getBoolean(key, defValue);
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        return getPref(context).getInt(key, defValue);
    }

    public static long getPrefLong(Context context, String key, long defValue) {
        return getPref(context).getLong(key, defValue);
    }

    /** hh:mm:ss of a time in milliseconds. */
    public static String stringForTimeHHMMSS(int timeMs) {
        int s = timeMs / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** h:mm:ss of a time in milliseconds. */
    public static String stringForTimeHMMSS(int timeMs) {
        int s = timeMs / 1000;
        return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** mm:ss of a time in milliseconds. */
    public static String stringForTimeMMSS(int timeMs) {
        int s = timeMs / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    /** m:ss of a time in milliseconds. */
    public static String stringForTimeMSS(int timeMs) {
        int s = timeMs / 1000;
        return String.format("%d:%02d", s / 60, s % 60);
    }

    /** A time in milliseconds in words, for screen readers. */
    public static String talkbackStringForTime(Resources resources, int timeMs) {
        return com.bratetix.sdk.media.util.Utils.stringForTime(resources.getString(R.string.day),
                resources.getString(R.string.hours), resources.getString(R.string.min),
                resources.getString(R.string.sec), timeMs);
    }

    /** The bitmap scaled down by the given factor (1 gives a same-size copy). */
    public static Bitmap getResizeBitmap(Bitmap bitmap, int scale) {
        if (bitmap == null) {
            return null;
        }
        int s = Math.max(1, scale);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / s), Math.max(1, bitmap.getHeight() / s), true);
    }
}
