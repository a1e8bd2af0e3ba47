/*
 * Shared constants for the rest of the program: connection states, error codes, check types with
 * their message codes and command names, locale codes, broadcast action names, identifier-source
 * flags, Android API levels, intent keys and log response codes. Numbers are only unique within
 * their own group. For example, 200 is both NOT_CONNECTED and TYPE_WIFI_OPT_PWD_AP, and 105 is
 * both ERR_PROCESS_EXCUTE and MESSAGE_USB, so a value must be read together with the group it came
 * from.
 */
package com.dalvilia.mcm.define;

public interface TMCMDefine {
	
	// default setting
	
	public static final String TMCM_VERSION = "Ver.6.2.12";
	
	/**
	 * Network state values. Note that WIFI (201) is numerically smaller than MOBILE (202).
	 */
	public static final int 	NOT_CONNECTED = 200;
	public static final int 	MOBILE = 202;
	public static final int 	WIFI = 201;
	
	/**
	 * Result codes. ERR_NONE is 0, but the other codes are a mix of positive and negative values,
	 * so checking only the sign cannot tell success from failure; compare against ERR_NONE
	 * instead.
	 */
	public static final int 	ERR_NONE = 0;
	public static final int 	ERR_PAUSE = 1;
	public static final int 	ERR_INIT = -100;
	public static final int 	ERR_START = -101;
	public static final int 	ERR_LOG = -200;
	public static final int 	ERR_TIMEOUT = -107;
	public static final int 	ERR_WEBLOG_INSERT = 109;
	public static final int 	ERR_PROCESS_EXCUTE = 105;
	public static final int 	ERR_PACKAGE_IS_NOT_FOUND = -108;
	public static final int 	ERR_DATA = 301;
	public static final int 	ERR_NOCONN = 302;
	public static final int 	ERR_SERVER = 303;
	public static final int 	ERR_INVALID = -300;

	// confess check
	public static final int 	TYPE_NONE = 0;
	/**
	 * Check types. Adding 100 to each value gives the matching MESSAGE constant below; for
	 * example, TYPE_GPS 11 maps to MESSAGE_GPS 111, and TYPE_NONE 0 maps to MESSAGE_NONE 100.
	 */
	public static final int 	TYPE_ROOTING = 1;
	public static final int 	TYPE_EMULATOR = 2;
	public static final int 	TYPE_HDMI = 3;
	public static final int 	TYPE_MIRACAST = 4;
	public static final int 	TYPE_USB = 5;
	public static final int 	TYPE_BLUETOOTH = 6;
	public static final int 	TYPE_NFC = 7;
	public static final int 	TYPE_DATANET = 8;
	public static final int 	TYPE_TETHERING = 9;
	public static final int 	TYPE_WIFI = 10;
	public static final int 	TYPE_GPS = 11;
	public static final int 	TYPE_PROCESS = 12;
	public static final int 	TYPE_REMOTE = 13;
	public static final int 	TYPE_SHORTKEY = 14;
	public static final int 	TYPE_RECORD = 15;
	public static final int 	TYPE_USBDEBUGING = 16;
	public static final int 	TYPE_AUDIO_RECODE = 17;
	public static final int 	TYPE_CALL = 18;
	public static final int 	TYPE_HOMEKEY = 19;
	public static final int 	TYPE_SMS = 20;
	

	// message
	public static final int 	MESSAGE_NONE = 100;
	/**
	 * Follows the TYPE numbering plus 100, from MESSAGE_NONE 100 through MESSAGE_SMS 120. A new
	 * check type has to add both a TYPE value and a MESSAGE value to keep this offset.
	 */
	public static final int 	MESSAGE_ROOTING = 101;
	public static final int 	MESSAGE_EMULATOR = 102;
	public static final int 	MESSAGE_HDMI = 103;
	public static final int 	MESSAGE_MIRACAST = 104;
	public static final int 	MESSAGE_USB = 105;
	public static final int 	MESSAGE_BLUETOOTH = 106;
	public static final int 	MESSAGE_NFC = 107;
	public static final int 	MESSAGE_DATANET = 108;
	public static final int 	MESSAGE_TETHERING = 109;
	public static final int 	MESSAGE_WIFI = 110;
	public static final int 	MESSAGE_GPS = 111;
	public static final int 	MESSAGE_PROCESSCHECK = 112;
	public static final int 	MESSAGE_REMOTECHECK = 113;
	public static final int 	MESSAGE_SHORTKEY = 114;
	public static final int 	MESSAGE_RECORD = 115;
	public static final int 	MESSAGE_USBDEBUGING = 116;
	public static final int 	MESSAGE_AUDIO_RECORD = 117;
	public static final int 	MESSAGE_CALL = 118;
	public static final int 	MESSAGE_HOMEKEY = 119;
	public static final int 	MESSAGE_SMS = 120;

