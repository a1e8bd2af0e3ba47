package com.welmelix.widevinelibrary;

/**
 * Receives the library's log lines with the stack trace of the SDK frames that wrote them.
 */
public interface WelmelixLoggingListener {
    void log(String message, String stackTrace);
}
