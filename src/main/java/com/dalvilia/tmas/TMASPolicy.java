/*
 * Holds one device policy: eighteen boolean check flags, watermark layout and visibility settings,
 * user and organisation text for the watermark, and a map from log-policy keys to allow flags.
 * setPolicyData fills it from a JSON string and picks the format by usersSystemVersion. Below 7, a
 * positional policyList sets the check flags and hashKey. At exactly 7, it reads named groups,
 * hands the MAS and watermark groups to setPolicy, then reads the user and log-policy groups.
 * initLogPolicyKeyList followed by initLogPolicyMap seeds every known log key with false, so later
 * parsing only has to overwrite entries.
 */
package com.dalvilia.tmas;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TMASPolicy {

    /**
     * One slot per device check, reached through fixed indices in the accessors: 0 app, 1 rooting,
     * 2 emulator, 3 HDMI, 4 USB, 5 WIFI, 6 process, 7 remote, 8 shortkey, 9 data, 10 MIRACAST, 11
     * Bluetooth, 12 NFC, 13 data network, 14 tethering, 15 GPS, 16 recode, 17 audio recode. The
     * legacy path of setPolicyData writes checkFlags[i] for policyList entry i, so that list must
     * hold at most 18 entries in this order.
     */
    private boolean[] checkFlags = new boolean[18];
    /**
     * Set only by the legacy path of setPolicyData, the one for versions below 7. It stays null
     * after a version 7 parse.
     */
    private String hashKey = null;

    private boolean watermark = false;

    /**
     * Each watermark default below keeps its value until a WatermarkGroup key in setPolicy
     * overrides it. A value that fails Integer.parseInt leaves the default in place.
     */
    private int wmAlpha = 10;
    private int wmTextSpacing = 50;
    private int wmTextSize = 50;
    private int wmTextAngle = -45;
    private int wmImageAngle = -45;
    private int wmTextPosition = 5;
    private int wmImagePosition = 5;

    private String wmText = "";
    private String wmImage = "";

    private boolean wmGoogleUserVisible = false;
    private boolean wmIPVisible = false;
    private boolean wmDateVisible = false;

    /**
     * Text and image are shown by default, and only an A309 or A313 value other than "1" turns
     * them off.
     */
    private boolean wmTextVisible = true;
    private boolean wmImageVisible = true;

    private boolean wmGlobal = false;
    private boolean wmTextRepetition = true;

    private String wmTextColor = "#FFFFFF";
    private boolean wmTextBorder = true;

    private boolean wmMacVisible = false;
    private boolean wmUserNameVisible = false;
    private boolean wmUserIDVisible = false;

    /**
     * Filled only from UserGroup in the version 7 path, after URL-decoding. They stay empty if
     * that group is absent or does not parse.
     */
    private String wmUserName = "";
    private String wmRootDepartment = "";
    private String wmDepartment = "";
    private String wmCompany = "";
    private String wmPosition = "";

    private boolean wmRootDepartmentVisible = false;
    private boolean wmDepartmentVisible = false;
    private boolean wmCompanyVisible = false;
    private boolean wmPositionVisible = false;

    private boolean backGround = false;
    private boolean exceptionApplication = false;

    /**
     * These are integers rather than flags: setPolicy parses A319 and A320 with Integer.parseInt
     * and keeps whatever number arrives.
     */
    private int wmTimeVisible = 0;
    private int wmTimeInterval = 0;

    private boolean reserved = false;

    //로그정책 key 보관용 리스트 ArrayList
    private ArrayList logPolicyKeys = new ArrayList();
    //로그정책 key, Y / N 보관용 map
    private HashMap logPolicyMap = new HashMap();

    /*로그정책 key값 초기화*/
    public void initLogPolicyKeyList(){
        Log.i("test", "initLogPolicyKeyList start");
        // Clearing first lets the method run again without duplicating keys. The list ends with 20
        // keys: LPUSE followed by LP300 through LP318.
        logPolicyKeys.clear();

        logPolicyKeys.add("LPUSE");
        logPolicyKeys.add("LP300");
        logPolicyKeys.add("LP301");
        logPolicyKeys.add("LP302");
        logPolicyKeys.add("LP303");
        logPolicyKeys.add("LP304");
        logPolicyKeys.add("LP305");
        logPolicyKeys.add("LP306");
        logPolicyKeys.add("LP307");
        logPolicyKeys.add("LP308");
        logPolicyKeys.add("LP309");
        logPolicyKeys.add("LP310");
        logPolicyKeys.add("LP311");
        logPolicyKeys.add("LP312");
        logPolicyKeys.add("LP313");
        logPolicyKeys.add("LP314");
        logPolicyKeys.add("LP315");
        logPolicyKeys.add("LP316");
        logPolicyKeys.add("LP317");
        logPolicyKeys.add("LP318");
    }

    /*로그정책 map 초기화*/
    public void initLogPolicyMap(){
        /*정책 초기화 */
        for(Object object : logPolicyKeys){
            // Each listed key is reset to false. Keys already in the map but not in the list are
            // kept, because the map itself is never cleared. On a fresh object, calling this
            // before initLogPolicyKeyList leaves the map empty.
            String key = (String)object;
            logPolicyMap.put(key, false);
        }
        Log.i("test", "initLogPolicyMap logPolicyMap.size() : "+logPolicyMap.size());
    }

    public boolean getAppCheck() {
        // Slot 0 is set by MAS code A000 or by the first legacy policyList entry.
        return checkFlags[0];
    }

    public boolean getAudioRecodeCheck() {
        return checkFlags[17];
    }

    public boolean getBackGround() {
        return backGround;
    }

    public boolean getBlueToothCheck() {
        return checkFlags[11];
    }

    public boolean getDataCheck() {
        return checkFlags[9];
    }

    public boolean getDataNetCheck() {
        // No MAS code in setPolicy reaches slot 13, so only the legacy positional path sets it.
        return checkFlags[13];
    }

    public boolean getEmulatorCheck() {
        return checkFlags[2];
    }

    public boolean getExceptionApplication() {
        return exceptionApplication;
    }

    public boolean getGPSCheck() {
        return checkFlags[15];
    }

    public boolean getHDMICheck() {
        return checkFlags[3];
    }

    public String getHashKey() {
        return hashKey;
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller alter this policy. Values are
     * Boolean, keyed by log-policy code.
     */
    public HashMap getLogPolicyMap() { return logPolicyMap; }

    public boolean getMIRACASTCheck() {
        // MAS code A004 lands in slot 10 here, so the order of the A-codes differs from the legacy
        // positional order.
        return checkFlags[10];
    }

    public boolean getNFCCheck() {
        return checkFlags[12];
    }

    public boolean getProcessCheck() {
        return checkFlags[6];
    }

    public boolean getRecodeCheck() {
        return checkFlags[16];
    }

    public boolean getRemoteCheck() {
        return checkFlags[7];
    }

    public boolean getRootingCheck() {
        return checkFlags[1];
    }

    public boolean getShortkeyCheck() {
        return checkFlags[8];
    }

    public boolean getTetheringCheck() {
        return checkFlags[14];
    }

    public boolean getUSBCheck() {
        return checkFlags[4];
    }

    public boolean getWIFICheck() {
        return checkFlags[5];
    }

    public int getWMAlpha() {
        return wmAlpha;
    }

    public String getWMCompany() {
        return wmCompany;
    }

    public boolean getWMCompanyVisible() {
        return wmCompanyVisible;
    }

    public boolean getWMDateVisible() {
        return wmDateVisible;
    }

    public String getWMDepartment() {
        return wmDepartment;
    }

    public boolean getWMDepartmentVisible() {
        return wmDepartmentVisible;
    }

    public boolean getWMGlobal() {
        return wmGlobal;
    }

    public boolean getWMGoogleUserVisible() {
        return wmGoogleUserVisible;
    }

    public boolean getWMIPVisible() {
        return wmIPVisible;
    }

    public String getWMImage() {
        return wmImage;
    }

    public int getWMImageAngle() {
        return wmImageAngle;
    }

    public int getWMImagePosition() {
        return wmImagePosition;
    }

    public boolean getWMImageVisible() {
        return wmImageVisible;
    }

    public boolean getWMMacVisible() {
        return wmMacVisible;
    }

    public String getWMPosition() {
        return wmPosition;
    }

    public boolean getWMPositionVisible() {
        return wmPositionVisible;
    }

    public String getWMRootDepartment() {
        return wmRootDepartment;
    }

    public boolean getWMRootDepartmentVisible() {
        return wmRootDepartmentVisible;
    }

    public String getWMText() {
        return wmText;
    }

    public int getWMTextAngle() {
        return wmTextAngle;
    }

    public boolean getWMTextBorder() {
        return wmTextBorder;
    }

    public String getWMTextColor() {
        return wmTextColor;
    }

    public int getWMTextPosition() {
        return wmTextPosition;
    }

    public boolean getWMTextRepetition() {
        return wmTextRepetition;
    }

    public int getWMTextSize() {
        return wmTextSize;
    }

    public int getWMTextSpacing() {
        return wmTextSpacing;
    }

    public boolean getWMTextVisible() {
        return wmTextVisible;
    }

    public int getWMTimeInterval() {
        return wmTimeInterval;
    }

    public int getWMTimeVisible() {
        return wmTimeVisible;
    }

    public boolean getWMUserIDVisible() {
        return wmUserIDVisible;
    }

    public String getWMUserName() {
        return wmUserName;
    }

    public boolean getWMUserNameVisible() {
        return wmUserNameVisible;
    }

    /**
     * Set by MAS code A016. The watermark fields are stored whether or not this flag is true.
     */
    public boolean getWatermark() {
        return watermark;
    }

    public void setAppCheck(boolean check) {
        checkFlags[0] = check;
    }

    public void setAudioRecodeCheck(boolean check) {
        checkFlags[17] = check;
    }

    public void setBackGround(boolean backGround) {
        this.backGround = backGround;
    }

    public void setBlueToothCheck(boolean blueToothCheck) {
        checkFlags[11] = blueToothCheck;
    }

    public void setDataCheck(boolean dataCheck) {
        checkFlags[9] = dataCheck;
    }

    public void setDataNetCheck(boolean dataNetCheck) {
        checkFlags[13] = dataNetCheck;
    }

    public void setEmulatorCheck(boolean emulatorCheck) {
        checkFlags[2] = emulatorCheck;
    }

    public void setExceptionApplication(boolean exceptionApplication) {
        this.exceptionApplication = exceptionApplication;
    }

    public void setGPSCheck(boolean gpsCheck) {
        checkFlags[15] = gpsCheck;
    }

    public void setHDMICheck(boolean HDMICheck) {
        checkFlags[3] = HDMICheck;
    }

    public void setMIRACASTCheck(boolean miracastCheck) {
        checkFlags[10] = miracastCheck;
    }

    public void setNFCCheck(boolean nfcCheck) {
        checkFlags[12] = nfcCheck;
    }

    public void setProcessCheck(boolean processCheck) {
        checkFlags[6] = processCheck;
    }

    public void setRecodeCheck(boolean recodeCheck) {
        checkFlags[16] = recodeCheck;
    }

    public void setRemoteCheck(boolean remoteCheck) {
        checkFlags[7] = remoteCheck;
    }

    public void setRootingCheck(boolean check) {
        checkFlags[1] = check;
    }

    public void setShortkeyCheck(boolean shortkeyCheck) {
        checkFlags[8] = shortkeyCheck;
    }

    public void setTetheringCheck(boolean tetheringCheck) {
        checkFlags[14] = tetheringCheck;
    }

    public void setUSBCheck(boolean usbCheck) {
        checkFlags[4] = usbCheck;
    }

    public void setWIFICheck(boolean wifiCheck) {
        checkFlags[5] = wifiCheck;
    }

    public void setWMAlpha(int wmAlpha) {
        this.wmAlpha = wmAlpha;
    }

    public void setWMCompany(String wmCompany) {
        this.wmCompany = wmCompany;
    }

    public void setWMCompanyVisible(boolean wmCompanyVisible) {
        this.wmCompanyVisible = wmCompanyVisible;
    }

    public void setWMDateVisible(boolean wmDateVisible) {
        this.wmDateVisible = wmDateVisible;
    }

    public void setWMDepartment(String wmDepartment) {
        this.wmDepartment = wmDepartment;
    }

    public void setWMDepartmentVisible(boolean wmDepartmentVisible) {
        this.wmDepartmentVisible = wmDepartmentVisible;
    }

    public void setWMGlobal(boolean wmGlobal) {
        this.wmGlobal = wmGlobal;
    }

    public void setWMGoogleUserVisible(boolean wmGoogleUserVisible) {
        this.wmGoogleUserVisible = wmGoogleUserVisible;
    }

    public void setWMIPVisible(boolean wmIPVisible) {
        this.wmIPVisible = wmIPVisible;
    }

    public void setWMImage(String wmImage) {
        this.wmImage = wmImage;
    }

    public void setWMImageAngle(int wmImageAngle) {
        this.wmImageAngle = wmImageAngle;
    }

    public void setWMImagePosition(int wmImagePosition) {
        this.wmImagePosition = wmImagePosition;
    }

    public void setWMImageVisible(boolean wmImageVisible) {
        this.wmImageVisible = wmImageVisible;
    }

    public void setWMMacVisible(boolean wmMacVisible) {
        this.wmMacVisible = wmMacVisible;
    }

    public void setWMPosition(String wmPosition) {
        this.wmPosition = wmPosition;
    }

    public void setWMPositionVisible(boolean wmPositionVisible) {
        this.wmPositionVisible = wmPositionVisible;
    }

    public void setWMRootDepartment(String wmRootDepartment) {
        this.wmRootDepartment = wmRootDepartment;
    }

    public void setWMRootDepartmentVisible(boolean wmRootDepartmentVisible) {
        this.wmRootDepartmentVisible = wmRootDepartmentVisible;
    }

    public void setWMText(String wmText) {
        this.wmText = wmText;
    }

    public void setWMTextAngle(int wmTextAngle) {
        this.wmTextAngle = wmTextAngle;
    }

    public void setWMTextBorder(boolean wmTextBorder) {
        this.wmTextBorder = wmTextBorder;
    }

    public void setWMTextColor(String wmTextColor) {
        this.wmTextColor = wmTextColor;
    }

    public void setWMTextPosition(int wmTextPosition) {
        this.wmTextPosition = wmTextPosition;
    }

    public void setWMTextRepetition(boolean wmTextRepetition) {
        this.wmTextRepetition = wmTextRepetition;
    }

    public void setWMTextSize(int wmTextSize) {
        this.wmTextSize = wmTextSize;
    }

    public void setWMTextSpacing(int wmTextSpacing) {
        this.wmTextSpacing = wmTextSpacing;
    }

    public void setWMTextVisible(boolean wmTextVisible) {
        this.wmTextVisible = wmTextVisible;
    }

    public void setWMTimeInterval(int wmTimeInterval) {
        this.wmTimeInterval = wmTimeInterval;
    }

    public void setWMTimeVisible(int wmTimeVisible) {
        this.wmTimeVisible = wmTimeVisible;
    }

    public void setWMUserIDVisible(boolean wmUserIDVisible) {
        this.wmUserIDVisible = wmUserIDVisible;
    }

    public void setWMUserName(String wmUserName) {
        this.wmUserName = wmUserName;
    }

    public void setWMUserNameVisible(boolean wmUserNameVisible) {
        this.wmUserNameVisible = wmUserNameVisible;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    public void setPolicy(JSONObject json, boolean isMas) {
        // Each key is handled in its own try, so a bad value skips only that key. Keys not named
        // in the switch are ignored.
        Iterator<String> iterator = json.keys();
        while(iterator.hasNext()) {
            String key = iterator.next();
            try {
                // If getString fails, the catch below absorbs it and leaves that setting
                // unchanged.
                String sValue = json.getString(key);
                if (isMas) {
                    // MAS values compare case-insensitively, so "Y" and "y" give true. Anything
                    // else, including "N" or an empty string, gives false.
                    boolean bValue = sValue.equalsIgnoreCase("Y");
                    switch (key) {
                        case "A000":
                            setAppCheck(bValue);
                            break;
                        case "A001":
                            setRootingCheck(bValue);
                            break;
                        case "A002":
                            setEmulatorCheck(bValue);
                            break;
                        case "A003":
                            setHDMICheck(bValue);
                            break;
                        case "A004":
                            setMIRACASTCheck(bValue);
                            break;
                        case "A005":
                            setUSBCheck(bValue);
                            break;
                        case "A006":
                            setBlueToothCheck(bValue);
                            break;
                        case "A007":
                            setNFCCheck(bValue);
                            break;
                        case "A008":
                            setDataCheck(bValue);
                            break;
                        case "A009":
                            setTetheringCheck(bValue);
                            break;
                        case "A010":
                            setWIFICheck(bValue);
                            break;
                        case "A011":
                            setGPSCheck(bValue);
                            break;
                        case "A012":
                            setProcessCheck(bValue);
                            break;
                        case "A013":
                            setRemoteCheck(bValue);
                            break;
                        case "A014":
                            setShortkeyCheck(bValue);
                            break;
                        case "A015":
                            setBackGround(bValue);
                            break;
                        case "A016":
                            setWatermark(bValue);
                            break;
                        case "A017":
                            setExceptionApplication(bValue);
                            break;
                        case "A018":
                            setRecodeCheck(bValue);
                            break;
                        case "A019":
                            setAudioRecodeCheck(bValue);
                            break;
                    }
                } else {
                    // Watermark flags are true only for exactly "1", so "Y" or "true" give false.
                    // Numbers go through Integer.parseInt, and text is stored as received. For
                    // example, A306 "40" sets wmTextSize to 40, and A301 "0" hides the user ID.
                    switch(key) {
                        case "A300":
                            // Integer.parseInt throws NumberFormatException on an empty or
                            // non-numeric value. It is caught below per key, so the field keeps
                            // its value and the remaining keys are still processed.
                            setWMAlpha(Integer.parseInt(sValue));
                            break;
                        case "A301":
                            setWMUserIDVisible(sValue.equals("1"));
                            break;
                        case "A302":
                            setWMUserNameVisible(sValue.equals("1"));
                            break;
                        case "A303":
                            setWMIPVisible(sValue.equals("1"));
                            break;
                        case "A304":
                            setWMDateVisible(sValue.equals("1"));
                            break;
                        case "A305":
                            setWMTextSpacing(Integer.parseInt(sValue));
                            break;
                        case "A306":
                            setWMTextSize(Integer.parseInt(sValue));
                            break;
                        case "A307":
                            setWMTextAngle(Integer.parseInt(sValue));
                            break;
                        case "A308":
                            setWMText(sValue);
                            break;
                        case "A309":
                            setWMTextVisible(sValue.equals("1"));
                            break;
                        case "A310":
                            setWMTextRepetition(sValue.equals("1"));
                            break;
                        case "A311":
                            setWMTextPosition(Integer.parseInt(sValue));
                            break;
                        case "A312":
                            setWMImageAngle(Integer.parseInt(sValue));
                            break;
                        case "A313":
                            setWMImageVisible(sValue.equals("1"));
                            break;
                        case "A314":
                            setWMImage(sValue);
                            break;
                        case "A315":
                            setWMImagePosition(Integer.parseInt(sValue));
                            break;
                        case "A316":
                            setWMTextColor(sValue);
                            break;
                        case "A317":
                            setWMTextBorder(sValue.equals("1"));
                            break;
                        case "A318":
                            setWMMacVisible(sValue.equals("1"));
                            break;
                        case "A319":
                            setWMTimeVisible(Integer.parseInt(sValue));
                            break;
                        case "A320":
                            setWMTimeInterval(Integer.parseInt(sValue));
                            break;
                        case "A321":
                            setWMRootDepartmentVisible(sValue.equals("1"));
                            break;
                        case "A322":
                            setWMDepartmentVisible(sValue.equals("1"));
                            break;
                        case "A323":
                            setWMCompanyVisible(sValue.equals("1"));
                            break;
                        case "A324":
                            setWMPositionVisible(sValue.equals("1"));
                            break;
                    }
                }

            } catch (JSONException | NumberFormatException e) {
                // Prints the error and moves on to the next key, so the failed setting keeps its
                // previous value.
                e.printStackTrace();
            }
        }
    }

    public void setPolicyData(String data, int usersSystemVersion) {
        // Versions below 7 use the positional format and exactly 7 uses the grouped format. Any
        // other version leaves the policy unchanged.
        if (usersSystemVersion < 7) {
            try {
                JSONObject jsonParse = new JSONObject(data);

                // hashKey is read before the list. A missing hashKey therefore stops the whole
                // parse, while a missing policyList still leaves hashKey set.
                hashKey = jsonParse.getString("hashKey");

                String policyList = jsonParse.getString("policyList");

                JSONArray policyListJsonArray = new JSONArray(policyList);

                for (int i = 0; i < policyListJsonArray.length(); i++) {
                    JSONArray item = policyListJsonArray.getJSONArray(i);
                    // The third element of each entry decides the flag, compared case-sensitively
                    // so that only "Y" gives true. For example, an entry at index 1 of [a, b, "Y"]
                    // sets the rooting flag to true.
                    String ifnSubCd = item.getString(2);
                    if (ifnSubCd.equals("Y")) {
                        checkFlags[i] = true;
                    } else {
                        checkFlags[i] = false;
                    }
                }

            } catch (JSONException e) {
                // A failure partway through leaves the earlier flags updated and the later ones as
                // they were.
                e.printStackTrace();
            }
        } else if (usersSystemVersion == 7) {
            // Declared outside the try so the later blocks can reuse it. If data does not parse,
            // it stays null, and those blocks then hit a NullPointerException that their own
            // catches handle.
            JSONObject jsonParse = null;
            try {
                jsonParse = new JSONObject(data);
                // Both groups are fetched before either is applied. If WatermarkGroup is missing,
                // the MAS settings are not applied either.
                JSONObject masGroup = jsonParse.getJSONObject("MASGroup");
                JSONObject watermarkGroup = jsonParse.getJSONObject("WatermarkGroup");
                // The MAS group uses the Y/N rule, and the watermark group uses the
                // "1"/number/text rule.
                setPolicy(masGroup, true);
                setPolicy(watermarkGroup, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // UserGroup is read as text and then parsed as a separate object.
                String userGroup = jsonParse.getString("UserGroup");
                JSONObject userGroupJson = new JSONObject(userGroup);
                // Each name is URL-decoded as UTF-8, so "+" becomes a space and percent escapes
                // become characters; "Sales+Team" becomes "Sales Team". Fields are set in this
                // order, so a missing one leaves itself and every later field unchanged.
                setWMUserName(URLDecoder.decode(userGroupJson.getString("userName"), "utf-8"));
                setWMRootDepartment(URLDecoder.decode(userGroupJson.getString("rootDepartmentName"), "utf-8"));
                setWMCompany(URLDecoder.decode(userGroupJson.getString("companyName"), "utf-8"));
                setWMPosition(URLDecoder.decode(userGroupJson.getString("positionName"), "utf-8"));
                setWMDepartment(URLDecoder.decode(userGroupJson.getString("departmentName"), "utf-8"));
            } catch (NullPointerException e) {
                // Reached when jsonParse is null because data did not parse.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            /*로그정책 파싱*/
            try {
                //로그정책 파싱
                String commonPolicyGroup = jsonParse.getString("CommonPolicyGroup");
                // LogPolicy sits inside CommonPolicyGroup and, like UserGroup, is read as text and
                // parsed again.
                String logPolicy = new JSONObject(commonPolicyGroup).getString("LogPolicy");
                JSONObject logPoJson = new JSONObject(logPolicy);

                //로그정책 set
                Iterator<String> logPoItr = logPoJson.keys();
                while(logPoItr.hasNext()){
                    String key = logPoItr.next();

                    // Only an exact "Y" allows, and any other value disallows. Keys not in
                    // logPolicyKeys are stored too. Listed keys absent here keep their earlier
                    // value, such as the false set by initLogPolicyMap.
                    boolean isAllow = logPoJson.getString(key).equals("Y");
                    logPolicyMap.put(key, isAllow);
                }
            } catch(Exception e){
                // The broad catch also covers a null jsonParse, so the log policy is left as it
                // was.
                e.printStackTrace();
            }
        }
    }
}
