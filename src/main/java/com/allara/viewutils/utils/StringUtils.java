package com.allara.viewutils.utils;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    protected StringUtils() {
    }

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Upper-cases the first character and leaves the rest as is, so "name" gives "Name" and
     * "createdAt" gives "CreatedAt". Null and "" are returned unchanged.
     */
    public static String capitalize(String str) {
        if (isEmpty(str)) {
            return str;
        }
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }
}
