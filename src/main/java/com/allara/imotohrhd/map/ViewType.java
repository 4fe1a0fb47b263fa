/*
 * Which content flow the POI panel shows; EMPTY once it closes.
 */
package com.allara.imotohrhd.map;

public enum ViewType {
    POI,
    MEMBERS,
    SEARCH,
    EMPTY
}
