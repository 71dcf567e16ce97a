/*
 * Sends messages to android.util.Log under the single tag "Logger". Every public method funnels
 * into print at a fixed level.
 */
package com.utils;

import android.util.Log;

/** Static logging over android.util.Log: {@code enabled} gates all output, {@code debugEnabled} the debug level. */
public final class Logger {
    public static boolean enabled = true;
    public static boolean debugEnabled = true;

    public static void d(String msg) { print(Log.DEBUG, msg); }
    public static void debug(String msg) { print(Log.DEBUG, msg); }
    public static void logDebug(String msg) { print(Log.DEBUG, msg); }
    public static void log(Object msg) { print(Log.DEBUG, msg); }
    public static void logBoolean(boolean value) { print(Log.DEBUG, value); }
    public static void info(String msg) { print(Log.INFO, msg); }
    public static void logInfo(String msg) { print(Log.INFO, msg); }
    public static void e(Exception e) { print(Log.ERROR, e); }
    public static void error(Exception e) { print(Log.ERROR, e); }
    public static void logException(Exception e) { print(Log.ERROR, e); }
    public static void logError(Object msg) { print(Log.ERROR, msg); }

    private static void print(int level, Object msg) {
        // Error and info output stops only when enabled is false; debug output also stops when
        // debugEnabled is false.
        if (!enabled || (level == Log.DEBUG && !debugEnabled)) return;
        // Throwables are printed with their full stack trace, and other values through
        // String.valueOf, so null prints as "null".
        Log.println(level, "Logger", msg instanceof Throwable
                ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
    }
}
