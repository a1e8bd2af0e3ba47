/*
 * Sends log messages to one shared static listener, along with a stack trace trimmed to library
 * frames. Each message is prefixed with the file and method of the code that called log. When no
 * listener is set, log does nothing, so it builds neither the prefix nor the trace.
 */
package com.welmelix.widevinelibrary;

import android.util.Log;

class WelmelixLog {
    private static WelmelixLoggingListener mLoggingListener;


    public static final void log(String message) {
        if ( mLoggingListener != null) {
            String logMessage = "";
            String logStackTrace = "";

            logMessage = makeLogBody(message);

            logStackTrace = getStackTrace();
            mLoggingListener.log(logMessage, logStackTrace);

        }
    }

    public static final void setLoggingListener(WelmelixLoggingListener loggingListener) {
        mLoggingListener = loggingListener;
    }

    private static String getStackTrace() {
        StringBuilder builder;
        String stackTrace;
        String[] list;
        int i;

        // A new Exception captures the current call stack. Frames outside com.welmelix, and frames
        // from WelmelixLog itself, are then blanked out.
        stackTrace = Log.getStackTraceString(new Exception());
        list = stackTrace.split(System.getProperty("line.separator"));
        for(i = 0; i < list.length; i++) {
            if ( !list[i].contains("com.welmelix.") || list[i].contains(".WelmelixLog.")) {
                list[i] = "";
            }
        }

        builder = new StringBuilder();
        builder.append("");
        for ( String item : list ) {
            if (!item.equals(""))
                builder.append(item).append(System.getProperty("line.separator"));
        }
        return ("WelmelixLog\n" + builder.toString());

    }

    private static String makeLogBody(String message) {
        StackTraceElement caller = null;
        String logBody;
        final int CALLER_STACK_INDEX = 4;
        // Index 4 is taken to be the method that called log. This only holds while makeLogBody is
        // called directly from log; adding another wrapper call would shift the frame.
        caller = Thread.currentThread().getStackTrace()[CALLER_STACK_INDEX];
        // For example, a call from method start in Player.java produces "[Player::start] message".
        logBody = "[" + (caller.getFileName() == null ? "" : caller.getFileName().replace(".java",""))
                + "::" + (caller.getMethodName() == null ? "" : caller.getMethodName())
                + "] " + message ;
        return logBody;
    }

}
