/*
 * Shows the list of point-of-interest categories and reports the one tapped. onViewCreated fills a
 * TypePoiAdapter from a map of type code to label, which holds only MCN, sets the activity's title
 * and forwards each tapped key to the OnPoiListener.
 */
package com.allara.imotohrhd.map.poi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.map.listener.OnPoiListener;

import java.util.HashMap;

public class TypePoiMapFragment extends ListFragment {
    TypePoiAdapter adapter;
    OnPoiListener mPoiListener;

    public OnPoiListener getmPOIListener() {
        return mPoiListener;
    }

    /**
     * Must be set before a row is tapped, because the click handler calls it without a null check.
     */
    public void setmPOIListener(OnPoiListener poiListener) {
        this.mPoiListener = poiListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_type_poi_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new TypePoiAdapter(requireContext(), 0);

        // Define available type of POI
        HashMap<String, String> typePoi = new HashMap<>();
        // Each entry's key is the code passed on click and its value is the label shown; a HashMap
        // gives no fixed order if more entries are added.
        typePoi.put("MCN", getString(R.string.MCN));

        // Put list of POI to adapter
        adapter.addAll(typePoi.entrySet());

        // Set the adapter to list
        getListView().setAdapter(adapter);

        // Setup on click the list
        getListView().setOnItemClickListener((adapterView, view1, position, id) -> {
            String type = adapter.getItem(position).getKey();

            // After reporting, the list scrolls back to the top so it starts there when shown
            // again.
            mPoiListener.onPOITypeSelected(type);

            // Reset list position on next time
            getListView().setSelection(0);
        });

        // Link the title
        TextView titleView = requireActivity().findViewById(R.id.lblContainerTitle);
        // This title view belongs to the activity layout, and PoiMapFragment also writes to it,
        // replacing this text with the category name.
        titleView.setText(R.string.poi_title);
    }
}
