/*
 * Reads typed values from a JSONObject without throwing. Any exception, such as a missing key, an
 * unconvertible value or a null object, yields a default of false, 0 or an empty string.
 */
package com.bratetix.sdk.media.util;

import org.json.JSONObject;

public class JSonUtil {
	public static boolean getBoolean(JSONObject object, String key) {
		try {
			return object.getBoolean(key);
		} catch (Exception e) {
			return false;
		}
	}

	public static double getDouble(JSONObject object, String key) {
		try {
			return object.getDouble(key);
		} catch (Exception e) {
			// Callers cannot tell a stored 0 from a failed read.
			return 0;
		}
	}

	public static int getInt(JSONObject object, String key) {
		try {
			return object.getInt(key);
		} catch (Exception e) {
			return 0;
		}
	}

	public static long getLong(JSONObject object, String key) {
		try {
			return object.getLong(key);
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getString(JSONObject object, String key) {
		try {
			return object.getString(key);
		} catch (Exception e) {
			return "";
		}
	}
	
}
