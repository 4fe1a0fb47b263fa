/*
 * Shows the points of interest of one category in a list that is loaded in the background and
 * sorted by name or by distance from the user. The caller sets the type, and optionally a brand,
 * before the view is created. onViewCreated builds the adapter, wires the sort radio group and
 * starts loading. onPoiLoaded fills the adapter, computes distances when the activity knows the
 * user's position, sorts by name and restores the saved scroll position. A tap on a row records
 * the selection in the adapter and forwards the item id and type to the OnPoiListener.
 */
package com.allara.imotohrhd.map.poi;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.location.LocationUtils;
import com.allara.imotohrhd.map.MapMotoActivity;
import com.allara.imotohrhd.map.listener.OnPoiListener;
import com.allara.imotohrhd.poi.OnPoiLoadListener;
import com.allara.imotohrhd.poi.PoiLoader;
import com.allara.imotohrhd.poi.model.POIDataItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

public class PoiMapFragment extends ListFragment implements OnPoiLoadListener {
    PoiLoader mPOILoader;
    PoiMapAdapter adapter;
    RadioGroup radgPoiOrder;
    String type;
    /**
     * Last position read from MapMotoActivity; while it is null, no distances are computed.
     */
    Location userPosition;
    /**
     * -1 means no brand filter; the brand is only used when the type is MCN.
     */
    int brand = -1;
    /**
     * Scroll state of the list, saved in onStop and reapplied after the next load.
     */
    Parcelable state;
    View txtEmptyList;
    protected OnPoiListener poiItemListener;

    public String getType() {
        return type;
    }

    /**
     * Must be called before the view is created, because onViewCreated switches on it and a null
     * type throws NullPointerException.
     */
    public void setType(String type) {
        this.type = type;
    }

    public int getBrand() {
        return brand;
    }

    /**
     * Takes effect on the next loadMembers call.
     */
    public void setBrand(int brand) {
        this.brand = brand;
    }

    public OnPoiListener getPoiItemListener() {
        return poiItemListener;
    }

    /**
     * Must be set before a row is tapped, since onListItemClick calls it without a null check.
     */
    public void setPoiItemListener(OnPoiListener poiItemListener) {
        this.poiItemListener = poiItemListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, with its type, brand and saved scroll state, across configuration
        // changes; only the view is rebuilt, and onViewCreated loads the list again.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_member_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Link views
        TextView titleView = requireActivity().findViewById(R.id.lblContainerTitle);
        txtEmptyList = view.findViewById(R.id.txtEmptyList);

        // Type in title
        switch (type) {
            // Types outside these six leave the title unchanged.
            case "MCN":
                titleView.setText(R.string.MCN);
                break;
            case "MAT":
                titleView.setText(R.string.MAT);
                break;
            case "MRE":
                titleView.setText(R.string.MRE);
                break;
            case "MCO":
                titleView.setText(R.string.MCO);
                break;
            case "MDE":
                titleView.setText(R.string.MDE);
                break;
            case "MHE":
                titleView.setText(R.string.MHE);
                break;
        }

        // Create the adapter for the list
        adapter = new PoiMapAdapter(requireContext(), 0);
        // The adapter starts empty and onPoiLoaded fills it, so it must exist before loadMembers
        // runs at the end of this method.
        adapter.setType(type);

        // Event on RadioGroup
        radgPoiOrder = view.findViewById(R.id.radgPoiOrder);
        // Alphabetical sorting always proceeds. Distance sorting needs GPS on, airplane mode off
        // and a known position; otherwise it shows a message or dialog and checks the alphabetical
        // button, which fires this listener again and sorts by name.
        radgPoiOrder.setOnCheckedChangeListener((radioGroup, checkedId) -> {

            if (checkedId == R.id.rdbAlpha) {
                adapter.sort(new AlphaPoiComparator());
                adapter.setAlphaNumeric(true);

                getListView().setAdapter(adapter);
            } else {
                // Check if the device GPS is turned on
                if (LocationUtils.checkIfGPSEnabled(requireContext())) {
                    // Check if the device Airplane mode is turned on
                    if (!LocationUtils.isAirplaneModeOn(requireContext())) {
                        // Get the user position in Activity
                        if (getActivity() instanceof MapMotoActivity) {
                            userPosition = ((MapMotoActivity) getActivity()).getmUserPosition();
                        }

                        // Only sort by distance when the position is known
                        if (userPosition != null) {
                            // Calculate Distance for each member
                            for (int i = 0; i < adapter.getCount(); i += 1) {
                                // Distances are recomputed from the position just read, not reused
                                // from the load.
                                adapter.getItem(i).setDistance(calculateDistance(adapter.getItem(i), adapter.getCount()));
                            }

                            adapter.setAlphaNumeric(false);
                            adapter.sort(new DistanceComparator());

                            getListView().setAdapter(adapter);
                        } else {
                            Toast.makeText(requireContext(), R.string.error_position_search, Toast.LENGTH_SHORT).show();

                            radioGroup.check(R.id.rdbAlpha);
                        }
                    } else {
                        showAirPlaneModeAlert();

                        // Restore the button to Alphabetical
                        radioGroup.check(R.id.rdbAlpha);
                    }
                } else {
                    showGPSAlert();

                    // Restore the button to Alphabetical
                    radioGroup.check(R.id.rdbAlpha);
                }
            }

            // Runs after every branch, including the fallbacks that switched back to alphabetical.
            adapter.notifyDataSetChanged();
        });

        // Get list of members
        loadMembers(type);
    }

    /**
     * The retained instance keeps this field while the view is rebuilt, and onPoiLoaded reapplies
     * it after the next load.
     */
    @Override
    public void onStop() {
        super.onStop();

        // Save the list position
        state = getListView().onSaveInstanceState();
    }

