/*
 * Collects device identifiers and reads or writes a small properties file on external storage.
 * getUniqueKey is the entry point: it picks a source by a numeric type from 1 to 5 (Android ID, a
 * UUID kept in shared preferences, the telephony device ID, the wlan0 hardware address, or the
 * first account name) and turns any exception into a fixed message string. getOrCreateDeviceId
 * stores its UUID the first time, so later calls return the same value. WriteToProperty writes a
 * timing record, and the reader loads a file of the same name from the Download folder and returns
 * its modifyTimeMillis entry.
 */
package com.dalvilia.common.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class DalviliaUtil {
	/**
	 * Returned instead of a timestamp when the properties file is absent, so callers can tell a
	 * missing file from an unreadable file or a missing key, which both give "".
	 */
	public static final String NOT_EXIST_PROPERTIES_FILE = "not exist";

	public static void WriteToProperty(Context c) {

		Log.d("test", "Environment.getExternalStorageDirectory() : " + Environment.getExternalStorageDirectory());

		File path = Environment.getExternalStorageDirectory();
		File file = new File(path, "remote_status_monitor.properties");

		try {

			if (file.exists() == false) {
				file.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(file);

			// Both the start and modify times are set 50,000 ms (50 s) before now. For example, a
			// clock of 1,000,000 ms is written as "950000".
			long nowTime = System.currentTimeMillis() - 50000;
			String writeTime = String.valueOf(nowTime);
			Log.d("test", "Write 현재시간 : " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowTime));

			Properties prop = new Properties();
			prop.setProperty("test", "Property에서\u00a0데이터를\u00a0저장");
			prop.setProperty("duration", "4");
			prop.setProperty("startTimeMillis", writeTime);
			prop.setProperty("modifyTimeMillis", writeTime);

			try {
				prop.store(fos, "Property\u00a0Test");
			} finally {
				fos.close();
			}

			Log.d("prop", "write\u00a0success");

		} catch (IOException e) {
			e.printStackTrace();

		}


	}

	/**
	 * Scans the network interfaces for one named wlan0, ignoring case, and formats its hardware
	 * address as colon-separated uppercase hex pairs. It returns "" when there is no such
	 * interface, when the address is null, or when any exception occurs.
	 */
	private static String getWlanMacAddress() {
		String wlanMacAddress = "";

		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

			for (NetworkInterface intf : interfaces) {
				if (intf.getName().equalsIgnoreCase("wlan0")) {

					byte[] mac = intf.getHardwareAddress();
					if (mac == null) {
						return "";
					}

					StringBuilder buf = new StringBuilder();
					for (int idx = 0; idx < mac.length; idx++) {
						// Formatter treats a negative byte as unsigned, so the bytes {0x0A, 0xFF}
						// build "0A:FF:".
						buf.append(String.format("%02X:", mac[idx]));
					}
					// The guard keeps deleteCharAt from throwing on a zero-length address. With
					// content, it drops the trailing colon, so "0A:FF:" becomes "0A:FF".
					if (buf.length() > 0) {
						buf.deleteCharAt(buf.length() - 1);
					}
					wlanMacAddress = buf.toString();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return wlanMacAddress;
	}

	/**
	 * 저장된 기기 ID를 반환하고, 없으면 Android ID(또는 IMEI, 둘 다 없으면 임의 UUID)로 만들어 저장한다.
	 * 
	 * @param context
	 * @return
	 */
	private static String getOrCreateDeviceId(Context context) {
		final String PREFS_DEVICE_ID = "device_id.xml";
		SharedPreferences prefs = context.getSharedPreferences(PREFS_DEVICE_ID, Context.MODE_PRIVATE);
		// A null value means no ID has been stored yet, so generation runs only while the key is
		// absent.
		String saveID = prefs.getString("device_id", null);

		if (saveID == null) {
			UUID uuid = null;
			// try to creating device ID use android ID
			String androidID = getAndroidId(context);
			try {
				// When the Android ID equals this fixed value, the code falls back to the
				// telephony device ID instead of hashing it.
				if (!"9774d56d682e549c".equals(androidID)) {
					// nameUUIDFromBytes is deterministic, so the same Android ID always gives the
					// same UUID, even if the preferences are cleared and the ID is rebuilt.
					uuid = UUID.nameUUIDFromBytes(androidID.getBytes("utf8"));
				} else { // when android ID is not vaild,
					// use IMEI for getting device ID
					String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
							.getDeviceId();
					// The random UUID is used only when the telephony ID is null. Unlike the
					// hashed cases, it cannot be recreated once the stored value is lost.
					uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"))
							: UUID.randomUUID();
				}
			} catch (UnsupportedEncodingException e) {
				// UTF-8 support is required on every Java platform, so this checked exception is
				// wrapped as unchecked instead of being declared.
				throw new RuntimeException(e);
			}
			// save to SharedPreferences
			saveID = uuid.toString();
			// apply() updates the in-memory preferences at once and writes to disk in the
			// background, so a repeat call in the same process already sees the saved ID.
			prefs.edit().putString("device_id", saveID).apply();

		}
		return saveID;
	}

	/**
	 * @title getAndroidId
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * @title getIMEI
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * @title getUniqueKey
	 * @param
	 * @param context
	 * @return
	 */
	public static String getUniqueKey(int uuidType, Context context) {
		// A type outside 1 to 5 matches no case and returns this empty string.
		String keyValue = "";
		Log.d("EMAILtest", "DalviliaUtil getUniqueKey start");

		// 1: Android ID // 2: 저장된 기기 ID // 3: IMEI // 4: wlan0 MAC 주소 // 5: Google 계정명
		switch (uuidType) {
		case 1:
			// In every branch, any exception (not only a permission denial) replaces the key with
			// the same message text. Callers can tell it apart from a real key only by comparing
			// strings.
			try {
				keyValue = DalviliaUtil.getAndroidId(context);
			} catch (Exception e) {
				e.printStackTrace();
				keyValue = "READ_PHONE_STATE PERMISSION NOT GRANTED";
			}
			break;
		case 2:
			try {
				// Type 2 is the only source that persists. A RuntimeException from its encoding
				// step is caught here as well.
				keyValue = DalviliaUtil.getOrCreateDeviceId(context);
			} catch (Exception e) {
				e.printStackTrace();
				keyValue = "READ_PHONE_STATE PERMISSION NOT GRANTED";
			}
			break;
		case 3:
			try {
				keyValue = DalviliaUtil.getIMEI(context);
			} catch (Exception e) {
				e.printStackTrace();
				keyValue = "READ_PHONE_STATE PERMISSION NOT GRANTED";
			}
			break;
		case 4:
			try {
				keyValue = DalviliaUtil.getWlanMacAddress();
			} catch (Exception e) {
				e.printStackTrace();
				keyValue = "READ_PHONE_STATE PERMISSION NOT GRANTED";
			}
			break;
		case 5:
		    try{
                Account[] mAccounts = AccountManager.get(context).getAccountsByType("com.google");
                Account mAccount = null;
                // Takes the first account of the requested type, or "" when the device has none.
                if(mAccounts.length > 0) {
                    mAccount = mAccounts[0];
                }
                keyValue = mAccount == null ? "" : mAccount.name;
		    } catch(Exception e) {
		        e.printStackTrace();
		        keyValue = "READ_PHONE_STATE PERMISSION NOT GRANTED";
		    }
			break;
		}
		Log.d("EMAILtest", "DalviliaUtil getUniqueKey key : " + keyValue);
		return keyValue;
	}

	/**
	 * Loads Download/remote_status_monitor.properties from the external storage root and returns
	 * its modifyTimeMillis value as a string. It returns NOT_EXIST_PROPERTIES_FILE when the file
	 * is absent, and "" when the key is missing or a security or I/O error occurs.
	 */
	public static String samsungFireRemoteReadToProperty(Context c) {
		String modifyTimeMillis = "";

		try {
			File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator + "remote_status_monitor.properties");

			Log.d("DALVILIA", "remote_status_monitor.properties exists : " + file.exists());

			if (file.exists() == false) {
				return NOT_EXIST_PROPERTIES_FILE;
			}

			FileInputStream fis = new FileInputStream(file);
			Properties properties = new Properties();
			try {
				properties.load(fis);
			} finally {
				fis.close();
			}

			String duration = properties.getProperty("duration", "");
			String startTimeMillis = properties.getProperty("startTimeMillis", "");
			// The default "" is returned when the key is absent from the file.
			modifyTimeMillis = properties.getProperty("modifyTimeMillis", "");

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return modifyTimeMillis;
	}
}
