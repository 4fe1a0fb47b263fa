/*
 * Lists members of one type, loading them through a background MemberLoader that reports back to
 * OnMemberLoaded. That callback refills the adapter, sorts it and reports the first item, or -1
 * for none, to the item listener. Sorting is by name with a French-Canadian collator or by
 * distance from the user position, and the adapter's row layout is switched to match. Scroll state
 * is saved in onStop and restored in onResume.
 */
package com.allara.imotohrhd.members.fragments;

import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.ListFragment;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.members.MasterDetailMemberActivity;
import com.allara.imotohrhd.members.adapter.MemberAdapter;
import com.allara.imotohrhd.members.listeners.OnListMemberItemListener;
import com.allara.imotohrhd.members.listeners.OnMemberLoadListener;
import com.allara.imotohrhd.members.loader.MemberLoader;
import com.allara.imotohrhd.members.model.MemberDataItem;
import com.google.android.gms.maps.model.LatLng;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

public class MemberListFragment extends ListFragment implements OnMemberLoadListener {

    ArrayList<MemberDataItem> members;
    MemberAdapter adapter;
    protected OnListMemberItemListener mMemberItemListener;
    MemberLoader mMemberLoader;
    boolean isAlphaSorted = true;
    boolean loadOnResume = true;

    String type;
    /**
     * Region of the last load request, checked by both loadMembers overloads to skip repeat loads.
     */
    int region = MasterDetailMemberActivity.REGION_UNSPECIFIED;

    LatLng userPosition;
    Parcelable state;

    View txtEmptyList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LatLng getUserPosition() {
        return userPosition;
    }

    /**
     * Uses the adapter, so it must follow onViewCreated. In name order only the distances and rows
     * change. In distance order the list is resorted, with scroll state saved and restored around
     * it.
     */
    public void setUserPosition(LatLng userPosition) {
        this.userPosition = userPosition;
        if (isAlphaSorted) {
            for (int i = 0; i < adapter.getCount(); i++)
                adapter.getItem(i).setDistance(this.CalculateDistance(adapter.getItem(i), adapter.getCount()));
            adapter.notifyDataSetChanged();
        } else {
            state = getListView().onSaveInstanceState();
            reorderByDistance();
            getListView().onRestoreInstanceState(state);
        }
    }

    public boolean isAlphaSorted() {
        return isAlphaSorted;
    }

    public void setAlpha(boolean alpha) {
        isAlphaSorted = alpha;
    }

    public void setLoadOnResume(boolean loadOnResume) {
        this.loadOnResume = loadOnResume;
    }

    public OnListMemberItemListener getmMemberItemListener() {
        return mMemberItemListener;
    }

