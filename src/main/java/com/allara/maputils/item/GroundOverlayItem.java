package com.allara.maputils.item;

import android.content.Context;

import com.google.android.gms.maps.model.GroundOverlayOptions;

/**
 * Implementations build the options for one ground overlay, given a Context to draw on.
 */
public interface GroundOverlayItem {

    /**
     * Called with a Context so the options can be built from it, such as resources.
     */
    GroundOverlayOptions createGroundOverlayOptions(Context context);

}
