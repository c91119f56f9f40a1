/*
 * Static helpers that join strings and ints, either with the + operator, which writes a null
 * String as the text null, or through a StringBuilder. appendWithSuffix changes the builder it is
 * given and returns the builder's whole content, not only the part it appended.
 */
package common.text;

import android.util.Log;

public class StringUtils {

    public static String concat(String text, int value) {
        return text + value;
    }

    public static StringBuilder joinToBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static String appendWithSuffix(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /** Logs (warning) the parts joined, under tag. */
    public static void logConcat(String first, int value, String second, String third, String tag) {
        Log.w(tag, first + value + second + third);
    }
}
