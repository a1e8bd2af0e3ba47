/*
 * Wraps the connectivity, telephony and Wi-Fi system services, fetched once in the constructor,
 * and answers connection questions from their current state. Each is*Enable method looks up one
 * legacy network type and reports true only when its detailed state is CONNECTED; isNetworkEnable
 * combines the Wi-Fi and mobile checks. The identifier getters turn a missing value into "",
 * except getCurrentMacAddress, which returns the Wi-Fi info's value unchanged.
 */
package com.dalvilia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 디바이스 네트워크 정보를 설정/관리해주는 클래스(Wifi, Mobile, Network 등등)
 */
public class NetworkUtil {
    private Context context;

    private ConnectivityManager connectivityManager;   //네트워크 전반 관리자
    private TelephonyManager telephonyManager;         //휴대폰 통신 전반에 대한 정보를 제공하는 관리자
    private WifiManager wifiManager;

    public NetworkUtil(Context context) {
        this.context = context;

        /* 클래스 내부 네트워크 관리자 객체 생성 */
        connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        telephonyManager = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
        wifiManager = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);



    }

    /* Wifi가 꺼져 있으면 잠시 켜서 MAC 주소를 읽은 뒤 다시 끈다 */
    public String getCurrentMacAddress() {

        String macAddress = "";

        boolean bWifiChanged = false;

        // Wi-Fi is turned off again only if this method turned it on, so a radio that was already
        // on stays on.
        if (wifiManager.isWifiEnabled() == false) {
            wifiManager.setWifiEnabled(true);
            bWifiChanged = true;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        macAddress = info.getMacAddress();

        if(bWifiChanged){
            wifiManager.setWifiEnabled(false);
        }

            return macAddress;
        }


    public String getDeviceID(){

        // Delegates to getDeviceIMEI, so a missing ID also comes back as "".
        return getDeviceIMEI();

        }

    public String getDeviceIMEI() {

        /* 단말 디바이스 고유번호 */
        String deviceId = telephonyManager.getDeviceId();

        // A null value or one of length 0 or 1 counts as missing and gives "".
        if( deviceId != null && deviceId.length() > 1 ) {
            return deviceId;
        }
        else{
            return "";
        }
    }



    public String getMacAddress() {
        String macAddress = wifiManager.getConnectionInfo().getMacAddress();
        if(macAddress != null && macAddress.length() > 1) {
            // Removes every colon separator and keeps only the hex digits. A null value or one of
            // length 0 or 1 becomes "".
            macAddress = macAddress.replaceAll(":", "");
        }
        else{
            macAddress = "";
        }
        return macAddress;
    }

    public boolean isNetworkEnable(){
        // Wi-Fi is tested first; the mobile network is queried only when Wi-Fi is not connected.
        if(isWiFiEnable() || isMobileEnable()) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isWiFiEnable() {
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(wifiNetworkInfo != null) {
            DetailedState state = wifiNetworkInfo.getDetailedState();

            // States such as CONNECTING or SUSPENDED give false; only a fully connected network
            // counts.
            if(state == DetailedState.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    public boolean isMobileEnable(){
    
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(mobileNetworkInfo != null) {
            DetailedState state = mobileNetworkInfo.getDetailedState();
            if(state == DetailedState.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    public boolean isMobileDUNEnable(){
        NetworkInfo dunNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_DUN);
        if(dunNetworkInfo != null) {
            DetailedState state = dunNetworkInfo.getDetailedState();
            if(state == DetailedState.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    public boolean isBluetoothEnable(){

        NetworkInfo bluetoothNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
        if(bluetoothNetworkInfo != null) {
            DetailedState state = bluetoothNetworkInfo.getDetailedState();
            if (state == DetailedState.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    public void getNetworkType(){
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        for(int i=0; i<networkInfos.length; i++){
            // getAllNetworkInfo entries may be null; those are skipped instead of dereferenced.
            if(networkInfos[i] == null) continue;
            if(networkInfos[i].isConnected() == true){
                // Logs only connected entries. The number in angle brackets is the position in the
                // array, not the network type.
                LogMsg.w("<"+i+"> Type:"+networkInfos[i].getType()+", State:"+networkInfos[i].getDetailedState());
            }
        }
    }
}
