/*
 * Extends a shared Google Map fragment with markers for points of interest and for members. During
 * map setup it registers one marker manager, then starts three loads whose results become markers
 * in that same manager. Marker visibility depends on zoom and on per-type preferences, and it is
 * reapplied after each load and on every updateMap. An optional starting coordinate, set before
 * camera setup, replaces the inherited camera choice. updateMap also draws or clears trails and
 * applies the preferred map type.
 */
package com.allara.imotohrhd.map;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.allara.imotohrhd.members.loader.MemberLoader;
import com.allara.imotohrhd.members.model.MemberDataItem;
import com.allara.imotohrhd.networking.OnLoadingEventListener;
import com.allara.imotohrhd.placemark.model.POI;
import com.allara.imotohrhd.poi.OnPoiLoadListener;
import com.allara.imotohrhd.poi.PoiLoader;
import com.allara.imotohrhd.poi.model.POIDataItem;
import com.allara.maputils.manager.MarkerManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Map;

public class MapFragment extends com.allara.trailutils.googlemap.MapFragment {

    /**
     * Stays null until setupMap runs, which is why updateMarkerVisibility checks for it.
     */
    private MarkerManager<POI> markerPOIs;
    private com.allara.imotohrhd.placemark.OnMarkerListener mPoiListener;
    private final ArrayList<OnLoadingEventListener> mLoadingListeners = new ArrayList<>();
    /**
     * Markers show only when the zoom is strictly above this value: hidden at 4, shown at 4.5.
     */
    private static final int MAX_MARKER_VISIBILITY_ZOOM = 4;

    /**
     * Must be set before setupCamera runs to have any effect on the starting view.
     */
    private LatLng initialCoord = null;

    public void addLoadingListeners(OnLoadingEventListener loadingListener) {
        mLoadingListeners.add(loadingListener);
    }

    public void removeLoadingListeners(OnLoadingEventListener loadingListener) {
        mLoadingListeners.remove(loadingListener);
    }

    public void clearLoadingListeners() {
        mLoadingListeners.clear();
    }

    public void setInitialCoord(LatLng coord) {
        this.initialCoord = coord;
    }

    public com.allara.imotohrhd.placemark.OnMarkerListener getmPoiListener() {
        return mPoiListener;
    }

    public void setmPoiListener(com.allara.imotohrhd.placemark.OnMarkerListener mPoiListener) {
        this.mPoiListener = mPoiListener;
    }

    @Override
    protected void setupMap(GoogleMap map) {
        super.setupMap(map);

        // The assignment inside add makes the field and the inherited manager list hold the same
        // instance.
        getMarkerManagers().add(markerPOIs = new MarkerManager<POI>(requireContext(), map) {

            @Override
            protected boolean handleClick(Marker marker, POI poi) {
                marker.showInfoWindow();
                // Returning true consumes the marker click, so the map's default click behaviour
                // does not run; only the info window opens.
                return true;
            }

            @Override
            protected void handleInfoWindowClick(Marker marker, POI poi) {
                if (mPoiListener != null) {
                    mPoiListener.onPoiMarkerSelected(poi);
                }
            }
        });

        // One listener serves both POI loads. Each batch adds its markers and then reapplies
        // visibility, so the new markers follow the current zoom and preferences.
        OnPoiLoadListener poiLoadListener = list -> {
            for (POIDataItem poiResult : list) {
                POI p = new POI(poiResult);
                // Items that produce no coordinate are logged and skipped, never added as markers.
                if (p.getCoordinate() == null) {
                    Log.d("PoiManager", "POI# " + poiResult.getId() + ": " + poiResult.getTitre() + " don't seem to have coordinate");
                } else {
                    markerPOIs.add(p);
                }
            }
            updateMarkerVisibility();
        };

        new PoiLoader(requireContext(), poiLoadListener).execute();
        // The second load differs only by its -1 argument; its results go into the same manager.
        new PoiLoader(requireContext(), -1, poiLoadListener).execute();

        // Member records become POI markers in the same manager, so zoom and type filtering treat
        // them the same way.
        new MemberLoader(requireContext(), -1, list -> {
            for (MemberDataItem memberResult : list) {
                POI p = new POI(memberResult);
                if (p.getCoordinate() == null) {
                    Log.d("PoiManager", "park# " + memberResult.getId() + ": " + memberResult.getName() + " don't seem to have coordinate");
                } else {
                    markerPOIs.add(p);
                }
            }
            updateMarkerVisibility();
        }, "MPA").execute();
    }

    private void updateMapType() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // The preference is stored as a string: "2" gives hybrid. Text that is not a number throws
        // NumberFormatException, and numbers outside 0 to 3 leave the map type as it is.
        int mapType = Integer.parseInt(prefs.getString("prefMap", "0"));
        switch (mapType) {
            case 0:
                // Each case sets the type only when it differs from the current one.
                if (getMap().getMapType() != GoogleMap.MAP_TYPE_NORMAL) {
                    getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }
                break;
            case 1:
                if (getMap().getMapType() != GoogleMap.MAP_TYPE_SATELLITE) {
                    getMap().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                }
                break;
            case 2:
                if (getMap().getMapType() != GoogleMap.MAP_TYPE_HYBRID) {
                    getMap().setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }
                break;
            case 3:
                if (getMap().getMapType() != GoogleMap.MAP_TYPE_TERRAIN) {
                    getMap().setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                }
                break;
        }
    }

    @Override
    protected void setupCamera() {
        if (initialCoord == null) {
            super.setupCamera();
        } else {
            // The LATITUDE/LONGITUDE extras win over a saved camera and the device's fix.
            getMap().moveCamera(CameraUpdateFactory.newCameraPosition(getDefaultPosition()));
            positionFetched = true;
        }
    }

    @Override
    protected CameraPosition getDefaultPosition() {
        if(initialCoord != null)
        {
            // Opens at the given coordinate at zoom level 13.
            return CameraPosition.fromLatLngZoom(
                    new LatLng(initialCoord.latitude, initialCoord.longitude), 13);
        }
        return super.getDefaultPosition();
    }

    @Override
    public void updateMap() {
        // Get our preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // Trails default to shown when the preference has never been saved.
        boolean prefTrails = prefs.getBoolean("trails", true);

        // Draw the trails, or clear them when disabled
        if (prefTrails) {
            getPlacemarkManager().updateMap();
        } else {
            getPlacemarkManager().clearPlacemarks();
        }

        this.updateMarkerVisibility();
        this.updateMapType();
    }

    @Override
    protected void setUpLegend() {

    }

    @Override
    protected boolean isLegendRequired() {
        return false;
    }

    /**
     * Show POI markers only above the zoom threshold and when their type is enabled in prefs
     */
    public void updateMarkerVisibility() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // Read once per call, so every marker uses the same zoom value.
        boolean zoomPermits = getMap().getCameraPosition().zoom > MAX_MARKER_VISIBILITY_ZOOM;

        if (this.markerPOIs != null) {
            Map<Marker, POI> markerPOIMap = markerPOIs.getAll();
            for (Marker m : markerPOIMap.keySet()) {
                // Each marker is keyed by its POI type string in the preferences; a type with no
                // saved value defaults to visible.
                m.setVisible(zoomPermits && prefs.getBoolean(markerPOIMap.get(m).getType(), true));
            }
        }
    }
}
