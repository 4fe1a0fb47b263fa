/*
 * Turns an item into the PolylineOptions used to draw it on a map.
 */
package com.allara.maputils.item;

import android.content.Context;

import com.google.android.gms.maps.model.PolylineOptions;

public interface PolylineItem {

    PolylineOptions createPolylineOptions(Context context);

}
