// Stand-in for Google Play services' CircleOptions: the settings a circle is added with; the app sets none of them.
package com.google.android.gms.maps.model;

public final class CircleOptions {
}
