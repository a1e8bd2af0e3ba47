package com.welmelix.widevinelibrary;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.drm.DrmSessionManager;

import java.util.UUID;

/**
 * This is the entry point for license and playback DRM work. Instances come from
 * WelmelixWVMSDKFactory.getInstance, which returns one only after the API level and device checks
 * pass.
 */
public interface WelmelixWVMSDK {

    // License Download
    /**
     * Downloads the license for offline playback.
     * @param uuid Container UUID.
     * @param drmToken DRM token.
     * @param licenseUrl License URL.
     * @param customData3 Optional custom data for authentication.
     * @param optionalSiteID Optional site ID.
     * @param optionalWelmelixWVMKey Optional Welmelix WVM key.
     * @throws WelmelixDrmException if DRM operations fail.
     * @throws WelmelixServerResponseException if server response fails.
     */
    void downloadLicense(UUID uuid, String drmToken, Uri licenseUrl, String customData3, String optionalSiteID, String optionalWelmelixWVMKey) throws WelmelixDrmException, WelmelixServerResponseException;

    /**
     * Downloads the license for offline playback using proxy server.
     * @param uuid Container UUID.
     * @param drmToken DRM token.
     * @param licenseServerUrl License server URL.
     * @param customData3 Optional custom data for authentication.
     * @param listener Callback for download completion.
     * @throws WelmelixDrmException if DRM operations fail.
     * @throws WelmelixServerResponseException if server response fails.
     */
    void downloadLicenseByProxy(UUID uuid, String drmToken, Uri licenseServerUrl, String customData3, DownloadLicenseResultCallback listener) throws WelmelixDrmException, WelmelixServerResponseException;

    /**
     * Downloads the license for offline playback using custom data.
     * @param uuid Container UUID.
     * @param drmToken DRM token.
     * @param licenseServerUrl License server URL.
     * @param customAuthorizationBase64EncodedString Custom authorization data in Base64.
     * @throws WelmelixDrmException if DRM operations fail.
     * @throws WelmelixServerResponseException if server response fails.
     */
    void downloadLicenseByCustomData(UUID uuid, String drmToken, Uri licenseServerUrl, String customAuthorizationBase64EncodedString) throws WelmelixDrmException, WelmelixServerResponseException;

    /**
     * Downloads the license for offline playback using token.
     * @param uuid container UUID.
     * @param drmToken DRM token.
     * @param licenseUrl License URL.
     * @param tokenData Token used for license verification.
     * @throws WelmelixDrmException if DRM operations fail.
     * @throws WelmelixServerResponseException if server response fails.
     */
    void downloadLicenseByToken(UUID uuid, String drmToken, Uri licenseUrl, String tokenData) throws WelmelixDrmException, WelmelixServerResponseException;

    /**
     * Removes the local license for the specified content.
     * @param uuid Container UUID.
     * @param drmToken DRM token.
     * @param licenseUrl License URL.
     * @param customData3 Optional custom data for authentication.
     * @param optionalSiteID Optional site ID.
     * @param optionalWelmelixWVMKey Optional Welmelix WVM key.
     * @throws WelmelixDrmException if DRM operations fail.
     */
    void removeLicense(UUID uuid, String drmToken, Uri licenseUrl, String customData3, String optionalSiteID, String optionalWelmelixWVMKey) throws WelmelixDrmException;

    /**
     * Removes the local license for the specified content using proxy.
     * @param uuid Container UUID.
     * @param drmToken DRM token.
     * @param licenseServerUrl License server URL.
     * @param customData3 Optional custom data for authentication.
     * @throws WelmelixDrmException if DRM operations fail.
     */
    void removeLicenseByProxy(UUID uuid, String drmToken, Uri licenseServerUrl, String customData3) throws WelmelixDrmException;

    /**
     * Removes the local license for the specified content using custom data.
     * @param uuid container UUID.
     * @param drmToken DRM token.
     * @param licenseServerUrl License server URL.
     * @param customAuthorizationBase64EncodedString Custom authorization data in Base64.
     * @throws WelmelixDrmException if DRM operations fail.
     */
    void removeLicenseByCustomData(UUID uuid, String drmToken, Uri licenseServerUrl, String customAuthorizationBase64EncodedString) throws WelmelixDrmException;

    /**
     * Removes all local licenses.
     * @throws WelmelixDrmException if DRM operations fail.
     */
    void removeAllLicenseInDataBase() throws WelmelixDrmException;


    // DrmManager Creates
    /**
     * Creates DrmSessionManager for playback.
     * @param uuid Container UUID.
     * @param drmToken DRM token.
     * @param licenseUrl License URL.
     * @param customData3 Optional custom data for authentication.
     * @param optionalSiteID Optional site ID.
     * @param optionalWelmelixWVMKey Optional Welmelix WVM key.
     * @param useOfflineLicense Whether to use offline license.
     * @return DrmSessionManager object.
     * @throws WelmelixDrmException if DRM operations fail.
     */
    DrmSessionManager createDrmSessionManager(UUID uuid, String drmToken, Uri licenseUrl,
                                              String customData3, String optionalSiteID, String optionalWelmelixWVMKey, boolean useOfflineLicense) throws WelmelixDrmException;

