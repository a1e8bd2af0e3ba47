package com.welmelix.widevinelibrary;

import android.content.Context;
import android.os.Build;

/**
 * Factory class for obtaining instances of {@link WelmelixWVMSDK}.
 * This class checks that the device supports the necessary DRM functionality
 * and is authorized to use it before returning the SDK instance.
 */
public class WelmelixWVMSDKFactory  {
    private static final String TAG = "welmelix_wvm_factory";

    /**
     * Returns an instance of WelmelixWVMSDK.
     * This method checks for device DRM support and authorization.
     *
     * @param context The application context.
     * @return An instance of WelmelixWVMSDK.
     * @throws WelmelixDrmException If the Android version is below 19.
     * @throws UnAuthorizedDeviceException If the device is not authorized to use the DRM.
     */
    public static WelmelixWVMSDK getInstance(Context context) throws WelmelixDrmException, UnAuthorizedDeviceException {
        // This check runs before the device check. Devices below API 19 therefore get
        // WelmelixDrmException, never UnAuthorizedDeviceException.
        if ( Build.VERSION.SDK_INT < 19 ) throw new WelmelixDrmException("WideVine DRM is not available under version 19.");

        DeviceAuthChecker deviceAuthChecker = new DeviceAuthChecker(context);
        int checkErrorNo = deviceAuthChecker.check();
        // Only code 0 yields an SDK instance. Codes 1 and 2 have their own messages, and every
        // other code falls through to the generic one.
        if ( checkErrorNo == 0 ) return WVMSDKProvider.create();
        else if ( checkErrorNo == 1) throw new UnAuthorizedDeviceException("This device is not available for WideVine DRM");
        else if ( checkErrorNo == 2) throw new UnAuthorizedDeviceException("WideVine DRM is not responding. Try again later.");
        else throw new UnAuthorizedDeviceException("Unknown WideVine DRM Error. Try again later.");
    }
}
