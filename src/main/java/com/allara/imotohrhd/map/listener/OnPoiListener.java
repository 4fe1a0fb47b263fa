/*
 * Callbacks from list fragments when a park, POI or POI type is chosen.
 */
package com.allara.imotohrhd.map.listener;

public interface OnPoiListener {
    void onParkSelected(int parkId);
    void onPOISelected(int poiId, String type);
    void onPOITypeSelected(String type);

}
