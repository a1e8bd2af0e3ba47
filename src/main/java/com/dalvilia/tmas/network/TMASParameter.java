/*
 * Describes one outgoing request: a target URL fixed at construction, a JSON body filled key by
 * key, a user-agent string and a separately held encrypted-data value. The public constants supply
 * JSON key names for request and log bodies, plus two families of log policy codes. Nothing here
 * sends anything. Callers fill the body through setJSONParameter and read the URL, body, user
 * agent and encrypted value back through the getters.
 */
package com.dalvilia.tmas.network;

import org.json.JSONException;
import org.json.JSONObject;

public class TMASParameter {
	// [POST 파라미터 변수]
	public static final String P_AESKEY = "aesKey";
	public static final String P_APPNAME = "appName";
	public static final String P_APPVERSION = "appVersion";
	public static final String P_APPVERSIONCODE = "appVersionCode";
	public static final String P_CARRIERNAME = "carrierName";
	public static final String P_COMMANDNUMBER = "commandNumber";
	public static final String P_COMMANDRESULT = "commandResult";
	public static final String P_COMPANY = "company";
	public static final String P_DEVICEID = "deviceId";
	public static final String P_DEVICEMODELNAME = "deviceModelName";
	public static final String P_DEVICENICKNAME = "deviceNickName";
	public static final String P_DOMAIN = "domain";
	public static final String P_EVENTCODE = "eventCode";
	public static final String P_HASHDATA = "hashData";
	public static final String P_HASHKEY = "hashKey";
	public static final String P_IP = "ip";
	public static final String P_MACADDRESS = "macAddress";
	public static final String P_MGTSTATE = "managementState";
	public static final String P_MODULE = "module";
	public static final String P_OSTYPE = "osType";
	public static final String P_OSVERSION = "osVersion";
	public static final String P_PACKAGENAME = "packageName";
	public static final String P_PHONENUMBER = "phoneNumber";
	public static final String P_PUSHREGID = "pushRegId";
	public static final String P_SERIALNUMBER = "serialNumber";
	public static final String P_UUID = "uuid";
	/**
	 * P_USERID writes under the key "id", the same text as LOG_ID, so the constant name does not
	 * match the field name.
	 */
	public static final String P_USERID = "id";
	public static final String P_NETWORK_ENCRYPT = "encData";

	public static final String LOG_POLICY_CODE = "policyCode";
	
	/** t-log service parameter  */
	public static final String LOG_RESPONSE_POLICY_CODE_USEING = "LPUSE";
	/**
	 * The LP codes run in one sequence from LP300 to LP320, while LOG_RESPONSE_POLICY_CODE_USEING
	 * stands outside that numbering with its own code.
	 */
	public static final String LOG_RESPONSE_POLICY_CODE_ROOTING = "LP300";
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
	/**
	 * From here the two code sets diverge. The LP set has CALL at LP319 and HOME_KEY at LP320,
	 * while the A set has HOME_KEY at A020, SMS at A021 and CALL at A022, and the LP set has no
	 * SMS code, so codes cannot be mapped between sets by number alone.
	 */
	public static final String LOG_RESPONSE_POLICY_CODE_RECODE = "LP317";
	public static final String LOG_RESPONSE_POLICY_CODE_AUDIO_RECODE = "LP318";
	public static final String LOG_RESPONSE_POLICY_CODE_CALL = "LP319";
	public static final String LOG_RESPONSE_POLICY_CODE_HOME_KEY = "LP320";
	
	
	/**
	 	rooting 		: A001
	 	emulator 		: A002
	 	HDMI 			: A003
	 	Miracast 		: A004
	 	USB 			: A005
	 	Bluetooth 		: A006
	 	NFC 			: A007
	 	network 		: A008
	 	테더링 			: A009
	 	공용 WIFI 		: A010
	 	GPS 			: A011
	 	process 		: A012
	 	원격제어 			: A013
	 	단축키실행 		: A014
	 	단축키이미지변경 	: A015
	 	워터마크 적용 		: A016
	 	사외특정앱1(블랙) 활성화&실행 : A017
	 	사외녹화앱 실행 	: A018
	 	사내녹음 정책 		: A019
	 	부정사용 차단(사내) : A020
	 	SMS발신 차단(사외) : A021
	 	전화 걸기 차단(사내) : A022
	 	

	 */
	public static final String LOG_MCM_POLICY_CODE_ROOTING = "A001";
	/**
	 * Same features as the LP codes above, numbered from A001 upward; A001 pairs with LP300
	 * (rooting), A002 with LP301 (emulator), and so on through A019 with LP318 (audio record).
	 */
	public static final String LOG_MCM_POLICY_CODE_EMULATOR = "A002";
	public static final String LOG_MCM_POLICY_CODE_HDMI = "A003";
	public static final String LOG_MCM_POLICY_CODE_MIRACAST = "A004";
	public static final String LOG_MCM_POLICY_CODE_USB = "A005";
	public static final String LOG_MCM_POLICY_CODE_BLUETOOTH = "A006";
	public static final String LOG_MCM_POLICY_CODE_NFC = "A007";
	public static final String LOG_MCM_POLICY_CODE_DATA = "A008";
	public static final String LOG_MCM_POLICY_CODE_TETHERING = "A009";
	public static final String LOG_MCM_POLICY_CODE_WIFI = "A010";
	public static final String LOG_MCM_POLICY_CODE_GPS = "A011";
	public static final String LOG_MCM_POLICY_CODE_PROCESS = "A012";
	public static final String LOG_MCM_POLICY_CODE_REMOTE = "A013";
	public static final String LOG_MCM_POLICY_CODE_SHORT_KEY = "A014";
	public static final String LOG_MCM_POLICY_CODE_SHORT_KEY_IMAGE_CHANGE = "A015";
	public static final String LOG_MCM_POLICY_CODE_WATERMARK = "A016";
	public static final String LOG_MCM_POLICY_CODE_EXCEPTION_APPLICATION = "A017";
	public static final String LOG_MCM_POLICY_CODE_RECODE = "A018";
	public static final String LOG_MCM_POLICY_CODE_AUDIO_RECODE = "A019";
	public static final String LOG_MCM_POLICY_CODE_HOME_KEY = "A020";	////부정사용 차단(사내)
	public static final String LOG_MCM_POLICY_CODE_SMS = "A021";		////SMS 발신차단(사외)
	public static final String LOG_MCM_POLICY_CODE_CALL = "A022";		////전화 걸기차단(사내)

