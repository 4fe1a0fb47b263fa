/*
 * Hosts a Google map in a support map fragment and routes map events to lists of per-shape
 * managers. onCreate builds the location behaviour, the GPS state manager and the grouped manager
 * lists. onViewCreated requests the map, and onMapReady then stores it, sets up UI and click
 * routing, places the camera, asks for a location and runs the actions posted under TAG_MAP.
 * Camera moves and the last-location lookup are posted under that tag rather than touching the map
 * at once. The camera position is written to Prefs on stop and read back in setupCamera.
 */
package com.allara.maputils;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allara.maputils.gps.GpsState;
import com.allara.maputils.gps.GpsStateManager;
import com.allara.maputils.location.LocationBehavior;
import com.allara.maputils.manager.CircleManager;
import com.allara.maputils.manager.GroundOverlayManager;
import com.allara.maputils.manager.Manager;
import com.allara.maputils.manager.MarkerManager;
import com.allara.maputils.manager.PolygonManager;
import com.allara.maputils.manager.PolylineManager;
import com.allara.maputils.manager.TileOverlayManager;
import com.allara.maputils.pref.Prefs;
import com.allara.viewutils.EventManager;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("MissingPermission")
public class MapFragment extends SupportMapFragment implements OnMapReadyCallback, LocationBehavior.LocationUI {
    /**
     * Actions that need the map are posted under this tag, and onMapReady passes it to runEvents
     * only after the map field is set.
     */
    public static final int TAG_MAP = 60;
    /**
     * Kept as Object and cast to Unbinder only in onDestroyView, after checking that the class can
     * be loaded.
     */
    private Object unbinder;
    private GoogleMap map;
    /**
     * True once the camera has a position, either saved in Prefs or from the last GPS fix;
     * getLastLocation skips its lookup when it is set.
     */
    protected boolean positionFetched;
    private LocationBehavior behavior;
    private GpsStateManager gpsStateManager;
    private EventManager eventManager = new EventManager();
    /**
     * Holds the six typed lists below in the order onCreate adds them; these are the same list
     * objects, so anything added to a typed list also shows up here. It is empty before onCreate.
     */
    private final List<List<? extends Manager>> managers = new ArrayList<>();
    private final List<MarkerManager> markerManagers = new ArrayList<>();
    private final List<PolylineManager> polylineManagers = new ArrayList<>();
    private final List<PolygonManager> polygonManagers = new ArrayList<>();
    private final List<GroundOverlayManager> groundOverlayManagers = new ArrayList<>();
    private final List<TileOverlayManager> tileOverlayManagers = new ArrayList<>();
    private final List<CircleManager> circleManagers = new ArrayList<>();

    /**
     * The start location goes into the arguments bundle, which getBundle returns.
     */
    public static void putBundleFor(Bundle bundle, Location location) {
        bundle.putParcelable(LocationBehavior.EXTRA_LOC, location);
    }

    /**
     * Stored as an int, 1 for true and 0 for false, not as a boolean.
     */
    public static void putBundleFor(Bundle bundle, boolean shouldFetch) {
        bundle.putInt(LocationBehavior.EXTRA_SHOULD_FETCH_LOC, shouldFetch ? 1 : 0);
    }

    /**
     * Example: newBundleFor(loc, true) gives a bundle with loc under EXTRA_LOC and 1 under
     * EXTRA_SHOULD_FETCH_LOC.
     */
    public static Bundle newBundleFor(Location location, boolean shouldFetch) {
        Bundle bundle = new Bundle();
        putBundleFor(bundle, location);
        putBundleFor(bundle, shouldFetch);
        return bundle;
    }

