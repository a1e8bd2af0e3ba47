/*
 * Gathers device, telephony, network and app identity values once in the constructor and caches
 * them in fields, which most getters return as stored; getAppName and getNickName URL-encode
 * theirs on each call. The MAC address and phone number are read only when the matching TMASData
 * flags are set. The print methods re-read live system values, build a newline-separated report,
 * log it through TMASLogMsg and return it, and printDeviceInfo runs five of them in turn.
 * getDeviceTime, getLocalIpAddress and getOperatorName compute their results fresh on every call.
 */
package com.dalvilia.tmas.common;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;

public class TMASDeviceUtil {

	/**
	 * Kept after construction because getOperatorName and the print methods fetch system services
	 * through it again.
	 */
	private Context context;
	private TelephonyManager telephonyManager;
	private WifiManager wifiManager;
	
	/**
	 * Android IP Address Check Flag
	 */
	public static final int INET4ADDRESS 				= 1;
	public static final int INET6ADDRESS 				= 2;
	
	/**
	 * Filled by the constructor only; a field it skips because of a flag or a failed read keeps
	 * its default of null or 0.
	 */
	private String androidId;
	private String serialNumber;
	private String modelName;
	private String nickName;
	private String osType;
	private String osVersion;
	private String localeLang;
	private String deviceId;
	private String wifiMacAddress;
	private String phoneNumber;
	private String carrierName;
	private String pkgName;
	private String appName;
	private String appVersion;
	private int appVersionCode;
	private String bootLoader;
	private int sdkVersion;
	
	public TMASDeviceUtil(Context context) {

		BluetoothAdapter mBluetoothAdapter;
		
		this.context = context;
		telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);

		// DEVICE ID
		androidId = android.provider.Settings.Secure.getString(this.context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		sdkVersion = Build.VERSION.SDK_INT;		
		serialNumber = Build.SERIAL;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		modelName = Build.MODEL;
		
		// Nick name is the Bluetooth name, falling back to the model name
		if (mBluetoothAdapter != null) {

			if (mBluetoothAdapter.getName() != null)
				nickName = mBluetoothAdapter.getName();
			else
				nickName = modelName;

		} else {

			nickName = modelName;

		}		
		osType = "A";
		osVersion = android.os.Build.VERSION.RELEASE;
		// Package Name for App 
		pkgName = this.context.getPackageName();
		localeLang = Locale.getDefault().getLanguage();
		bootLoader = Build.BOOTLOADER;
		
		try {

			// Reading the device id can throw without phone-state permission; the catch then
			// leaves deviceId null, not empty.
			deviceId = telephonyManager.getDeviceId();

			// A null or one-character id counts as absent and is stored as an empty string.
			if (deviceId == null || deviceId.length() <= 1)
				deviceId = "";

		} catch (Exception e) {

			e.printStackTrace();

		}		

		if (TMASData.TMAS_LOG_MACADDRESS) {

			WifiInfo wInfo = wifiManager.getConnectionInfo();
			// Read only when the TMASData MAC flag is on, otherwise wifiMacAddress stays null; a
			// null or one-character value becomes "".
			wifiMacAddress = wInfo.getMacAddress();
			
			if(wifiMacAddress == null || wifiMacAddress.length() <= 1)
				wifiMacAddress = "";

		}

		if (TMASData.TMAS_LOG_PHONENUMBER) {
			
			// Stays null unless the phone-number flag is on.
			phoneNumber = TMASDeviceUtil.readLine1Number(telephonyManager);			

		}		

		try {

			PackageManager pm = this.context.getPackageManager();
			ApplicationInfo ai = context.getApplicationInfo(); 
			// Throws NameNotFoundException if the package is not installed; the catch sets the
			// name and version to "" but appVersionCode keeps 0.
			PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);			
			appName = pm.getApplicationLabel(ai).toString();
			appVersion = pi.versionName;
			appVersionCode = pi.versionCode;
			
			
		} catch (PackageManager.NameNotFoundException e) {

			appName = "";
			appVersion = "";
			
			e.printStackTrace();

		}

