/*
 * Turns an item into the CircleOptions used to draw it on a map.
 */
package com.allara.maputils.item;

import android.content.Context;

import com.google.android.gms.maps.model.CircleOptions;

/**
 * Turns an item into GroundOverlayOptions, using a Context, for placing it on a map.
 */
public interface CircleItem {

    CircleOptions createCircleOptions(Context context);

}
