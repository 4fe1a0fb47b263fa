package com.allara.mototracker.helper;

public class StringHelper {

    private StringHelper() {}

    /**
     * Decodes the five XML entities with the rule of POIDataItem.decodeString: "&amp;" is
     * decoded last, so "&amp;lt;" becomes "&lt;" rather than "<". Null passes through, as in
     * unescapeXML, since POI hands the result on to it.
     */
    public static String decodeString(String string) {
        if (string == null) return null;
        return string.replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