    @Override
    public void onDestroyView() {
        // Cancels the task that loadMembers started from onViewCreated, so mPOILoader is set
        // whenever a view existed.
        super.onDestroyView();

        // Cancel the loading task
        mPOILoader.cancel(true);
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        // Marks the tapped row's id as selected in the adapter, then passes that id with the
        // current type to poiItemListener.
        super.onListItemClick(l, v, position, id);

        // Get adapter item
        POIDataItem item = adapter.getItem(position);

        // Set adapter position
        adapter.setSelectedItemId(item.getId());

        // Notify the listener of the selection
        poiItemListener.onPOISelected(item.getId(), type);
    }

    /**
     * Returns the distance in kilometres from userPosition; for example, 2500 m from
     * Location.distanceBetween gives 2.5. With no position it returns the total passed in, but
     * both callers only call it once a position is set.
     */
    protected float calculateDistance(POIDataItem poi, int total) {
        if (userPosition != null) {
            // A poi without coordinates gets NaN, which sorts last and shows no distance.
            if (poi.getCoord() == null)
                return Float.NaN;
            // distanceBetween writes the metres into the first slot of this array.
            float[] distance = new float[1];
            Location.distanceBetween(userPosition.getLatitude(), userPosition.getLongitude(),
                    poi.getCoord().latitude,
                    poi.getCoord().longitude,
                    distance);

            // Distance in kilometers
            return distance[0] / 1000;
        } else {
            return total;
        }
    }

    /**
     * A brand filter replaces the type only for MCN; any other type, or MCN with brand -1, loads
     * by type. The task runs on the shared thread pool rather than the serial default, and this
     * fragment is passed as the listener that receives onPoiLoaded.
     */
    public void loadMembers(String object_type) {
        // Asynchronous call
        if ("MCN".equals(object_type) && brand != -1) {
            mPOILoader = new PoiLoader(requireContext(), brand, PoiMapFragment.this);
        } else {
            mPOILoader = new PoiLoader(requireContext(), object_type, PoiMapFragment.this);
        }
        mPOILoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }

    /**
     * The dialog can only be left through a button: Settings opens the location source screen and
     * Cancel just closes it.
     */
    protected void showGPSAlert() {
        // Ask for the activation of GPS/network
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.error_gps_activated)
                .setCancelable(false)
                .setPositiveButton(R.string.open_settings, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Same dialog as showGPSAlert, but it opens the airplane mode settings instead.
     */
    protected void showAirPlaneModeAlert() {
        // Ask for the deactivation of airplane mode
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.error_airplane_activated)
                .setCancelable(false)
                .setPositiveButton(R.string.open_settings, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                    startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onPoiLoaded(ArrayList<POIDataItem> data) {
        // Adds every loaded item to the adapter, so a second call appends to the existing rows
        // rather than replacing them.
        for (POIDataItem poi : data) {
            adapter.add(poi);
        }

        // Get the user position in Activity
        if (getActivity() instanceof MapMotoActivity) {
            userPosition = ((MapMotoActivity) getActivity()).getmUserPosition();
        }

        // Only calculate distances when the position is known
        if (userPosition != null) {
            // Calculate Distance for each member
            for (int i = 0; i < adapter.getCount(); i += 1) {
                adapter.getItem(i).setDistance(calculateDistance(adapter.getItem(i), adapter.getCount()));
            }
        }

        // Sort adapter alphabetically
        adapter.sort(new AlphaPoiComparator());
        // The list is always sorted by name after loading, whatever the radio group shows.
        getListView().setAdapter(adapter);
        // Back to the scroll position saved in onStop, when the view was built again.
        if (state != null)
            getListView().onRestoreInstanceState(state);

        // Emptiness is judged on this batch: an empty result hides the sort buttons and the list
        // and shows the empty-list text.
        if (data.size() == 0) {
            radgPoiOrder.setVisibility(View.GONE);
            getListView().setVisibility(View.GONE);
            txtEmptyList.setVisibility(View.VISIBLE);
        } else {
            radgPoiOrder.setVisibility(View.VISIBLE);
            getListView().setVisibility(View.VISIBLE);
            txtEmptyList.setVisibility(View.GONE);
        }
    }

    /**
     * Orders items by the distance already stored on each one, nearest first, so distances must be
     * set before sorting.
     */
    static class DistanceComparator implements Comparator<POIDataItem> {

        @Override
        public int compare(POIDataItem m1, POIDataItem m2) {
            return Float.compare(m1.getDistance(), m2.getDistance());
        }
    }

    /**
     * The rule is picked from m1's type only, so both items are expected to share one type, as in
     * a list loaded for a single type.
     */
    static class AlphaPoiComparator implements Comparator<POIDataItem> {

        @Override
        public int compare(POIDataItem m1, POIDataItem m2) {
            // Canadian French collation orders accented titles as French does, so "École" sorts
            // next to "Ecole" rather than after "Z".
            Collator frenchCollator = Collator.getInstance(Locale.CANADA_FRENCH);

            if (m1.getType().equals("MAT")) { // MAT
                // Attractions are ordered by description, not by title.
                return frenchCollator.compare(m1.getDescription(), m2.getDescription());
            } else if (m1.getType().equals("MDE")) { // MDE
                // Landing titles are ordered by their number, so "Débarcadère 3" comes before
                // "Débarcadère 12", where string order would put 12 first. A title whose remainder
                // is not an integer throws NumberFormatException.
                return Integer.compare(Integer.parseInt(m1.getTitre().replace("Débarcadère ", "")),
                        Integer.parseInt(m2.getTitre().replace("Débarcadère ", "")));
            } else {
                return frenchCollator.compare(m1.getTitre(), m2.getTitre());
            }
        }
    }

}
