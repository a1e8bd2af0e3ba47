package com.bratetix.sdk.media.util;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Time texts, the device type and the player id that the player sends to its media server.
 */
public class Utils {

    public enum DEVICE_TYPE { DEVICE_PHONE, DEVICE_TABLET }

    /** h:mm:ss, or m:ss under an hour, of a time in milliseconds. */
    public static String stringForTime(int timeMs) {
        int s = Math.max(0, timeMs) / 1000;
        int h = s / 3600;
        return h > 0 ? String.format("%d:%02d:%02d", h, s / 60 % 60, s % 60) : String.format("%d:%02d", s / 60, s % 60);
    }

    /** A time in milliseconds with the given unit words, e.g. "1h 5m 3s"; units that are zero are left out. */
    public static String stringForTime(String day, String hours, String min, String sec, int timeMs) {
        int s = Math.max(0, timeMs) / 1000;
        StringBuilder b = new StringBuilder();
        if (s >= 86400) b.append(s / 86400).append(day);
        if (s / 3600 % 24 > 0) b.append(s / 3600 % 24).append(hours);
        if (s / 60 % 60 > 0) b.append(s / 60 % 60).append(min);
        if (s % 60 > 0 || b.length() == 0) b.append(s % 60).append(sec);
        return b.toString();
    }

    public static DEVICE_TYPE getDeviceType(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? DEVICE_TYPE.DEVICE_TABLET : DEVICE_TYPE.DEVICE_PHONE;
    }

    public static String getPlayerId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? context.getPackageName() : id;
    }

    public static String getPlayerIdMd5(Context context) {
        return digest("MD5", getPlayerId(context));
    }

    public static String getPlayerIdSha1(Context context) {
        return digest("SHA-1", getPlayerId(context));
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(text.getBytes())) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
