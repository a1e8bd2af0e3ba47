/*
 * Checked exception thrown by WelmelixWVMSDKFactory when the device check returns a nonzero code;
 * it can carry a message, a cause, or neither.
 */
package com.welmelix.widevinelibrary;

public class UnAuthorizedDeviceException extends Exception {

    private static final long serialVersionUID = 271059424697898199L;

    public UnAuthorizedDeviceException(final String message) {
        super(message);
    }

    public UnAuthorizedDeviceException(final Throwable throwable) {
        super(throwable);
    }

    public UnAuthorizedDeviceException() {
        super();
    }
}
