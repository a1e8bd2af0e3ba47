package com.welmelix.widevinelibrary;

/**
 * A download request that could not reach the server or broke off while reading.
 */
public class NetworkConnectedException extends Exception {
    public NetworkConnectedException(Exception cause) {
        super(cause);
    }
}
