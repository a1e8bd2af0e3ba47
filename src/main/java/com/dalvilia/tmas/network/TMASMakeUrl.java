/*
 * Builds the encrypted request descriptors (TMASParameter) that the client posts to the management
 * server. Each public method creates a TMASDeviceUtil from the given Context and reads the server
 * base address from TMASData.getDomain. If that address is null or empty, the method returns null.
 * Otherwise it collects device, app and account fields into a JSONObject, serializes it, and
 * encrypts the bytes with TMASAESCipher.encrtptWithKey. The ciphertext goes into a TMASParameter
 * whose URL is the base address plus a fixed path. Any exception while building or encrypting is
 * printed and turns into a null return, so callers must treat null as no request.
 */
package com.dalvilia.tmas.network;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.dalvilia.device.admin.AdminReceiver;
import com.dalvilia.common.util.DeviceUtil;
import com.dalvilia.tmas.common.TMASAESCipher;
import com.dalvilia.tmas.common.TMASData;
import com.dalvilia.tmas.common.TMASDeviceUtil;

import org.json.JSONObject;

public class TMASMakeUrl {
	/**
	 * Replaced by a new TMASDeviceUtil at the start of every method, so it only reflects the
	 * Context of the latest call.
	 */
	private TMASDeviceUtil deviceUtil;

