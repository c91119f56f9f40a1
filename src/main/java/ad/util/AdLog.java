/*
 * Thin wrappers over android.util.Log, each logging at its named level; verbose and trace both log
 * at verbose level.
 */
package ad.util;

import android.util.Log;

/**
 * The ad code's log; info and debug join their parts into one message.
 */
public class AdLog {

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * Parts are joined with no separator, so info(tag, "count=", 3) logs "count=3", and a null
     * part appears as "null".
     */
    public static void info(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message, String more) {
        // The text in more is appended straight after message, with no space.
        Log.d(tag, message + more);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void trace(String tag, String message) {
        Log.v(tag, message);
    }

    private static String join(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) text.append(part);
        return text.toString();
    }
}
