package com.allara.trailutils.utils;

public class StringUtils {

    private StringUtils() {}

    /**
     * Replaces the five XML entities, in the same order as POIDataItem.unescapeXML: "&amp;" is
     * replaced second, so "&amp;lt;" becomes "<". Null is returned as null.
     */
    public static String unescapeXML(String str) {
        if (str == null) return str;
        return str.replace("&quot;", "\"").replace("&amp;", "&").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">");
    }
}
