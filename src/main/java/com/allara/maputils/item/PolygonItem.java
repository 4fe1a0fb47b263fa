/*
 * Turns an item into the PolygonOptions used to draw it on a map.
 */
package com.allara.maputils.item;

import android.content.Context;

import com.google.android.gms.maps.model.PolygonOptions;

public interface PolygonItem {

    PolygonOptions createPolygonOptions(Context context);

}
