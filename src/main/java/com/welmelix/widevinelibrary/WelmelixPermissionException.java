/*
 * Checked exception that holds only a message, a cause, or neither. It adds no fields beyond the
 * serial version ID.
 */
package com.welmelix.widevinelibrary;

public class WelmelixPermissionException extends Exception {

    private static final long serialVersionUID = 271059424697898199L;

    public WelmelixPermissionException(final String message) {
        super(message);
    }

    public WelmelixPermissionException(final Throwable throwable) {
        super(throwable);
    }

    public WelmelixPermissionException() {
        super();
    }
}