	/**
	 * Lifecycle messages sit above the check range (120), so they cannot collide with TYPE plus
	 * 100 for the current 20 check types.
	 */
	public static final int 	MESSAGE_INIT = 130;
	public static final int 	MESSAGE_START = 131;
	public static final int 	MESSAGE_TIMEOUT = 132;
	public static final int 	MESSAGE_READY = 150;
	
	//enginner option check
	public static final int 	TYPE_WIFI_OPT_PWD_AP = 200;
	/**
	 * These values equal NOT_CONNECTED and WIFI, so they only mean an option type when read in
	 * that context.
	 */
	public static final int 	TYPE_WIFI_OPT_SPECIAL_AP = 201;
	
	
	// locale
	public static final String 	LOCALE_AUTO = "AUTO";
	/**
	 * Two-letter locale codes. KOR, ENG and JPN below are index values 0 to 2 for the same three
	 * languages, while AUTO has no index.
	 */
	public static final String 	LOCALE_KOR = "KO";
	public static final String 	LOCALE_ENG = "EN";
	public static final String 	LOCALE_JPN = "JA";
	
	public static final int		KOR = 0;
	public static final int		ENG = 1;
	public static final int		JPN = 2;
	
	
	// Receiver
	public static final String		TMCM_PAUSE_BROADCAST_MESSAGE 	= "com.dalvilia.mcm.ACTION_MCM_PAUSE";
	/**
	 * Pause and resume are the actions AhrantaBroadcastReceiver sends out. The two REMOTE actions
	 * are the ones it listens for.
	 */
	public static final String		TMCM_RESUME_BROADCAST_MESSAGE 	= "com.dalvilia.mcm.ACTION_MCM_RESUME";
	public static final String		REMOTE_START_MESSAGE 	= "com.ahranta.android.arc.ACTION_MOBILE_HELPER_START_REMOTE_CONTROL";
	public static final String		REMOTE_FINISH_MESSAGE 	= "com.ahranta.android.arc.ACTION_MOBILE_HELPER_END_REMOTE_CONTROL";
	
	// flag
	public static final int 	FLAG_ANDROID_UNIQUE_KEY_ID = 1;
	/**
	 * Values from 1 to 5 that select which kind of device identifier is used as the unique key.
	 */
	public static final int 	FLAG_ANDROID_UNIQUE_KEY_UUID = 2;
	public static final int 	FLAG_ANDROID_UNIQUE_KEY_IMEI = 3;
	public static final int 	FLAG_ANDROID_UNIQUE_KEY_MAC_ADDRESS = 4;
	public static final int 	FLAG_ANDROID_UNIQUE_KEY_EMAIL = 5;
	
	// version code
	public static final int 	FY_VERSION_CODE = 8;
	/**
	 * Android API level numbers for the named platform releases.
	 */
	public static final int 	GB_VERSION_CODE = 9;
	public static final int 	HC1_VERSION_CODE = 12;
	public static final int 	ICS_VERSION_CODE = 14;
	public static final int 	JB_VERSION_CODE = 18;
	public static final int 	MASHMALLOW_VERSION_CODE = 23;
	