    /**
     * Builds the policy-list request from stored account fields rather than device identifiers:
     * user ID, company and domain name come from TMASData statics, and the local IPv4 address
     * comes from TMASDeviceUtil. It sets a User-Agent and stores the ciphertext with
     * setEncDataValue, the value TMASNetwork.GetRequestData reads when it writes the encData form
     * field.
     */
    public TMASParameter getMobilePolicy(Context context) {
        deviceUtil = new TMASDeviceUtil(context);

        String createApplicationURLAddress = TMASData.getDomain(context);
        if (createApplicationURLAddress != null && createApplicationURLAddress.length() > 0) {

            // Null or empty statics become empty strings so the key is still sent; org.json's put
            // with a null value removes the key instead of storing it.
            String strUserID = TMASData.mStrUserID;
            if (strUserID == null || strUserID.length() <= 0) {
                strUserID = "";
            }

            String strCompanyID = TMASData.mStrCompany;
            if (strCompanyID == null || strCompanyID.length() <= 0) {
                strCompanyID = "";
            }

            String strDomain = TMASData.mStrDomainName;
            if (strDomain == null || strDomain.length() <= 0) {
                strDomain = "";
            }

            try {
                JSONObject jsonInput = new JSONObject();
                jsonInput.put("module", "MA");
                jsonInput.put("id", strUserID);
                jsonInput.put("ip", deviceUtil.getLocalIpAddress(TMASDeviceUtil.INET4ADDRESS));

                jsonInput.put("company", strCompanyID);
                jsonInput.put("domain", strDomain);

                String strParameter = jsonInput.toString();

                // Logs only the five key names, not their values.
                Log.i("DALVILIA", "getMobilePolicyList strParameter keys : " + jsonInput.names());

                String LOGIN_URL = createApplicationURLAddress + "/tadminserver/getMobilePolicyList";

                TMASAESCipher mAESCipher = new TMASAESCipher();
                TMASParameter mParameter = new TMASParameter(LOGIN_URL);
                mParameter.setUserAgent("TMAS_Android");
                // The JSON text is turned into bytes with the platform default charset before
                // encryption, which on Android is UTF-8.
                String strEncData = mAESCipher.encrtptWithKey(strParameter.getBytes());

                Log.i("DALVILIA", "TMAS request encrtpt data : \n" + strEncData);

                mParameter.setEncDataValue(strEncData);

                return mParameter;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Builds the /checkApplication request, which identifies this install by Android ID and serial
     * number together with the app's package, name, version and the caller's hash key and data.
     * The ciphertext is attached under the parameter name encData via setParameter, and no
     * User-Agent is set here.
     */
    public TMASParameter makeCheckApplication(Context context, String strHashKey, String strHashData) {

        deviceUtil = new TMASDeviceUtil(context);

        String checkApplicationURLAddress = TMASData.getDomain(context);
        if (checkApplicationURLAddress != null && checkApplicationURLAddress.length() > 0){
            try {
                JSONObject jsonInput = new JSONObject();
                jsonInput.put("uuid", deviceUtil.getAndroidID());
                jsonInput.put("serialNumber", deviceUtil.getSerialNumber());

                jsonInput.put("packageName", deviceUtil.getPkgName());

                jsonInput.put("appName",deviceUtil.getAppName());
                jsonInput.put("appVersion",deviceUtil.getAppVersion());
                // The version code is sent as a string; for example 42 becomes "42", the same way
                // the other builders send it.
                jsonInput.put("appVersionCode",String.valueOf(deviceUtil.getAppVersionCode()));
                // A null strHashData or strHashKey makes JSONObject.put drop that key rather than
                // send a null value.
                jsonInput.put("hashData", strHashData);
                jsonInput.put("hashKey", strHashKey);
                jsonInput.put("osType",deviceUtil.getOSTYpe());

                String strParameter = jsonInput.toString();

                String LOGIN_URL = checkApplicationURLAddress + "/checkApplication";

                TMASAESCipher mAESCipher = new TMASAESCipher();
                TMASParameter mParameter = new TMASParameter(LOGIN_URL);
                mParameter.setParameter("encData", mAESCipher.encrtptWithKey(strParameter.getBytes()));

                return mParameter;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Builds the /createApplication request. Unlike the check and register requests it carries no
     * uuid or serialNumber, only OS type, app identity and the key/hash pair.
     */
    public TMASParameter makeCreateApplication(Context context, String strKey, String strHash) {

        deviceUtil = new TMASDeviceUtil(context);

        String createApplicationURLAddress = TMASData.getDomain(context);
        if (createApplicationURLAddress != null && createApplicationURLAddress.length() > 0){

            try {
                JSONObject jsonInput = new JSONObject();
                jsonInput.put("osType", deviceUtil.getOSTYpe());
                jsonInput.put("packageName", deviceUtil.getPkgName());
                jsonInput.put("appName", deviceUtil.getAppName());
                jsonInput.put("appVersion", deviceUtil.getAppVersion());
                jsonInput.put("appVersionCode", String.valueOf(deviceUtil.getAppVersionCode()));

                jsonInput.put("hashKey", strKey);
                jsonInput.put("hashData", strHash);

                String strParameter = jsonInput.toString();

                String LOGIN_URL = createApplicationURLAddress + "/createApplication";

                TMASAESCipher mAESCipher = new TMASAESCipher();
                TMASParameter mParameter = new TMASParameter(LOGIN_URL);
                mParameter.setParameter("encData", mAESCipher.encrtptWithKey(strParameter.getBytes()));

                return mParameter;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Builds the /notifyState request, which reports the given management state string plus the
     * result of a server command when one was run.
     */
    public TMASParameter makeNotifySate(Context context, String strCommandRet, int intCommand, String strManagementType) {
        deviceUtil = new TMASDeviceUtil(context);

        String notifyStateURLAddress = TMASData.getDomain(context);

        if (notifyStateURLAddress != null && notifyStateURLAddress.length() > 0){
            try {
                JSONObject jsonInput = new JSONObject();
                jsonInput.put("uuid", deviceUtil.getAndroidID());
                jsonInput.put("serialNumber", deviceUtil.getSerialNumber());

                jsonInput.put("packageName", deviceUtil.getPkgName());
                jsonInput.put("appName", deviceUtil.getAppName());
                jsonInput.put("appVersion", deviceUtil.getAppVersion());
                jsonInput.put("appVersionCode", String.valueOf(deviceUtil.getAppVersionCode()));
                jsonInput.put("osType", deviceUtil.getOSTYpe());
                jsonInput.put("managementState", strManagementType);

                // An intCommand of 0 means no command, so commandResult and commandNumber are left
                // out. With intCommand 7 and result "OK", the body gains commandResult "OK" and
                // commandNumber "7".
                if (intCommand != 0) {
                    jsonInput.put("commandResult", strCommandRet);
                    jsonInput.put("commandNumber", String.valueOf(intCommand));
                }

                String strParameter = jsonInput.toString();

                String LOGIN_URL = notifyStateURLAddress + "/notifyState";

                TMASAESCipher mAESCipher = new TMASAESCipher();
                TMASParameter mParameter = new TMASParameter(LOGIN_URL);
                mParameter.setParameter("encData", mAESCipher.encrtptWithKey(strParameter.getBytes()));

                return mParameter;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Builds the /registerApplication request, the fullest device profile here: identifiers, app
     * identity, push registration ID, OS and model details, nickname, optional phone number and
     * Wi-Fi MAC address, and the device-admin state.
     */
    public TMASParameter makeRegisterApplicationURL(Context context) {
        deviceUtil = new TMASDeviceUtil(context);

        String registerApplicationURLAddress = TMASData.getDomain(context);
        if (registerApplicationURLAddress != null && registerApplicationURLAddress.length() > 0){
            try {
                JSONObject jsonInput = new JSONObject();
                jsonInput.put("uuid", deviceUtil.getAndroidID());
                jsonInput.put("serialNumber", deviceUtil.getSerialNumber());

                jsonInput.put("packageName", deviceUtil.getPkgName());
                jsonInput.put("appName",deviceUtil.getAppName());
                jsonInput.put("appVersion",deviceUtil.getAppVersion());
                jsonInput.put("appVersionCode",String.valueOf(deviceUtil.getAppVersionCode()));
                // TMASData.mStrGCMID is passed as it is, so when it is null JSONObject.put leaves
                // the pushRegId key out.
                jsonInput.put("pushRegId", TMASData.mStrGCMID);
                jsonInput.put("deviceId", deviceUtil.getDeviceID());

                jsonInput.put("osType",deviceUtil.getOSTYpe());
                jsonInput.put("osVersion",deviceUtil.getOSVersion());
                jsonInput.put("deviceModelName",deviceUtil.getModelName());

                jsonInput.put("deviceNickName", deviceUtil.getNickName());

                // Each of these two fields is sent only when its TMASData flag is on; otherwise
                // the key is absent rather than empty.
                if (TMASData.TMAS_LOG_PHONENUMBER) {
                    jsonInput.put("phoneNumber", deviceUtil.getPhoneNumber());
                }
                if (TMASData.TMAS_LOG_MACADDRESS) {
                    jsonInput.put("macAddress", deviceUtil.getWifiMacAddress());
                }

                // "E" when the device admin is active, otherwise "D"
                String strManagementState;
                // isAdminActive is asked about this app's AdminReceiver component, named through
                // the application context; its answer only picks the managementState letter.
                ComponentName componentName = new ComponentName(context.getApplicationContext(), AdminReceiver.class);
                DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                boolean isAdmin = dpm.isAdminActive(componentName);
                if (isAdmin) {
                    strManagementState = "E";
                } else {
                    strManagementState = "D";
                }
                jsonInput.put("managementState", strManagementState);

                String strParameter = jsonInput.toString();

                String LOGIN_URL = registerApplicationURLAddress + "/registerApplication";

                TMASAESCipher mAESCipher = new TMASAESCipher();
                TMASParameter mParameter = new TMASParameter(LOGIN_URL);
                mParameter.setParameter("encData", mAESCipher.encrtptWithKey(strParameter.getBytes()));

                return mParameter;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Builds the /reportEvent request from the device identifiers, app identity and OS type plus
     * the caller's event code.
     */
    public TMASParameter makeReportEvent(Context context, String strEventCode) {
        deviceUtil = new TMASDeviceUtil(context);

        String reportEventURLAddress = TMASData.getDomain(context);
        if (reportEventURLAddress != null && reportEventURLAddress.length() > 0){
            try {
                JSONObject jsonInput = new JSONObject();
                jsonInput.put("uuid", deviceUtil.getAndroidID());
                jsonInput.put("serialNumber", deviceUtil.getSerialNumber());

                jsonInput.put("packageName", deviceUtil.getPkgName());
                jsonInput.put("appName",deviceUtil.getAppName());
                jsonInput.put("appVersion",deviceUtil.getAppVersion());
                jsonInput.put("appVersionCode",String.valueOf(deviceUtil.getAppVersionCode()));

                jsonInput.put("osType",deviceUtil.getOSTYpe());
                jsonInput.put("eventCode", strEventCode);

                String strParameter = jsonInput.toString();

                String LOGIN_URL = reportEventURLAddress + "/reportEvent";

                TMASAESCipher mAESCipher = new TMASAESCipher();
                TMASParameter mParameter = new TMASParameter(LOGIN_URL);
                mParameter.setParameter("encData", mAESCipher.encrtptWithKey(strParameter.getBytes()));

                return mParameter;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Builds the /tadminserver/putReportMobileEvent request for a policy event. Like
     * getMobilePolicy, it sets the TMAS_Android User-Agent, uses setEncDataValue, and turns a null
     * or empty user ID and company into empty strings so those keys are still sent.
     */
    public TMASParameter putReportEvent(Context context, String strPolicyCode) {
        deviceUtil = new TMASDeviceUtil(context);

        String createApplicationURLAddress = TMASData.getDomain(context);
        if (createApplicationURLAddress != null && createApplicationURLAddress.length() > 0) {


            String strUserID = TMASData.mStrUserID;

            if (strUserID == null || strUserID.length() <= 0) {
                strUserID = "";
            }

            String strCompanyID = TMASData.mStrCompany;

            if (strCompanyID == null || strCompanyID.length() <= 0) {
                strCompanyID = "";
            }

            try {
                JSONObject jsonInput = new JSONObject();
                jsonInput.put("id", strUserID);
                jsonInput.put("uuid", deviceUtil.getAndroidID());
                jsonInput.put("module", "MA");
                // Here domain carries the app's package name, not TMASData.mStrDomainName as in
                // getMobilePolicy.
                jsonInput.put("domain", deviceUtil.getPkgName());
                jsonInput.put("company", strCompanyID);
                jsonInput.put("moduleVersion", "7.1.3");
                jsonInput.put("osType", deviceUtil.getOSTYpe());
                jsonInput.put("policyCode", strPolicyCode);
                jsonInput.put("datetime", deviceUtil.getDeviceTime());

                // Each optional field below is added only when its TMASData flag is on. With all
                // six flags off, the body holds at most the nine unconditional keys plus
                // mobileName.
                if (TMASData.TMAS_LOG_IP) {
                    jsonInput.put("ip", deviceUtil.getLocalIpAddress(TMASDeviceUtil.INET4ADDRESS));
                }
                if (TMASData.TMAS_LOG_MACADDRESS) {
                    jsonInput.put("mac", deviceUtil.getWifiMacAddress());
                }
                if (TMASData.TMAS_LOG_PHONENUMBER) {
                    jsonInput.put("phoneNumber", deviceUtil.getPhoneNumber());
                }
                if (TMASData.TMAS_LOG_IMEI) {
                    // The imei key is filled from getDeviceID, the same source the register
                    // request uses for deviceId.
                    jsonInput.put("imei", deviceUtil.getDeviceID());
                }
                if (TMASData.TMAS_LOG_CARRIER) {
                    jsonInput.put("carrier", deviceUtil.getCarrierName());
                }
                if (TMASData.TMAS_LOG_OS_VERSION) {
                    jsonInput.put("osVersion", deviceUtil.getOSVersion());
                }

				// mobileName comes from the static DeviceUtil helper, called without the Context,
				// rather than from the TMASDeviceUtil instance.
				jsonInput.put("mobileName", DeviceUtil.getLocalBluetoothName());

                String strParameter = jsonInput.toString();

                Log.d("DALVILIA", "putReportEvent request strParameter keys : " + jsonInput.names());

                String LOGIN_URL = createApplicationURLAddress + "/tadminserver/putReportMobileEvent";

                TMASAESCipher mAESCipher = new TMASAESCipher();
                TMASParameter mParameter = new TMASParameter(LOGIN_URL);
                mParameter.setUserAgent("TMAS_Android");
                mParameter.setEncDataValue(mAESCipher.encrtptWithKey(strParameter.getBytes()));

                return mParameter;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
