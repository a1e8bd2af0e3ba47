package com.welmelix.widevinelibrary;

/**
 * A download that cannot be set up or whose manifest cannot be read.
 */
public class WelmelixDownloadException extends Exception {
    public WelmelixDownloadException(String message) {
        super(message);
    }

    public WelmelixDownloadException(Throwable cause) {
        super(cause);
    }
}
