/*
 * Null-or-empty test for strings, in which whitespace-only text counts as not empty.
 */
package storage.analyzer.everjustapps.util;

public class TextUtils {

    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }
}