	// watermark and short key  package name
	public static final String 	CMD_ALL = "ALL";
	/**
	 * Command names for each check. The string does not always match the constant's name; for
	 * example, CMD_SHORTKEY is "CAPTURE_KEY" and CMD_RECORD is "RECORD_CHECK".
	 */
	public static final String 	CMD_ROOTING = "ROOTING";
	public static final String 	CMD_EMULATOR = "EMULATOR";
	public static final String 	CMD_HDMI = "HDMI";
	public static final String 	CMD_MIRACAST = "MIRACAST";
	public static final String 	CMD_USB = "USB";
	public static final String 	CMD_BLUETOOTH = "BLUETOOTH";
	public static final String 	CMD_NFC = "NFC";
	public static final String 	CMD_DATANET = "DATANET";
	public static final String 	CMD_TETHERING = "TETHERING";
	public static final String 	CMD_WIFI = "WIFI";
	public static final String 	CMD_GPS = "GPS";
	public static final String 	CMD_PROCESSCHECK = "PROCESS_CHECK";
	public static final String 	CMD_REMOTECHECK = "REMOTE_CHECK";
	public static final String 	CMD_SHORTKEY = "CAPTURE_KEY";
	public static final String 	CMD_RECORD = "RECORD_CHECK";
	public static final String 	CMD_USBDEBUGING = "USBDEBUGING";
	public static final String 	CMD_AUDIO_RECORD = "AUDIO_RECORD_CHECK";
	public static final String 	CMD_SHORTKEY_PROCESS = "PROCESS_CHECK_CAPTURE_KEY";
	public static final String 	CMD_CALL = "CALL";
	public static final String 	CMD_HOMEKEY = "HOME_KEY";
	public static final String 	CMD_SMS = "SMS";
	
	//engine
	public static final String  CMD_WEBLOG = "WEBLOG";
	/**
	 * Engine command names, kept separate from the per-check commands above.
	 */
	public static final String  CMD_SHORTKEYMESSAGE = "SHORTKEYMESSAGE";
	
	// intent
	public static final String MESSAGE = "dalvilia.mcm.message";
	/**
	 * Keys and names used when building intents.
	 */
	public static final String RECEIVER = "com.dalvilia.mcm.receiver";
	public static final String PACKAGE_NAME = "dalvilia.mcm.packageName";
	
	// log response code
	public static final String LOG_RESPONSE_POLICY_CODE_ROOTING = "LP300";
	/**
	 * Log response codes, numbered upward from LP300 in the order of the checks. LPUSE stands
	 * outside that numeric series.
	 */
	public static final String LOG_RESPONSE_POLICY_CODE_EMULATOR = "LP301";
	public static final String LOG_RESPONSE_POLICY_CODE_HDMI = "LP302";
	public static final String LOG_RESPONSE_POLICY_CODE_MIRACAST = "LP303";
	public static final String LOG_RESPONSE_POLICY_CODE_USB = "LP304";
	public static final String LOG_RESPONSE_POLICY_CODE_BLUETOOTH = "LP305";
	public static final String LOG_RESPONSE_POLICY_CODE_NFC = "LP306";
	public static final String LOG_RESPONSE_POLICY_CODE_DATA = "LP307";
	public static final String LOG_RESPONSE_POLICY_CODE_TETHERING = "LP308";
	public static final String LOG_RESPONSE_POLICY_CODE_WIFI = "LP309";
	public static final String LOG_RESPONSE_POLICY_CODE_GPS = "LP310";
	public static final String LOG_RESPONSE_POLICY_CODE_PROCESS = "LP311";
	public static final String LOG_RESPONSE_POLICY_CODE_REMOTE = "LP312";
	public static final String LOG_RESPONSE_POLICY_CODE_SHORT_KEY = "LP313";
	public static final String LOG_RESPONSE_POLICY_CODE_SHORT_KEY_IMAGE_CHANGE = "LP314";
	public static final String LOG_RESPONSE_POLICY_CODE_WATERMARK = "LP315";
	public static final String LOG_RESPONSE_POLICY_CODE_EXCEPTION_APPLICATION = "LP316";
	public static final String LOG_RESPONSE_POLICY_CODE_RECODE = "LP317";
	public static final String LOG_RESPONSE_POLICY_CODE_AUDIO_RECODE = "LP318";
	public static final String LOG_RESPONSE_POLICY_CODE_CALL = "LP319";
	public static final String LOG_RESPONSE_POLICY_CODE_HOME_KEY = "LP320";
	public static final String LOG_RESPONSE_POLICY_CODE_SMS = "LP320";
	public static final String LOG_RESPONSE_POLICY_CODE_USEING = "LPUSE";
}
