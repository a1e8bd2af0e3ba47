/*
 * Sends encrypted requests to the management server and turns the server's answer into TMASError
 * codes. Each public request method stores its inputs and a request-type number in instance
 * fields, then calls sendData. sendData runs a SendDataTask with this object on a new thread. The
 * waiting variants then poll m_TMASResponseInfo every 10 ms until it is set or the wait gives up.
 * GetRequestData is the HTTP step: it posts one encData form field and decrypts the first line of
 * a 200 reply. The fields are shared by every request on the instance and are overwritten by the
 * next call.
 */
package com.dalvilia.tmas.network;

import android.content.Context;
import android.util.Log;

import com.dalvilia.tmas.common.TMASAESCipher;
import com.dalvilia.tmas.common.TMASError;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TMASNetwork {

    /**
     * Request type set before sendData: 1 create, 2 register, 3 check, 4 event log, 5 notify
     * state, 6 mobile policy, 7 put report event.
     */
    int m_nReqType = 0;

    Context m_context = null;
    String m_strHash = null;

    /**
     * m_strKey is set by sendCheckApplication and m_strCreateKey by sendCreateApplication; both of
     * them also set m_strHash.
     */
    String m_strKey = null;
    String m_strCreateKey = null;
    /**
     * Holds the event code for type 4 requests and the policy code for type 7.
     */
    String m_strEventCode = null;
    String m_strCommandResult = null;
    int m_intCommand = 0;
    String m_strManagementType = null;

    /**
     * volatile so the polling loop in sendData sees a value written by another thread; null means
     * no answer has arrived yet.
     */
    volatile TMASResponseInfo m_TMASResponseInfo = null;

    /**
     * Posts nmParam as an application/x-www-form-urlencoded body and returns the decrypted first
     * line of an HTTP 200 reply. Any other status, or any exception, returns the string "NetWork",
     * which is also the starting value. Connecting and reading each time out after 10000 ms.
     */
    public String GetRequestData(TMASParameter nmParam) {

        HttpURLConnection conn = null;
        URL url = null;
        StringBuilder sendParam = null;
        String result = "NetWork";
        try {
            url = new URL(nmParam.getURL());
            conn = (HttpURLConnection) url.openConnection();

            conn.setReadTimeout(10000 /*milliseconds*/);
            conn.setConnectTimeout(10000 /* milliseconds */);
            conn.setRequestMethod("POST");

            conn.setRequestProperty("User-Agent", nmParam.getUserAgent());
            conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");

            conn.setDoInput(true);
            conn.setDoOutput(true);

            sendParam = new StringBuilder();
            try {
                // The body is a single URL-encoded field; for example a value a+b/c is sent as
                // encData=a%2Bb%2Fc.
                sendParam.append(URLEncoder.encode("encData", "UTF-8"));
                sendParam.append("=");
                sendParam.append(URLEncoder.encode(nmParam.getEncDataValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Opening the output stream starts the request. writeBytes keeps only the low byte of
            // each char, which is enough here because URLEncoder output is ASCII.
            DataOutputStream outStr = new DataOutputStream(conn.getOutputStream());
            Log.d("DALVILIA", "EncData : " + sendParam.toString());

            outStr.writeBytes(sendParam.toString());
            outStr.flush();
            outStr.close();

            // Blocks until the server answers; a connect or read timeout throws and lands in the
            // catch block.
            int responseCode = conn.getResponseCode();

            Log.i("DALVILIA", "responseCode : " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer response = new StringBuffer("");
                // only the first line of the response is used
                String line;
                if ((line = bufferReader.readLine()) != null) {
                    response.append(line);
                }
                bufferReader.close();

                TMASAESCipher mAESCipher = new TMASAESCipher();

                Log.i("DALVILIA", "TMAS response encrtpt data : \n" + response.toString());

                String strParameter = mAESCipher.decryptWithKey(response.toString());

                Log.i("DALVILIA", "response strParameter : \n" + strParameter);

                result = strParameter;
            } else {
                StringBuffer errorResponse = new StringBuffer("");
                // For a non-200 reply the body is read from getErrorStream only so its first line
                // can be logged; the result stays "NetWork".
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                String line;
                if ((line = bufferReader.readLine()) != null) {
                    errorResponse.append(line);
                }
                bufferReader.close();
                Log.e("DALVILIA", "false : " + responseCode);
                Log.e("DALVILIA", "error msg : " + errorResponse.toString());
                result = "NetWork";
            }

            // disconnect runs on both the normal path and the exception path.
            conn.disconnect();
        } catch (Exception e) {
            Log.i("DALVILIA", "Exception: " + e.getMessage());
            result = "NetWork";
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Sends request type 6 and waits. A result of -1 means failure, and its reason is read as an
     * integer: -100 maps to TMAS_ERR_NETWORK, 100 and 110 to TMAS_GP_ERR_PARAM, 200 to
     * TMAS_GP_ERR_DB, and any other code to TMAS_ERR_SERVER. Any other result is TMAS_ERR_NONE;
     * for example, reason "110" returns TMAS_GP_ERR_PARAM.
     */
    public int getMobilePolicy(Context context) {
        m_context = context;

        // Stays TMAS_ERR_NETWORK when no response object is present after the wait.
        int nResult = TMASError.TMAS_ERR_NETWORK;
        int nResultCode = 0;

        m_nReqType = 6;
        sendData(true);

        if (m_TMASResponseInfo != null) {
            if (m_TMASResponseInfo.getResult() == -1) {
                nResultCode = Integer.parseInt(m_TMASResponseInfo.getReason());

                switch (nResultCode) {
                    case -100:
                        nResult = TMASError.TMAS_ERR_NETWORK;
                        break;
                    case 100:
                    case 110:
                        nResult = TMASError.TMAS_GP_ERR_PARAM;
                        break;
                    case 200:
                        nResult = TMASError.TMAS_GP_ERR_DB;
                        break;
                    default:
                        nResult = TMASError.TMAS_ERR_SERVER;
                        break;
                }
            } else {
                nResult = TMASError.TMAS_ERR_NONE;
            }
        }
        return nResult;
    }

    /**
     * Joins every key of params into key=value pairs separated by &, URL-encoding both sides as
     * UTF-8, in the order the key iterator returns them. For example {"a":"x y","b":1} yields
     * a=x+y&b=1, and an empty object gives an empty string.
     */
    public String getPostDataString(JSONObject params) throws UnsupportedEncodingException, JSONException {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);

            // first suppresses the separator before the first pair, so the result never starts
            // with &.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        return result.toString();
    }

    /**
     * Returns null before any response exists; otherwise it returns the raw reason string of the
     * last response.
     */
    public String getReason() {
        if (m_TMASResponseInfo == null) {
            return null;
        }
        return m_TMASResponseInfo.getReason();
    }

    public TMASResponseInfo getTMASResponseInfo() {
        return m_TMASResponseInfo;
    }

    /**
     * Sends request type 7 with strPolicyCode stored in m_strEventCode, waits, and maps failure
     * reasons the same way getMobilePolicy does.
     */
    public int putReportEvent(Context context, String strPolicyCode) {
        m_context = context;

        int nResult = TMASError.TMAS_ERR_NETWORK;
        int nResultCode = 0;

        m_nReqType = 7;
        m_strEventCode = strPolicyCode;
        sendData(true);

        if (m_TMASResponseInfo != null) {
            if (m_TMASResponseInfo.getResult() == -1) {
                nResultCode = Integer.parseInt(m_TMASResponseInfo.getReason());
                switch (nResultCode) {
                    case -100:
                        nResult = TMASError.TMAS_ERR_NETWORK;
                        break;
                    case 100:
                    case 110:
                        nResult = TMASError.TMAS_GP_ERR_PARAM;
                        break;
                    case 200:
                        nResult = TMASError.TMAS_GP_ERR_DB;
                        break;
                    default:
                        nResult = TMASError.TMAS_ERR_SERVER;
                        break;
                }
            } else {
                nResult = TMASError.TMAS_ERR_NONE;
            }
        }
        return nResult;
    }

    /**
     * Sends request type 3 and waits. Reason 201 maps to TMAS_CA_ERR_APP, 102 to
     * TMAS_CA_ERR_NO_APP, 105 to TMAS_ERR_ADMIN_CHECK, -100 to TMAS_ERR_NETWORK, and any other
     * code to TMAS_ERR_SERVER.
     */
    public int sendCheckApplication(Context context, String strKey, String strHash) {
        m_context = context;

        int nResult = TMASError.TMAS_ERR_NETWORK;
        int nResultCode = 0;

        m_strHash = strHash;
        m_strKey = strKey;
        m_nReqType = 3;
        sendData(true);

        if (m_TMASResponseInfo != null) {
            if (m_TMASResponseInfo.getResult() == -1) {
                nResultCode = Integer.parseInt(m_TMASResponseInfo.getReason());
                switch (nResultCode) {
                    case -100:
                        nResult = TMASError.TMAS_ERR_NETWORK;
                        break;
                    case 201:
                        nResult = TMASError.TMAS_CA_ERR_APP;
                        break;
                    case 102:
                        nResult = TMASError.TMAS_CA_ERR_NO_APP;
                        break;
                    case 105:
                        nResult = TMASError.TMAS_ERR_ADMIN_CHECK;
                        break;
                    default:
                        nResult = TMASError.TMAS_ERR_SERVER;
                        break;
                }
            } else {
                nResult = TMASError.TMAS_ERR_NONE;
            }
        }
        return nResult;
    }

    /**
     * Sends request type 1 and waits. Reason 109 counts as success even though the result is -1,
     * so it returns TMAS_ERR_NONE just like a plain success.
     */
    public int sendCreateApplication(Context context, String strKey, String strHash) {
        m_context = context;

        int nResult = TMASError.TMAS_ERR_NETWORK;
        int nResultCode = 0;

        m_nReqType = 1;
        m_strCreateKey = strKey;
        m_strHash = strHash;
        sendData(true);

        if (m_TMASResponseInfo != null) {
            if (m_TMASResponseInfo.getResult() == -1) {
                nResultCode = Integer.parseInt(m_TMASResponseInfo.getReason());
                switch (nResultCode) {
                    case -100:
                        nResult = TMASError.TMAS_ERR_NETWORK;
                        break;
                    case 109:
                        nResult = TMASError.TMAS_ERR_NONE;
                        break;
                    default:
                        nResult = TMASError.TMAS_ERR_SERVER;
                        break;
                }
            } else {
                nResult = TMASError.TMAS_ERR_NONE;
            }
        }
        return nResult;
    }

    /**
     * Starts a SendDataTask on a new thread for the request described by the instance fields. With
     * isWait false it returns at once and never looks at the response; with isWait true it polls
     * until a response is present or the wait runs out.
     */
    public void sendData(boolean isWait) {
        // A waiting request starts without the previous request's response.
        if (isWait == true) {
            m_TMASResponseInfo = null;
        }
        Thread tdSend = new Thread(new SendDataTask(this));
        tdSend.start();

        if (isWait == true) {
            // Each pass sleeps 10 ms, so 1000 passes bound the wait at about 1000 × 10 ms = 10 s
            // of sleep plus scheduling time.
            int nWaitCount = 0;
            while (true) {
                try {
                    nWaitCount++;

                    // 10초가 지나면 타임아웃됨
                    if (nWaitCount >= 1000) {
                        // The -100 here matches the case that each result-mapping method turns
                        // into TMAS_ERR_NETWORK. The task thread is not stopped and keeps running.
                        m_TMASResponseInfo = TMASResponseInfo.toResponseError(-1, -100);
                        break;
                    }

                    if (m_TMASResponseInfo != null) {
                        break;
                    }

                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Fire-and-forget type 4 event log: returns before the request runs and reports no outcome.
     */
    public void sendEventLogNoWait(Context context, String strEventCode) {
        m_context = context;
        m_strEventCode = strEventCode;

        m_nReqType = 4;

        sendData(false);
    }

    /**
     * The same type 4 request, but it blocks until a response arrives or the wait times out; the
     * outcome is read afterwards through getReason or getTMASResponseInfo.
     */
    public void sendEventLogWait(Context context, String strEventCode) {
        m_context = context;
        m_strEventCode = strEventCode;

        m_nReqType = 4;

        sendData(true);
    }

    /**
     * Stores the command result, command number and management state for a type 5 request and
     * returns without waiting.
     */
    public void sendNotifyState(Context context, String strCommandRet, int intCommand, String strManagementType) {
        m_context = context;
        m_strCommandResult = strCommandRet;
        m_intCommand = intCommand;
        m_strManagementType = strManagementType;

        m_nReqType = 5;
        sendData(false);
    }

    /**
     * Waiting form of sendNotifyState; it returns nothing, so the outcome is read afterwards from
     * getTMASResponseInfo.
     */
    public void sendNotifyStateWait(Context context, String strCommandRet, int intCommand, String strManagementType) {
        m_context = context;
        m_strCommandResult = strCommandRet;
        m_intCommand = intCommand;
        m_strManagementType = strManagementType;

        m_nReqType = 5;
        sendData(true);
    }

    /**
     * Sends request type 2 and waits. Reason 104 maps to TMAS_INIT_ERR_NO_POLICY, 101 to 103 map
     * to TMAS_INIT_ERR_NO_APP, 105 maps to TMAS_ERR_ADMIN_CHECK, 109 counts as success, -100 is a
     * network error, and 500 or any other code is TMAS_ERR_SERVER. For example, reason "103"
     * returns TMAS_INIT_ERR_NO_APP.
     */
    public int sendRegisterApplication(Context context) {
        m_context = context;

        int nResult = TMASError.TMAS_ERR_NETWORK;
        int nResultCode = 0;

        m_nReqType = 2;
        sendData(true);

        if (m_TMASResponseInfo != null) {

            if (m_TMASResponseInfo.getResult() == -1) {
                nResultCode = Integer.parseInt(m_TMASResponseInfo.getReason());
                switch (nResultCode) {
                    case -100:
                        nResult = TMASError.TMAS_ERR_NETWORK;
                        break;
                    case 104:
                        nResult = TMASError.TMAS_INIT_ERR_NO_POLICY;
                        break;
                    case 101:
                    case 102:
                    case 103:
                        nResult = TMASError.TMAS_INIT_ERR_NO_APP;
                        break;
                    case 500:
                        nResult = TMASError.TMAS_ERR_SERVER;
                        break;
                    case 105:
                        nResult = TMASError.TMAS_ERR_ADMIN_CHECK;
                        break;
                    case 109:
                        nResult = TMASError.TMAS_ERR_NONE;
                        break;
                    default:
                        nResult = TMASError.TMAS_ERR_SERVER;
                        break;
                }
            } else {
                nResult = TMASError.TMAS_ERR_NONE;
            }
        }
        return nResult;
    }

}
