// Stand-in for Google Play services' PolygonOptions: the settings a polygon is added with; the app sets none of them.
package com.google.android.gms.maps.model;

public final class PolygonOptions {
}
