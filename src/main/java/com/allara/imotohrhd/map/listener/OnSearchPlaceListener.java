/*
 * Callback passing the map coordinates of a place the user picked.
 */
package com.allara.imotohrhd.map.listener;

import com.google.android.gms.maps.model.LatLng;

public interface OnSearchPlaceListener {
    void OnPlaceSelected(LatLng latLng);

}