    public void setmMemberItemListener(OnListMemberItemListener mMemberItemListener) {
        this.mMemberItemListener = mMemberItemListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.members_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        txtEmptyList = view.findViewById(R.id.txtEmptyList);

        // Created once, so the retained instance keeps its items when the view is recreated. The
        // resource 0 is unused because getView inflates its own layouts.
        if (adapter == null) {
            adapter = new MemberAdapter(requireContext(), 0);
            adapter.setType(type);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty adapter triggers a load for all regions if loadOnResume is set; otherwise the
        // existing items are resorted in the current mode.
        if (adapter.getCount() <= 0) {
            if (loadOnResume)
                this.loadMembers(type);
        } else {
            if (isAlphaSorted())
                reorderByName();
            else {
                reorderByDistance();
            }
        }
        if (state != null)
            getListView().onRestoreInstanceState(state);
    }

    @Override
    public void onStop() {
        super.onStop();
        state = getListView().onSaveInstanceState();
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        MemberDataItem item = adapter.getItem(position);
        // The selection is stored before the listener is told, so a later resort can check the
        // same item again.
        adapter.setSelectedItemId(item.getId());
        this.mMemberItemListener.onItemClicked(item.getId());
    }

    public void reorderByName() {
        adapter.sort(new AlphaComparator());
        adapter.setAlphaNumeric(true);
        getListView().setAdapter(adapter);
        getListView().setItemChecked(adapter.getpositionForSelectedItem(), true);
    }

    public void positionListViewToSelected() {
        Display display = ContextCompat.getSystemService(requireContext(), WindowManager.class).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        // Puts the selected row a third of the display height below the list top; a 1920-pixel
        // display gives 640.
        getListView().setSelectionFromTop(adapter.getpositionForSelectedItem(), height / 3);
    }

    public void reorderByDistance() {
        // Distances are refreshed before sorting so DistanceComparator uses current values;
        // Float.compare puts NaN after every number.
        for (int i = 0; i < adapter.getCount(); i++)
            adapter.getItem(i).setDistance(this.CalculateDistance(adapter.getItem(i), adapter.getCount()));
        adapter.setAlphaNumeric(false);
        getListView().setAdapter(adapter);
        adapter.sort(new DistanceComparator());
        getListView().setItemChecked(adapter.getpositionForSelectedItem(), true);
    }

    /**
     * With a user position, returns the straight-line distance in km, so 2500 m from
     * distanceBetween gives 2.5. A member with no coordinates gives NaN. Without a position the
     * fallback is returned, and callers pass the item count, so every item gets the same value.
     */
    protected float CalculateDistance(MemberDataItem park, int fallback) {
        float[] results = new float[1];
        if (this.userPosition != null) {
            if (park.getCoord() == null)
                return Float.NaN;
            Location.distanceBetween(userPosition.latitude, userPosition.longitude, park.getCoord().latitude, park.getCoord().longitude, results);
            return results[0] / 1000;
        } else
            return fallback;
    }

    public void loadMembers(String type, int region) {
        if (this.region == region) {
            return;
        }
        // The region is recorded when the load starts, not when results arrive.
        this.region = region;

        mMemberLoader = new MemberLoader(requireContext(), this, type, region);
        // THREAD_POOL_EXECUTOR lets this task run beside other AsyncTasks instead of queuing on
        // the default serial executor.
        mMemberLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void loadMembers(String type) {
        if (this.region == MasterDetailMemberActivity.REGION_ALL) {
            return;
        }
        this.region = MasterDetailMemberActivity.REGION_ALL;
        mMemberLoader = new MemberLoader(requireContext(), this, type);
        mMemberLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void OnMemberLoaded(ArrayList<MemberDataItem> members) {
        if (!adapter.isEmpty()) {
            // Clearing first makes a new load replace the items instead of appending to them.
            adapter.clear();
        }
        this.members = members;

        for (MemberDataItem member : members) {
            adapter.add(member);
        }

        // Sorting comes before selection, so the first row in sorted order is the one checked and
        // reported.
        if (isAlphaSorted())
            reorderByName();
        else
            reorderByDistance();

        if (members.size() == 0) {
            this.getListView().setVisibility(View.GONE);
            this.txtEmptyList.setVisibility(View.VISIBLE);
            this.mMemberItemListener.onItemSelected(-1L);
        } else {
            this.getListView().setVisibility(View.VISIBLE);
            this.txtEmptyList.setVisibility(View.GONE);
            adapter.setSelectedItemId(adapter.getItem(0).getId());
            getListView().setItemChecked(0, true);
            this.mMemberItemListener.onItemSelected(adapter.getItem(0).getId());
        }

        if (type.equals("MPA")) {
            for (int i = 0; i < adapter.getCount(); i++)
                adapter.getItem(i).setDistance(this.CalculateDistance(adapter.getItem(i), adapter.getCount()));
        }
    }

    static class DistanceComparator implements Comparator<MemberDataItem> {
        @Override
        public int compare(MemberDataItem parkDataItem, MemberDataItem t1) {
            return Float.compare(parkDataItem.getDistance(), t1.getDistance());
        }
    }

    static class AlphaComparator implements Comparator<MemberDataItem> {

        @Override
        public int compare(MemberDataItem parkDataItem, MemberDataItem t1) {
            // The collator orders accented names by their base letters rather than by character
            // code.
            return Collator.getInstance(Locale.CANADA_FRENCH).compare(parkDataItem.getName(), t1.getName());
        }
    }
}