    /**
     * Creates DrmSessionManager using proxy server for playback.
     * @param uuid Container UUID.
     * @param drmToken DRM token.
     * @param licenseServerUrl License server URL.
     * @param customData3 Optional custom data for authentication.
     * @param useOfflineLicense Whether to use offline license.
     * @return DrmSessionManager object.
     * @throws WelmelixDrmException if DRM operations fail.
     */
    DrmSessionManager createDrmSessionManagerByProxy(UUID uuid, String drmToken, Uri licenseServerUrl,
                                                     String customData3, boolean useOfflineLicense) throws WelmelixDrmException;

    /**
     * Creates DrmSessionManager using custom data for playback.
     * @param uuid Container UUID.
     * @param drmToken DRM token.
     * @param licenseServerUrl License server URL.
     * @param customAuthorizationBase64EncodedString Custom authorization data in Base64.
     * @param useOfflineLicense Whether to use offline license.
     * @return DrmSessionManager object.
     * @throws WelmelixDrmException if DRM operations fail.
     */
    DrmSessionManager createDrmSessionManagerByCustomData(UUID uuid, String drmToken, Uri licenseServerUrl,
                                                          String customAuthorizationBase64EncodedString, boolean useOfflineLicense) throws WelmelixDrmException;

    /**
     * Creates DrmSessionManager using token for playback.
     * @param uuid Container UUID.
     * @param drmToken DRM token.
     * @param licenseUrl License URL.
     * @param tokenData Token used for license verification.
     * @return DrmSessionManager object.
     * @throws WelmelixDrmException if DRM operations fail.
     */
    DrmSessionManager createDrmSessionManagerByToken(UUID uuid, String drmToken, Uri licenseUrl, String tokenData) throws WelmelixDrmException;

    /**
     * Creates DrmSessionManager using token for playback with optional parameters.
     * @param uuid Container UUID.
     * @param drmToken DRM token.
     * @param licenseUrl License URL.
     * @param tokenData Token used for license verification.
     * @param site_id Site ID.
     * @param site_key Site key.
     * @param useOfflineLicense Whether to use offline license.
     * @return DrmSessionManager object.
     * @throws WelmelixDrmException if DRM operations fail.
     */
    DrmSessionManager createDrmSessionManagerByToken(UUID uuid, String drmToken, Uri licenseUrl,
                                                          String tokenData, String site_id, String site_key, boolean useOfflineLicense) throws WelmelixDrmException;


    // WelmeLixCustomData Utility methods
    /**
     * Generates the custom data required for license server requests.
     * @param customData1 Custom data for authentication.
     * @param customData2 Additional customization option.
     * @param customData3 Additional customization option.
     * @return Custom data string.
     * @throws WelmelixDrmException if DRM operations fail.
     */
    String getCustomData(String customData1, String customData2, String customData3) throws WelmelixDrmException;

    /**
     * Extracts the expiration date of the offline license.
     * @param wrappedCustomData3 Wrapped custom data used during creation of the DrmSessionManager.
     * @return Expiration date.
     * @throws WelmelixDrmException if DRM operations fail.
     */
    String getOfflineLicenseExpireDate(String wrappedCustomData3) throws WelmelixDrmException;

    /**
     * Retrieves token information from the token string.
     * @param token Token string.
     * @return WelmelixTokenInfo object describing the token.
     * @throws WelmelixDrmException if DRM operations fail.
     */
    WelmelixTokenInfo getTokenInformation(String token) throws WelmelixDrmException;


    //Utility methods
    /**
     * Checks if the SDK is initialized.
     * @return boolean indicating initialization status.
     */
    boolean isInitialized();

    /**
     * Initializes the SDK with site information.
     * @param context Application context.
     * @param handler Handler for callbacks.
     * @param site_id Site ID.
     * @param site_key Site key.
     * @throws WelmelixDrmException if DRM operations fail.
     */
    void init(Context context, Handler handler, String site_id, String site_key) throws WelmelixDrmException;

    /**
     * Checks whether Widevine L1 is available for the given MIME type.
     * @return boolean indicating L1 Widevine DRM support.
     */
    boolean isL1WidevineAvailable(String mimeType);

    /**
     * Checks if the device requires force provisioning.
     * @return boolean indicating force provisioning requirement.
     */
    boolean provideForceProvisionRequest();

    /**
     * Sets a WelmelixKeyRequest to replace the module's http request component.
     * @param welmelixKeyRequest WelmelixKeyRequest object.
     */
    void setWelmelixKeyRequestCallback(WelmelixKeyRequest welmelixKeyRequest);

    /**
     * Sets the cookie used by the module's http request component.
     * @param cookie Cookie string to set.
     */
    void setCookie(String cookie);

    /**
     * Sets a listener for Welmelix events.
     * @param pState WelmelixEventListener object.
     */
    void setWelmelixEventListener(WelmelixEventListener pState);

    /**
     * Sets a logging listener to capture SDK logs.
     * @param pLoggingListener WelmelixLoggingListener object.
     */
    void setWelmelixLoggingListener(WelmelixLoggingListener pLoggingListener);

    /**
     * Releases resources used by the SDK.
     */
    void release();


    /**
     * Callback interface for license download completion.
     */
    interface DownloadLicenseResultCallback {
        /**
         * Called when the license download is complete.
         */
        void onDownloadLicenseComplete();
    }
}
