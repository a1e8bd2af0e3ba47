/*
 * Checked exception for a server response error, optionally carrying a numeric error code.
 */
package com.welmelix.widevinelibrary;

public class WelmelixServerResponseException extends Exception
{
	private static final long serialVersionUID = 271059424697898199L;
    /**
     * Remains 0 when the message-only or cause-only constructor is used.
     */
    int errorCode;

    public WelmelixServerResponseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public WelmelixServerResponseException(String message) {
       super(message);
    }

    public WelmelixServerResponseException(Throwable cause) {
       super(cause);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
