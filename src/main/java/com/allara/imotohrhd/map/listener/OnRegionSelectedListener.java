/*
 * Callback giving the id of a region chosen from the region list.
 */
package com.allara.imotohrhd.map.listener;

public interface OnRegionSelectedListener {
    void onRegionSelected(int regionId);
}
