/*
 * Geocodes a place name within a fixed latitude and longitude box and keeps the result in a static
 * list that both methods share. SearchLocation completes the query with QC and Canada, runs the
 * geocoder, then uses GetLocation to pick the first Québec match. A match at one exact coordinate
 * pair triggers a second search for the city name.
 */
package com.allara.imotohrhd.search;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SearchAddressHelper {
    static List<Address> lstAddress;

    /**
     * Reads whatever the last search stored. It returns the first entry whose country code
     * contains CA, whose admin area names Québec with or without the accent, and which has both
     * coordinates. It returns null when no entry qualifies or no list is stored.
     */
    public static Address GetLocation() {
        for (int i = 0; lstAddress != null && i < lstAddress.size(); i++) {
            String countryCode = lstAddress.get(i).getCountryCode();
            String adminArea = lstAddress.get(i).getAdminArea();
            if (countryCode != null && adminArea != null) {
                if (countryCode.contains("CA") && (adminArea.contains("Québec") || adminArea.contains("Quebec"))) {
                    if (lstAddress.get(i).hasLatitude() && lstAddress.get(i).hasLongitude()) {
                        return lstAddress.get(i);
                    }
                }
            }
        }
        return null;
    }

    public static List<Address> SearchLocation(String location, int amount, Context context) {
        Geocoder coder = new Geocoder(context);
        try {
            // Missing parts are appended, so "Laval" becomes "Laval QC Canada". location must not
            // be null.
            if (!location.toUpperCase(Locale.CANADA_FRENCH).contains("QC"))
                location += " QC";

            if (!location.toUpperCase(Locale.CANADA_FRENCH).contains("CANADA"))
                location += " Canada";

            // Results are limited to latitudes 45 to 54 and longitudes -80 to -61, with at most
            // amount entries.
            lstAddress = coder.getFromLocationName(location, amount, 45, -80, 54, -61);
            Address addr = GetLocation();
            if (location.toLowerCase(Locale.CANADA_FRENCH).contains("qc") &&
                    (location.toLowerCase(Locale.CANADA_FRENCH).contains("quebec") || location.toLowerCase(Locale.CANADA_FRENCH).contains("québec"))
                    && addr != null) {
                if ((addr.getLatitude() == 52.9399159 && addr.getLongitude() == -73.5491361)
                ) {
                    // This second search has no box and replaces the stored list.
                    lstAddress = coder.getFromLocationName("Québec, QC, Canada", amount);
                }
            }
        } catch (IOException e) {
            // On failure the stored list is dropped and null is returned.
            e.printStackTrace();
            lstAddress = null;
        }


        return lstAddress;
    }
}