	/**
	 * Keys for log entry bodies. Most share their text with a P_ key (ip, phoneNumber, id,
	 * company, module, osType, osVersion, domain, uuid), so either constant writes the same JSON
	 * field, but LOG_CARRIER is "carrier" while P_CARRIERNAME is "carrierName".
	 */
	public static final String LOG_IP = "ip";
	public static final String LOG_MOBILE_NAME = "mobileName";
	public static final String LOG_PHONE_NUMBER = "phoneNumber";

	public static final String LOG_ID = "id";
	public static final String LOG_COMPANY = "company";
	public static final String LOG_CARRIER = "carrier";
	public static final String LOG_MODULE = "module";
	public static final String LOG_OS_TYPE = "osType";
	public static final String LOG_MODULE_VERSION = "moduleVersion";    
	public static final String LOG_OS_VERSION = "osVersion";        
	public static final String LOG_DATE_TIME  = "datetime";

	public static final String LOG_DOMAIN = "domain";        
	public static final String LOG_UUID = "uuid";
	public static final String LOG_IMEI = "imei";
	public static final String LOG_MAC = "mac";
	
	
	/**
	 * Set only in the constructor and has no setter, so a different URL needs a new instance.
	 */
	private String url = null;
	/**
	 * Created empty in the constructor and never replaced, so every setJSONParameter call adds to
	 * this same object.
	 */
	private JSONObject jsonParameter = null;
	/**
	 * Used as the user agent until setUserAgent replaces it.
	 */
	private String userAgent = "A";
	/**
	 * Starts as an empty string rather than null, so getEncDataValue returns "" until
	 * setEncDataValue is called.
	 */
	private String encDataValue = "";

	public TMASParameter(String url) {
		this.url = url;
		jsonParameter = new JSONObject();
	}
	
	public String getEncDataValue() {
		return encDataValue;
	}
	/**
	 * Returns the internal object itself, so changes a caller makes through it alter this
	 * request's body.
	 */
	public JSONObject getJSONParameter() {
		return jsonParameter;
	}
	public String getURL() {
		return url;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setEncDataValue(String encValue) {
		this.encDataValue = encValue;
	}
	
	/**
	 * Delegates to JSONObject.put, so calling again with the same key overwrites the earlier value
	 * instead of adding a second entry.
	 */
	public void setJSONParameter(String key, String value) throws JSONException {
		jsonParameter.put(key, value);
	}
	
	public void setParameter(String key, String value) {
	}
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
}
