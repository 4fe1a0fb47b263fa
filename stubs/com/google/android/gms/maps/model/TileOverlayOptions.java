// Stand-in for Google Play services' TileOverlayOptions: the settings a tile overlay is added with; the app sets none of them.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
}
