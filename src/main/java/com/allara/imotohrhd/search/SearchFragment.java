/*
 * Shows a list of addresses in a retained list fragment and reports the coordinates of the tapped
 * one to the place listener. setAddresses only stores the list. refreshListAdapter copies it into
 * the adapter, and onViewCreated does this when the view is built. View creation also sets the
 * activity's container title to the search result text.
 */
package com.allara.imotohrhd.search;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.map.listener.OnSearchPlaceListener;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends ListFragment {
    private OnSearchPlaceListener mPlaceListener;
    List<Address> Addresses = new ArrayList<>();

    public OnSearchPlaceListener getmPlaceListener() {
        return mPlaceListener;
    }

    public void setmPlaceListener(OnSearchPlaceListener mPlaceListener) {
        this.mPlaceListener = mPlaceListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so the address list and listener
        // survive while the view is rebuilt.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_menu,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is made for each view, and the refresh that follows fills it from
        // Addresses.
        adapter = new SearchAdapter(requireContext());
        refreshListAdapter(requireContext());
        TextView lblContainerTitle = requireActivity().findViewById(R.id.lblContainerTitle);
        lblContainerTitle.setText(R.string.search_result);
    }

    SearchAdapter adapter;

    public List<Address> getAddresses() {
        return Addresses;
    }

    public void setAddresses(List<Address> addresses) {
        // Only the reference is kept. Call refreshListAdapter to show the new list.
        this.Addresses = addresses;

    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        final Address address = (Address) getListAdapter().getItem(position);
        final LatLng point = new LatLng(address.getLatitude(),address.getLongitude());
        // mPlaceListener must be set before any row is tapped.
        mPlaceListener.OnPlaceSelected(point);
    }

    public void refreshListAdapter(Context context) {
        // An existing adapter is emptied before refilling, so addresses are not listed twice.
        if (adapter == null)
            adapter = new SearchAdapter(context);
        else
        adapter.clear();
        for (Address s : Addresses)
            adapter.add(s);

        setListAdapter(adapter);
    }


}
