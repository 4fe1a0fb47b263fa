/*
 * Drives the camera of MapFragment's map from location updates and, in COMPASS state, from the
 * rotation-vector sensor. It listens to a LocationSource, a GoogleLocationSource unless replaced,
 * and setGpsState moves between UNLOCKED (fixes do not move the camera), LOCKED (each fix
 * recentres the camera, keeping zoom, bearing and tilt) and COMPASS (each fix recentres and turns
 * to a bearing). The sensor is registered only while in COMPASS, and isSensorRegistered lets
 * onPause and onResume detach and reattach both sensor and source with the host lifecycle. The
 * azimuth from sensor events is shared with the location and state-change paths.
 */
package com.allara.maputils.gps;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.widget.Toast;

import com.allara.maputils.MapFragment;
import com.allara.maputils.utils.MapUtils;
import com.allara.maputils_map.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GpsStateManager implements SensorEventListener, com.google.android.gms.location.LocationListener {

    private MapFragment mapFragment;

    private LocationSource source;

    // модификатор отрисовки
    private GpsState gpsState = GpsState.UNLOCKED;

    private float azimuth;
    private double tilt;

    private Sensor sensor;
    private SensorManager sensorManager;

    /**
     * Stays true across onPause, which only unregisters, so that onResume registers the sensor
     * again.
     */
    private boolean isSensorRegistered = false;

    /**
     * The same two arrays are overwritten on every sensor event.
     */
    private float[] rotationMatrix = MapUtils.getSensorRotationMatrix();
    private float[] values = MapUtils.getSensorValues();

    /**
     * Passed as the sampling period in microseconds, so 16000 asks for about 62 events per second.
     */
    private static final int SENSOR_SAMPLE = 16000;


    public GpsStateManager(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
        source = new GoogleLocationSource(mapFragment.getContext());
        source.setListener(this);
    }

    public GpsState getGpsState() {
        return gpsState;
    }

    /**
     * The old source gets a null listener first so it disconnects and stops calling this manager.
     */
    public void setLocationSource(LocationSource source) {
        this.source.setListener(null);
        this.source = source;
        source.setListener(this);
    }

    public LocationSource getLocationSource() {
        return source;
    }

    public void onResume() {
        if (isSensorRegistered && sensorManager != null) {
            sensorManager.registerListener(this, sensor, SENSOR_SAMPLE);
        }
        source.setListener(this);
    }

    public void onPause() {
        if (isSensorRegistered && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        source.setListener(null);
    }

    public void setGpsState(GpsState gpsState) {
        Location location = null;
        // The location is used only when the source reports itself available; otherwise it stays
        // null and LOCKED cannot be entered.
        if (source.isAvailable()) {
            location = source.getLocation();
        }

        switch (gpsState) {
            case UNLOCKED:
                if (isSensorRegistered && sensorManager != null) {
                    sensorManager.unregisterListener(this);
                    isSensorRegistered = false;
                }
                this.gpsState = gpsState;
                break;
            case LOCKED:
                // Entering LOCKED needs a known location; with none, or when already LOCKED, a
                // toast is shown and the method returns without changing state.
                if (this.gpsState != GpsState.LOCKED && location != null) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    GoogleMap map = mapFragment.getMap();
                    // At zoom 10 or less the camera also zooms in, e.g. from zoom 8 to 15; at zoom
                    // 12 it only pans to the fix.
                    if (map.getCameraPosition().zoom <= 10) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                    } else {
                        map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                    }
                } else {
                    Toast.makeText(mapFragment.getActivity(), R.string.location_not_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Leaving COMPASS for LOCKED stops sensor events so they no longer rotate the
                // camera.
                if (isSensorRegistered && sensorManager != null) {
                    sensorManager.unregisterListener(this);
                    isSensorRegistered = false;
                }
                this.gpsState = gpsState;
                break;
            case COMPASS:
                if (this.gpsState != GpsState.COMPASS) {
                    // The sensor manager and sensor are fetched on each entry to COMPASS and kept
                    // in fields for later unregistering.
                    sensorManager = (SensorManager) mapFragment.getActivity().getSystemService(Context.SENSOR_SERVICE);

                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

                    sensorManager.registerListener(this, sensor, SENSOR_SAMPLE);
                    isSensorRegistered = true;

                    if (location != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        GoogleMap map = mapFragment.getMap();
                        // The first turn uses the azimuth from earlier sensor events, or 0 if none
                        // has arrived yet.
                        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                                .target(latLng)
                                .tilt(map.getCameraPosition().tilt)
                                .zoom(map.getCameraPosition().zoom)
                                .bearing(azimuth).build()));
                    }
                }
                this.gpsState = gpsState;
                break;
        }
    }

    // #############################################
    // Sensor Event Listener

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Drops events that arrive after unregistering or once the fragment has no activity.
        if (!isSensorRegistered || mapFragment.getActivity() == null) return;
        // rotationMatrix must be filled from the event before getOrientation reads it; values[0]
        // is then the azimuth in radians, e.g. pi/2 becomes 90 degrees.
        MapUtils.remapOrientation(mapFragment.getContext(), event, rotationMatrix, values);
        SensorManager.getOrientation(rotationMatrix, values);
        azimuth = (float) Math.toDegrees(values[0]);
        tilt = Math.toDegrees(values[1]);

        GoogleMap map = mapFragment.getMap();
        Location location = source.getLocation();
        CameraPosition cameraPosition = map.getCameraPosition();
        LatLng latLng = null;
        // With no fix the camera keeps its current target, so only its bearing follows the sensor.
        if (location == null) {
            latLng = cameraPosition.target;
        } else {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
        // moveCamera applies each sensor reading at once, without animation, keeping the current
        // tilt and zoom.
        map.moveCamera(CameraUpdateFactory.
                newCameraPosition(CameraPosition.builder().target(latLng).tilt(cameraPosition.tilt).zoom(cameraPosition.zoom).bearing(azimuth).build()));

    }

    // #############################################
    // Location Listener

    @Override
    public void onLocationChanged(Location location) {
        GoogleMap map = mapFragment.getMap();
        // Null map or null location are ignored; GoogleLocationSource can forward a null last
        // location.
        if (map == null) return;
        if (location == null) return;
        CameraPosition cameraPosition = map.getCameraPosition();
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        switch (gpsState) {
            case UNLOCKED:
                // Also makes sure no sensor keeps running once the state is UNLOCKED.
                if (isSensorRegistered && sensorManager != null) {
                    sensorManager.unregisterListener(this);
                    isSensorRegistered = false;
                }
                break;
            case LOCKED:
                map.animateCamera(CameraUpdateFactory
                        .newCameraPosition(new CameraPosition.Builder()
                                .target(position)
                                .zoom(cameraPosition.zoom)
                                .bearing(cameraPosition.bearing)
                                .tilt(cameraPosition.tilt)
                                .build()));
                break;
            case COMPASS:
                map.animateCamera(CameraUpdateFactory
                        .newCameraPosition(new CameraPosition.Builder()
                                .target(position)
                                .zoom(cameraPosition.zoom)
                                .bearing(location.hasBearing() ? location.getBearing() : azimuth)
                                .tilt(cameraPosition.tilt)
                                .build()));
                break;
        }
    }
}
