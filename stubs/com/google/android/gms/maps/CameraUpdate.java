// Stand-in for Google Play services' CameraUpdate: a change of camera, worked out from the camera it starts at and the map's size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    interface Move {
        /**
         * The map is widthDp by heightDp density-independent pixels; density turns pixels into them.
         */
        CameraPosition from(CameraPosition camera, float widthDp, float heightDp, float density);
    }
}
