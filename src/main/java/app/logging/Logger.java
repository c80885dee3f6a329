/*
 * Formats a message with String.format when arguments are given and prints it to the Android log
 * under LogConfig.TAG; debug, info and warn all route through one private write method.
 */
package app.logging;

import android.util.Log;

import app.config.LogConfig;

public final class Logger {

    public static void debug(String format, Object... args) {
        write(Log.DEBUG, null, format, args);
    }

    public static void info(String format, Object... args) {
        write(Log.INFO, null, format, args);
    }

    /**
     * A non-null Throwable appends its stack trace after the message, and its own message replaces
     * a null format.
     */
    private static void write(int priority, Throwable e, String format, Object... args) {
        // With no arguments the format is printed as is, so a literal % needs no escaping.
        if (args.length > 0) {
            format = String.format(format, args);
        }

        if (e != null) {
            if (format == null) {
                format = e.getMessage();
            }
            format = String.format("%1$s\n%2$s", format, Log.getStackTraceString(e));
        }
        Log.println(priority, LogConfig.TAG, format);
    }

    public static void warn(String format, Object... args) {
        write(Log.WARN, null, format, args);
    }
}