    /**
     * Gives the fragment an empty arguments bundle when none is set, so getBundle has a bundle to
     * return.
     */
    public MapFragment() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // behavior and gpsStateManager are created only here, so the lifecycle and GPS methods
        // below throw NullPointerException if they are reached before onCreate.
        behavior = new LocationBehavior(this);
        behavior.onCreate(savedInstanceState);
        gpsStateManager = new GpsStateManager(this);
        managers.add(markerManagers);
        managers.add(polylineManagers);
        managers.add(polygonManagers);
        managers.add(groundOverlayManagers);
        managers.add(tileOverlayManagers);
        managers.add(circleManagers);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The map is requested first; binding only happens when the ButterKnife class can be found
        // at runtime.
        getMapAsync(this);
        try {
            Class.forName("butterknife.ButterKnife");
            unbinder = ButterKnife.bind(this, view);
        } catch (ClassNotFoundException e) {
            // Butterknife is not enabled.
        }
    }

    @Override
    public Bundle getBundle() {
        // Returns the fragment arguments, which is where putBundleFor and newBundleFor put the
        // location extras.
        return getArguments();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The location behaviour follows start and stop, while the event and GPS managers follow
        // resume and pause.
        behavior.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        eventManager.onResume();
        gpsStateManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        eventManager.onPause();
        gpsStateManager.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        behavior.onStop();
        // The camera is saved only if onMapReady has already delivered the map; the next
        // setupCamera reads it back.
        if (map != null) Prefs.with(getActivity()).setCameraPosition(map.getCameraPosition());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds only when binding succeeded in onViewCreated and the Unbinder class can still be
        // loaded.
        if (unbinder != null) try {
            Class.forName("butterknife.Unbinder");
            ((Unbinder) unbinder).unbind();
        } catch (ClassNotFoundException e) {
            // Butterknife is not enabled.
        }
    }

    @Override
    public void onDestroy() {
        // Turns off the my-location layer before the event manager is destroyed. A missing
        // permission is swallowed.
        if (map != null) {
            try {
                map.setMyLocationEnabled(false);
            } catch (SecurityException ex) {
                // Location permission not granted.
            }
        }
        eventManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the location behaviour add its own state, which it is given again through
        // behavior.onCreate(savedInstanceState).
        behavior.onSaveInstanceState(outState);
    }

    @Override
    public EventManager getEventManager() {
        return eventManager;
    }

    public GoogleMap getMap() {
        return map;
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect the fragment.
     */
    public List<List<? extends Manager>> getManagers() {
        return managers;
    }

    public List<MarkerManager> getMarkerManagers() {
        return markerManagers;
    }

    public List<PolylineManager> getPolylineManagers() {
        return polylineManagers;
    }

    public List<PolygonManager> getPolygonManagers() {
        return polygonManagers;
    }

    public List<GroundOverlayManager> getGroundOverlayManagers() {
        return groundOverlayManagers;
    }

    public List<TileOverlayManager> getTileOverlayManagers() {
        return tileOverlayManagers;
    }

    public List<CircleManager> getCircleManagers() {
        return circleManagers;
    }

    public GpsStateManager getGpsStateManager() {
        return gpsStateManager;
    }

    public GpsState getGpsState() {
        // Delegates to gpsStateManager, so calling this before onCreate throws
        // NullPointerException.
        return gpsStateManager.getGpsState();
    }

    public void setGpsState(GpsState state) {
        // Until onMapReady sets map, calls are dropped rather than queued.
        if (map == null) return;
        gpsStateManager.setGpsState(state);
    }

    /**
     * If the location source is available, moves to the current state's next state and returns
     * true; otherwise forces UNLOCKED and returns false. Both paths go through setGpsState, so
     * before the map is ready neither changes anything, yet the return value still reports
     * availability.
     */
    public boolean toggleGpsState() {
        if (gpsStateManager.getLocationSource().isAvailable()) {
            setGpsState(getGpsState().getNextState());
            return true;
        }
        setGpsState(GpsState.UNLOCKED);
        return false;
    }

    /**
     * Checks in order this fragment, the target fragment, the outermost parent fragment and then
     * the activity, and returns the first that implements type. Missing candidates fail
     * isInstance, so the result is null when nothing matches.
     */
    public <T> T getListener(Class<T> type) {
        if (type.isInstance(this)) return (T) this;
        if (type.isInstance(getTargetFragment())) return (T) getTargetFragment();
        if (type.isInstance(getTopParent())) return (T) getTopParent();
        if (type.isInstance(getActivity())) return (T) getActivity();
        return null;
    }

    public Fragment getTopParent() {
        return getTopMostParent(getParentFragment());
    }

    /**
     * Walks up getParentFragment until it reaches a fragment with no parent. Example: A hosts B,
     * which hosts this fragment; getTopParent passes B, B's parent A has none, so A is returned.
     * With no parent at all the result is null.
     */
    static Fragment getTopMostParent(Fragment fragment) {
        if (fragment == null || fragment.getParentFragment() == null) return fragment;
        return getTopMostParent(fragment.getParentFragment());
    }

    @Override
    public LocationBehavior.LocationErrorHandler getLocationErrorHandler() {
        // Resolved on every call through getListener, so this is null when nothing in the chain
        // implements the handler.
        return getListener(LocationBehavior.LocationErrorHandler.class);
    }

    public void getLocation(LocationBehavior.LocationFetcher locationFetcher) {
        behavior.getLocation(locationFetcher);
    }

    public void getLocation() {
        // The no-argument form passes a null fetcher; onMapReady calls this one.
        behavior.getLocation(null);
    }

    @Override
    public void requestLocationPermission() {
        // Asks only for fine location, with the request code defined by LocationBehavior;
        // subclasses can block the request by overriding canRequestPermission.
        if (canRequestPermission()) {
            //noinspection deprecation
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LocationBehavior.REQUEST_LOCATION);
        }
    }

    protected boolean canRequestPermission() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result is forwarded with its request code, so the behaviour decides which ones are
        // its own.
        behavior.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showLocationRequestPermissionRationale() {
        //noinspection deprecation
        shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void locateStarted() {
        // Starts the last-known-location step when locating begins.
        getLastLocation();
    }

    protected void getLastLocation() {
        // Posted under TAG_MAP because it moves the camera and turns on the my-location layer, and
        // both need the map.
        getEventManager().postEvent(TAG_MAP, new Runnable() {
            @Override
            public void run() {
                // Only runs when setupCamera set no position (none saved, nor one from a subclass).
                // Without a last GPS fix the camera stays put, yet the flag is still set so this is
                // not retried.
                if (!positionFetched) {
                    LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    Location lastLocation = null;
                    try {
                        // Only the GPS provider is asked; a null fix or a permission failure
                        // leaves lastLocation null, and then the camera does not move.
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    } catch (SecurityException ex) {
                        // Location permission not granted.
                    }
                    CameraPosition lastPosition = null;
                    if (lastLocation != null)
                        lastPosition = new CameraPosition.Builder().target(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())).zoom(15).build();
                    if (lastPosition != null) {
                        CameraUpdate update = CameraUpdateFactory.newCameraPosition(lastPosition);
                        map.moveCamera(update);
                    }
                    positionFetched = true;
                }
                // Runs on every call, even when the camera was already placed.
                activateMyLocation();
            }
        });
    }

    protected void activateMyLocation() {
        try {
            // A missing permission is swallowed and the layer stays off.
            map.setMyLocationEnabled(true);
        } catch (SecurityException ex) {
            // Location permission not granted.
        }
    }

    protected void setupCamera() {
        // A saved position wins and sets positionFetched. Otherwise getDefaultPosition is used and
        // the flag stays false, so getLastLocation can still move the camera. Example: nothing
        // saved and a null default means the camera is untouched and the flag is false.
        CameraPosition lastPosition = Prefs.with(getActivity()).getCameraPosition();
        positionFetched = lastPosition != null;
        if (!positionFetched) lastPosition = getDefaultPosition();
        if (lastPosition != null) {
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(lastPosition);
            map.moveCamera(update);
        }
    }

    protected CameraPosition getDefaultPosition() {
        // Subclasses can override this; null means no default camera move.
        return null;
    }

    public void animateToLatLng(double latitude, double longitude) {
        animateToLatLng(new LatLng(latitude, longitude));
    }

    public void animateToLatLng(final LatLng latLng) {
        // Posted under TAG_MAP so it can run once the map is ready; newLatLng keeps the current
        // zoom.
        eventManager.postEvent(TAG_MAP, new Runnable() {
            @Override
            public void run() {
                MapFragment.this.getMap().animateCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        });
    }

    public void animateToLatLng(double latitude, double longitude, float zoom) {
        animateToLatLng(new LatLng(latitude, longitude), zoom);
    }

    public void animateToLatLng(final LatLng latLng, final float zoom) {
        // Same as the one above, but it also sets the zoom level.
        eventManager.postEvent(TAG_MAP, new Runnable() {
            @Override
            public void run() {
                MapFragment.this.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
            }
        });
    }

    public void animateToBounds(List<LatLng> locations, int padding) {
        // Null entries are skipped. If the list is empty or all entries are null, build() throws
        // IllegalStateException because no point was included.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng location : locations) {
            if (location != null) builder.include(location);
        }
        LatLngBounds latLngBounds = builder.build();
        animateToBounds(latLngBounds, padding);
    }

    public void animateToBounds(final LatLngBounds latLngBounds, final int padding) {
        // padding is the margin in pixels between the bounds and the map edges.
        eventManager.postEvent(TAG_MAP, new Runnable() {
            @Override
            public void run() {
                MapFragment.this.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, padding));
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map must be stored before setupCamera and the queued events use it. setupCamera runs
        // before getLocation, so positionFetched already reflects any saved position.
        this.map = map;
        setupMap(map);
        setupCamera();
        getLocation();
        eventManager.runEvents(TAG_MAP);
    }

    protected void setupMap(GoogleMap map) {
        // Turns off the built-in my-location button, zoom controls and toolbar. Subclasses that
        // override this and skip super lose all the event routing set up below.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);

        // Each listener asks the managers in turn until one of them handles the event.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // If every manager returns null, the map falls back to getInfoContents and then to
                // its default window.
                for (MarkerManager markerManager : markerManagers) {
                    View view = markerManager.getInfoWindow(marker);
                    if (view != null) return view;
                }
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                for (MarkerManager markerManager : markerManagers) {
                    View view = markerManager.getInfoContents(marker);
                    if (view != null) return view;
                }
                return null;
            }
        });
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Managers are asked in list order, so one added earlier gets the first chance;
                // returning false lets the map run its default marker click behaviour.
                for (MarkerManager markerManager : markerManagers) {
                    if (markerManager.handleClick(marker)) return true;
                }
                return false;
            }
        });
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                for (MarkerManager markerManager : markerManagers) {
                    // The first manager that returns true stops the loop; an event that no manager
                    // claims is silently dropped.
                    if (markerManager.handleInfoWindowClick(marker)) return;
                }
            }
        });
        map.setOnInfoWindowLongClickListener(new GoogleMap.OnInfoWindowLongClickListener() {
            @Override
            public void onInfoWindowLongClick(Marker marker) {
                for (MarkerManager markerManager : markerManagers) {
                    if (markerManager.handleInfoWindowLongClick(marker)) return;
                }
            }
        });
        map.setOnInfoWindowCloseListener(new GoogleMap.OnInfoWindowCloseListener() {
            @Override
            public void onInfoWindowClose(Marker marker) {
                for (MarkerManager markerManager : markerManagers) {
                    if (markerManager.handleInfoWindowClose(marker)) return;
                }
            }
        });
        map.setOnPolylineClickListener(new GoogleMap.OnPolylineClickListener() {
            @Override
            public void onPolylineClick(Polyline polyline) {
                for (PolylineManager polylineManager : polylineManagers) {
                    if (polylineManager.handleClick(polyline)) return;
                }
            }
        });
        map.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
            @Override
            public void onPolygonClick(Polygon polygon) {
                for (PolygonManager polygonManager : polygonManagers) {
                    if (polygonManager.handleClick(polygon)) return;
                }
            }
        });
        map.setOnGroundOverlayClickListener(new GoogleMap.OnGroundOverlayClickListener() {
            @Override
            public void onGroundOverlayClick(GroundOverlay groundOverlay) {
                for (GroundOverlayManager groundOverlayManager : groundOverlayManagers) {
                    if (groundOverlayManager.handleClick(groundOverlay)) return;
                }
            }
        });
        map.setOnCircleClickListener(new GoogleMap.OnCircleClickListener() {
            @Override
            public void onCircleClick(Circle circle) {
                for (CircleManager circleManager : circleManagers) {
                    if (circleManager.handleClick(circle)) return;
                }
            }
        });
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }
}
