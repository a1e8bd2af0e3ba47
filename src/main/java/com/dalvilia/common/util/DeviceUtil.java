package com.dalvilia.common.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Reads fixed device facts once at construction; getters return these cached values, so later
 * changes on the device are not seen.
 */
public class DeviceUtil {
    private Context context;

    private String deviceModel; //디바이스 모델명
    private int osSdkInt;       //OS SDK Int (예: 19 OS 4.4.2)
    private String osRelease;   //OS 버전명 (예: KitKat 4.4.2)
    private String wifiMacAddress; // wifi mac 주소
    private WifiManager wifiManager;


    public DeviceUtil(Context context) {
        this.context = context;

        wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

        /* 디바이스 고유정보 입력 (외부에서 사용시 get함수 형태로) */
        osSdkInt = Build.VERSION.SDK_INT; //빌드 번호
        deviceModel = Build.MODEL;  // 빌드 모델명
        osRelease = Build.VERSION.RELEASE; // 빌드 버전명
        // A missing or one-character MAC is stored as "", so getWifiMacAddress never returns null.
        wifiMacAddress = wifiManager.getConnectionInfo().getMacAddress(); // wifi mac 주소
        if (wifiMacAddress == null || wifiMacAddress.length() <= 1) {
            wifiMacAddress = "";
        }
    }

    /**
     * Returns null when the device has no Bluetooth adapter; callers must handle null.
     */
    public static String getLocalBluetoothName() {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter == null) {
            return null;
        }
        return mAdapter.getName();
    }

    public String getModelName() { return deviceModel;}

    public int getOSSdkInt() {
        return osSdkInt;
    }

    public String getOSVersion() { return osRelease;}

    public String getWifiMacAddress() {return wifiMacAddress;}
}
