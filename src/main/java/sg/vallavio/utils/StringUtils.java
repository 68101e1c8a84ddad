/*
 * Null or zero-length counts as empty; a single space does not.
 */
package sg.vallavio.utils;

public class StringUtils {

    public static boolean IsNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
