/*
 * A logging shim whose d method discards every message, so calls to it have no effect.
 */
package com.z012.citynews.util.log;

public class Logs {

    private static final boolean DEBUG = false;

    private static final String TAG = "news";

    // Logging is disabled.
    public static void d(String tag, String msg) {
    }
}
