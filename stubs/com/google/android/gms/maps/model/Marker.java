// Stand-in for Google Play services' Marker: one marker on a stand-in GoogleMap, shown or hidden, with its info window open or closed.
package com.google.android.gms.maps.model;

public final class Marker {
    private final Host map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private boolean visible = true;
    private boolean infoWindowShown;

    /**
     * The stand-in's own: GoogleMap.addMarker makes markers.
     */
    public Marker(MarkerOptions options, Host map) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * A hidden marker's info window closes.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) hideInfoWindow();
    }

    /**
     * Only a shown marker still on the map opens its window; the map closes any other one first.
     */
    public void showInfoWindow() {
        if (visible && map.showInfoWindow(this)) infoWindowShown = true;
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            infoWindowShown = false;
            map.infoWindowClosed(this);
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        hideInfoWindow();
        map.remove(this);
    }

    /**
     * The stand-in's own: what a marker asks of the map it is on.
     */
    public interface Host {
        /**
         * Returns false when the marker is no longer on the map.
         */
        boolean showInfoWindow(Marker marker);

        void infoWindowClosed(Marker marker);

        void remove(Marker marker);
    }
}
