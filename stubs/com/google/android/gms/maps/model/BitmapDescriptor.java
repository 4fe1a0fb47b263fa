// Stand-in for Google Play services' BitmapDescriptor: an image for a marker or ground overlay, held as the map's own bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The stand-in's own: the image as the map would draw it, for a run to look at.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