		// The operator name is fetched afresh for each test and checked in this order, so the
		// first matching substring decides; if none matches, carrierName stays null.
		if(getOperatorName().contains("SK")) {
        	carrierName = "SKT";
        	
        } else if(getOperatorName().contains("olleh")){
        	carrierName = "KT";
        	
        } else if(getOperatorName().contains("LG")) {
        	carrierName = "LGT";
        }
		
	}

	/** Replace Phone Number to KOREA Local Format 
	 */
	private static String readLine1Number(TelephonyManager telephonyManager) {

		// Starts empty so a throwing telephony read returns "" rather than null.
		String phoneNum = "";
		
		try {
			
			if (telephonyManager.getLine1Number() != null) {
				phoneNum = telephonyManager.getLine1Number();
			} else if (telephonyManager.getSimSerialNumber() != null) {
				phoneNum = telephonyManager.getSimSerialNumber();
			} else {
				// Null is returned only when both the line number and the SIM serial are null.
				return null;
			}

			// Every "+82" in the string becomes "0", e.g. "+821012345678" turns into
			// "01012345678"; a value without that prefix is returned unchanged.
			phoneNum = phoneNum.replace("+82", "0");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return phoneNum;
		
	}

	public String getAndroidID() {
		return androidId;
	}
	
	public String getAppName() {

    	String resultValue = null;

		try
	    {
	    	// URLEncoder turns spaces into "+", so they are rewritten as "%20"; a literal "+" in
	    	// the name was already encoded as "%2B" and is not touched, e.g. "My App+" becomes
	    	// "My%20App%2B".
	    	resultValue = URLEncoder.encode(appName, "utf-8").replace("+", "%20");

	    }
	    catch (UnsupportedEncodingException e)
	    {
	    }    	

		return resultValue;
		
	}

	public String getAppVersion() {
		return appVersion;
	}
	
	public int getAppVersionCode() {
		return appVersionCode;
	}
	
	public String getBootLoader() {
		return bootLoader;
	}
	
	public String getCarrierName() {
		return carrierName;
	}
	
	public String getDeviceID() {
		return deviceId;
	}

	public String getDeviceTime() {
		
		return setDeviceTime();
	}

	public String getImei() {
		return null;
	}

	public String getLocalIpAddress(int flag) {
		
        try {    	
    		// Walks every interface and each of its addresses in enumeration order and returns the
    		// first non-loopback address of the family chosen by flag.
    		for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
    			NetworkInterface intf = en.nextElement();
    			for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
    				InetAddress inetAddress = enumIpAddr.nextElement();
    				if (!inetAddress.isLoopbackAddress()) {
    					// Only the INET4ADDRESS and INET6ADDRESS values match; any other flag
    					// falls through to null.
    					if(flag == INET4ADDRESS) {
    						if(inetAddress instanceof Inet4Address) {
    							return inetAddress.getHostAddress();
    						}
    					} else if(flag == INET6ADDRESS) {
    						if(inetAddress instanceof Inet6Address) {
    							return inetAddress.getHostAddress();
    						}
    					}
    				}
    			}
    		}
    		
        } catch (SocketException e) {}
        
        // Reached when no address matches, the flag is unknown, or listing interfaces threw.
        return null;		
	}
	
	/**
	 * Return Current Deive Locale 
	 */
	public String getLocaleLang() {
		return localeLang;
	}

	public String getModelName() {
		return modelName;
	}

	public String getNickName() {
		
    	String resultValue = null;

		try
	    {
	    	// Same encoding as getAppName: spaces become "%20" instead of "+".
	    	resultValue = URLEncoder.encode(nickName, "utf-8").replace("+", "%20");

	    }
	    catch (UnsupportedEncodingException e)
	    {
	    }
		
	    return resultValue;
	    
	}

	public int getOSSdkInt() {
		return sdkVersion;
	}

	/**
	 * Return 'A' String(Android Type)
	 */
	public String getOSTYpe() {
		return osType;
	}

	public String getOSVersion() {
		return osVersion;
	}

	public String getOperatorName() {
		
		TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Queried live on every call, so the constructor's carrier test sees the current network
		// operator.
		return tMgr.getNetworkOperatorName();
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPkgName() {
		return pkgName;
	}

	public int getScreenDpi() {
		return 0;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public int getViewHeight() {
		return 0;
	}

	public int getViewWidth() {
		return 0;
	}

	public String getWifiMacAddress() {
		return wifiMacAddress;
	}

	public int getWindowHeight() {
		return 0;
	}

	public int getWindowWidth() {
		return 0;
	}

	public String printAppInfoValue() {        

		// Reports on this app's own package, whose name was stored by the constructor.
		return printAppInfoValue(pkgName);
	}

	public String printAppInfoValue(String packageName) {

		String result = "";

		try {
			
			PackageManager pm = this.context.getPackageManager();
			ApplicationInfo ai = context.getApplicationInfo(); 
			// Only versionName comes from packageName; the two label lines below always describe
			// the calling app's own ApplicationInfo.
			PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);			

			// Nothing is appended before the lookup succeeds, so an unknown package yields and
			// logs an empty string.
			result += "AppInfo labelRes: "+ ai.labelRes + "\n";
			result += "AppInfo label: "+pm.getApplicationLabel(ai)+"\n";
			result += "AppInfo versionName: "+pi.versionName+"\n";

			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			
		}
		
		TMASLogMsg.d(result);

		return result;

	}

	public String printBuildValue() {

		String result = "";

		result += "Build Board: "+Build.BOARD+"\n";
		result += "Build BootLoader: "+Build.BOOTLOADER+"\n";
		result += "Build Brand: "+Build.BRAND+"\n";
		result += "Build CPU_Abi: "+Build.CPU_ABI+"\n";
		result += "Build CPU_Abi2: "+Build.CPU_ABI2+"\n";
		result += "Build Device: "+Build.DEVICE+"\n";
		result += "Build Display: "+Build.DISPLAY+"\n";
		result += "Build FingerPrint: "+Build.FINGERPRINT+"\n";
		result += "Build Hardware: "+Build.HARDWARE+"\n";
		result += "Build Host: "+Build.HOST+"\n";
		result += "Build ID: "+Build.ID+"\n";
		result += "Build ManuFacturer: "+Build.MANUFACTURER+"\n";
		result += "Build Model: "+Build.MODEL+"\n";
		result += "Build Product: "+Build.PRODUCT+"\n";
		result += "Build Radio: "+Build.RADIO+"\n";

		// Build.SERIAL exists only from API level 9 on, so older devices leave this line out.
		if(sdkVersion >= 9) {
			result += "Build Serial: "+Build.SERIAL+"\n";
		}

		result += "Build Tags: "+Build.TAGS+"\n";
		result += "Build Time: "+Build.TIME+"\n";
		result += "Build Type: "+Build.TYPE+"\n";
		result += "Build User: "+Build.USER+"\n";
		
		TMASLogMsg.i(result);
		
		return result;

	}

	public void printDeviceInfo() {

		// Each call logs its own report; the returned strings are discarded here.
		printDeviceValue();
		printBuildValue();
		printTelephonyValue();
		printNetValue();
		printAppInfoValue(pkgName);

	}

	public String printDeviceValue() {

		String result = "";		

		result += "Device Android ID: "+androidId+"\n";
		result += "Device Serial Number: "+serialNumber+"\n";
		result += "Device Model Name: "+modelName+"\n";
		result += "Device OS Name: "+osType+"\n";
		result += "Device OS Version: "+osVersion+"\n";
		result += "Device App Name: "+pkgName+"\n";
		result += "Device Boot Loader: "+bootLoader+"\n";
		
		TMASLogMsg.d(result);

		return result;

	}

	public String printNetValue() {
		
		BluetoothAdapter mBluetoothAdapter;
		String result = "";        
		String wiFiMgrMacAddr = null;

		WifiManager wIfMgr = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wIfMgr.getConnectionInfo();		
		// Read live, unlike wifiMacAddress, and regardless of the TMASData MAC flag.
		wiFiMgrMacAddr = wInfo.getMacAddress();        

		result += "WiFiMgr MacAddress: "+wiFiMgrMacAddr+"\n";

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Without a Bluetooth adapter the report shows the literal text "null"; this report ends
		// without a trailing newline.
		if (mBluetoothAdapter != null)

			result += "Bluetooth Name: "+ mBluetoothAdapter.getName();		

		else

			result += "Bluetooth Name: null";
		
		TMASLogMsg.i(result);
		
		return result;

	}

	public String printTelephonyValue() {

		// get phone/network/sim info 
		TelephonyManager teleMgr = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		String result = "";

		// Without phone-state permission these reads throw; as in the constructor, that is caught.
		try {
			// Lines appended before a throwing read stay in the result, so a failure yields a
			// partial report.
			result += "TelMgr DeviceId: "+teleMgr.getDeviceId() +"\n";
			result += "TelMgr SubscriberId: "+teleMgr.getSubscriberId() +"\n";
			result += "TelMgr Line1Number: "+teleMgr.getLine1Number() +"\n";
			result += "TelMgr NetwrokCountryIso: "+teleMgr.getNetworkCountryIso() +"\n";
			result += "TelMgr NetworkOperator: "+teleMgr.getNetworkOperator() +"\n";
			result += "TelMgr NetworkOperatorName: "+teleMgr.getNetworkOperatorName() +"\n";
			result += "TelMgr NetworkType: "+teleMgr.getNetworkType() +"\n";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		TMASLogMsg.d(result);
		
		return result;
		
	}

	public String setDeviceTime() {
		
		long now = System.currentTimeMillis();
		
		Date date = new Date(now);

		// Formats in the default time zone as 19 characters, year first, with a 24-hour clock;
		// java.sql.Date extends java.util.Date, so the formatter accepts it.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return dateFormat.format(date);

	}

}
