/*
 * Names used for local broadcasts about news and badge counts: BADGES_UPDATED serves as an action
 * and BADGES_RESULT as an extra key.
 */
package com.allara.imotohrhd;

public class Constants {

    public static class Broadcasts {
        public static final String NEWS_RESULT = "news result";
        public static final String NEWS_UPDATED = "news updated";

        public static final String BADGES_RESULT = "badges result";
        public static final String BADGES_UPDATED = "badges updated";
    }
}
