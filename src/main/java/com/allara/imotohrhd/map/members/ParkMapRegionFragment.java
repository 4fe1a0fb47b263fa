/*
 * Lists administrative regions loaded in the background by an AdminRegionLoader and reports the
 * tapped region to the listener, which must be set before any click. It reuses the park list
 * layout, so its order buttons are hidden, and it restores the saved scroll position once the
 * regions arrive.
 */
package com.allara.imotohrhd.map.members;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.map.listener.OnRegionSelectedListener;
import com.allara.imotohrhd.members.adapter.AdminRegionAdapter;
import com.allara.imotohrhd.members.listeners.OnAdminRegionLoadListener;
import com.allara.imotohrhd.members.loader.AdminRegionLoader;
import com.allara.imotohrhd.members.model.AdminRegion;

import java.util.ArrayList;

public class ParkMapRegionFragment extends ListFragment implements OnAdminRegionLoadListener {

    AdminRegionLoader loader;
    AdminRegionAdapter adapter;
    View txtEmptyList;
    Parcelable state;
    OnRegionSelectedListener listener;
    TextView lblTitle;

    public OnRegionSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnRegionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the listener and the saved scroll state across configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_member_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lblTitle = requireActivity().findViewById(R.id.lblContainerTitle);
        lblTitle.setText(R.string.adminRegions);

        View radgPoiOrder=view.findViewById(R.id.radgPoiOrder);
        radgPoiOrder.setVisibility(View.GONE);

        txtEmptyList=view.findViewById(R.id.txtEmptyList);

        adapter = new AdminRegionAdapter(requireContext(), new ArrayList<AdminRegion>(),R.layout.admin_region_map_cell);
        getListView().setAdapter(adapter);
        // The row id the adapter reports is cast to int and used as the region number.
        getListView().setOnItemClickListener((adapterView, v, position, id) -> listener.onRegionSelected((int) id));

        // A new loader starts on each view creation, filling the fresh, empty adapter made just
        // above.
        loader = new AdminRegionLoader(requireContext(), this);
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    @Override
    public void onStop() {
        super.onStop();
        // Restored in onAdminRegionsLoaded after the rebuilt list is filled.
        state = getListView().onSaveInstanceState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulling the loader after cancelling makes a later call skip it. A new loader starts
        // only when the view is created again.
        if (loader != null) {

            loader.cancel(true);
            loader = null;
        }
    }

    @Override
    public void onAdminRegionsLoaded(ArrayList<AdminRegion> regions) {

        // The regions are appended to the adapter's own list and the change is announced, so the
        // rows redraw.
        adapter.regions.addAll(regions);
        adapter.notifyDataSetChanged();
        getListView().setAdapter(adapter);
        // Back to the scroll position saved in onStop, when the view was built again.
        if (state != null)
            getListView().onRestoreInstanceState(state);

        // An empty result hides the list and shows the empty message.
        if (regions.size() == 0) {
            getListView().setVisibility(View.GONE);
            txtEmptyList.setVisibility(View.VISIBLE);

        } else {
            getListView().setVisibility(View.VISIBLE);
            txtEmptyList.setVisibility(View.GONE);
        }
    }
}
