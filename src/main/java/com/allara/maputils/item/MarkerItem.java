package com.allara.maputils.item;

import android.content.Context;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Turns an item into the MarkerOptions used to place it on a map.
 */
public interface MarkerItem {

    MarkerOptions createMarkerOptions(Context context);

}
