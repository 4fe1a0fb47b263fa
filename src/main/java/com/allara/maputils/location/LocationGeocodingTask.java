package com.allara.maputils.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Geocoding is a time consuming operation so it should not block the UI thread.
 * This AsyncTask uses Geocoder to resolve a location name query to an {@link Address},
 * optionally limited to a bounding box.
 */
public class LocationGeocodingTask extends AsyncTask<Void, Void, List<Address>> {

    private Context context;
    private String query;
    private OnLocationGeocodingListener listener;
    /**
     * Boxed so that null means no bounding box; only the second constructor sets all four values.
     */
    private Double upperLat, upperLng, lowerLat, lowerLng;

    /**
     * @param query evaluated on doInBackground()
     * @param listener the found address will be sent via this listener
     */
    public LocationGeocodingTask(Context context, String query,
                                 OnLocationGeocodingListener listener) {

        this.context = context;
        this.listener = listener;
        this.query = query;
    }

    /**
     * @param query evaluated on doInBackground()
     * @param listener the found address will be sent via this listener
     * @param lowerLat Latitude of the lower boundary
     * @param lowerLng Longitude of the lower boundary
     * @param upperLat Latitude of the upper boundary
     * @param upperLng Longitude of the upper boundary
     */
    public LocationGeocodingTask(Context context, String query,
                                 OnLocationGeocodingListener listener, double lowerLat,
                                 double lowerLng, double upperLat, double upperLng) {

        // The box runs from its lower-left corner (lowerLat, lowerLng) to its upper-right corner
        // (upperLat, upperLng), as Geocoder expects.
        this.context = context;
        this.listener = listener;
        this.query = query;

        this.lowerLat = lowerLat;
        this.lowerLng = lowerLng;

        this.upperLat = upperLat;
        this.upperLng = upperLng;
    }

    @Override
    protected List<Address> doInBackground(Void... voids) {
        // Quit if the task has been cancelled.
        if (isCancelled()) {
            // When cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the
            // listener is not called.
            return null;
        }

        Geocoder geoCoder = new Geocoder(
                context,
                Locale.getDefault()
        );

        // The query must not be null; an empty query skips the lookup and reports no address.
        if (!query.isEmpty()) {
            try {
                // Use the closest and suitable result.
                if (lowerLat != null && lowerLng != null && upperLat != null && upperLng != null) {
                    // Asks for at most one result, so the listener gets the first address or null.
                    return geoCoder.getFromLocationName(query, 1, lowerLat, lowerLng, upperLat, upperLng);
                }
                else {
                    return geoCoder.getFromLocationName(query, 1);
                }
            }
            catch (IOException e) {
                // A failed lookup falls through to an empty list, so the listener receives null
                // rather than an error.
                Log.e("LocationGeocodingTask", e.getMessage(), e);
            }
        }
        return new ArrayList<>();
    }

    @Override
    protected void onPostExecute(List<Address> addresses) {
        if (listener != null) {
            // Geocoder may return null when no match or no backend service is available.
            listener.onLoaded(addresses == null || addresses.isEmpty() ? null : addresses.get(0));
        }
    }

    /**
     * Listener which delivers the address found for the query, or null if none was found.
     */
    public interface OnLocationGeocodingListener {
        void onLoaded(Address address);
    }
}
