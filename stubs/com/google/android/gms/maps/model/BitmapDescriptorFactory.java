// Stand-in for Google Play services' BitmapDescriptorFactory: makes BitmapDescriptors from bitmaps.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {}

    /**
     * Keeps a copy, so the caller may recycle its bitmap right after.
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image.copy(image.getConfig(), false));
    }
}
