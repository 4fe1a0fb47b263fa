package com.allara.imotohrhd.poi.fragments;

import android.graphics.Point;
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
import com.allara.imotohrhd.members.listeners.OnListMemberItemListener;
import com.allara.imotohrhd.poi.OnPoiLoadListener;
import com.allara.imotohrhd.poi.PoiLoader;
import com.allara.imotohrhd.poi.adapter.PoiAdapter;
import com.allara.imotohrhd.poi.model.POIDataItem;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

/**
 * List of POIs loaded by PoiLoader and sorted by name or by distance from the user. Clicks and the
 * initial selection are reported to mMemberItemListener.
 */
public class PoiListFragment extends ListFragment implements OnPoiLoadListener
{

    PoiAdapter adapter;
    protected OnListMemberItemListener mMemberItemListener;
    ArrayList<POIDataItem> lstPOI;
    PoiLoader mPOILoader;
    boolean isAlphaSorted = true;
    boolean loadOnResume = true;
    Parcelable state;
    String type;
    LatLng userPosition;
    int currentBrandID=0;

    /**
     * Gets poi type.
     *
     * @return The type.
     */
    public String getType()
    {
        return type;
    }

    /**
     * Sets poi type.
     *
     * @param type the type.
     */
    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * gets user position
     *
     * @return user position
     */
    public LatLng getUserPosition()
    {
        return userPosition;
    }

    /**
     * Sets user position
     *
     * @param userPosition the new position.
     */
    public void setUserPosition(LatLng userPosition)
    {
        this.userPosition = userPosition;

        // In name order only the distances are refreshed. In distance order the list is re-sorted,
        // with the scroll position saved and restored around it. adapter must exist, so this needs
        // onViewCreated to have run.
        if (isAlphaSorted)
        {
            for (int i = 0; i < adapter.getCount(); i++)
                adapter.getItem(i).setDistance((float) calculateDistance(adapter.getItem(i), adapter.getCount()));
            adapter.notifyDataSetChanged();
        }
        else
        {
            state = getListView().onSaveInstanceState();
            reorderByDistance();
            getListView().onRestoreInstanceState(state);
        }
    }


    /**
     * Gets true if sorted alphabetically otherwise false.
     *
     * @return True if sorted alphabetically otherwise false
     */
    public boolean isAlphaSorted()
    {
        return isAlphaSorted;
    }

    /**
     * Sets true if sorted alphabetically otherwise false to sort by distance
     *
     * @param alphaSorted true to sort alphabetically false otherwise
     */
    public void setAlpha(boolean alphaSorted)
    {
        isAlphaSorted = alphaSorted;
    }

    /**
     * sets load on resume if view has not yet been built but activity was resumed.
     *
     * @param loadOnResume true if loader needs to be triggered on resume otherwise false
     */
    public void setLoadOnResume(boolean loadOnResume)
    {
        this.loadOnResume = loadOnResume;
    }

    /**
     * Gets on list member item listener
     *
     * @return OnListMemberItemListener
     */
    public OnListMemberItemListener getmMemberItemListener()
    {
        return mMemberItemListener;
    }

    /**
     * Sets list member item listener
     *
     * @param mMemberItemListener OnListMemberItemListener...
     */
    public void setmMemberItemListener(OnListMemberItemListener mMemberItemListener)
    {
        this.mMemberItemListener = mMemberItemListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The retained instance keeps adapter, state and currentBrandID across configuration
        // changes, so the adapter is created only once.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.poi_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if (adapter == null)
        {
            // Resource 0 is passed because getView inflates its own layouts.
            adapter = new PoiAdapter(requireContext(),0);
            adapter.setType(type);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // An empty adapter triggers a load when loadOnResume allows it. Otherwise the items are
        // re-sorted, which also attaches the adapter to the new ListView.
        if(adapter.getCount()<=0)
        {
            if(loadOnResume)
                loadMembers(type);
        }
        else
        {
            if(isAlphaSorted())
                reorderByName();
            else
                reorderByDistance();
        }

        // Restores the scroll position saved in onStop or setUserPosition.
        if (state != null)
            getListView().onRestoreInstanceState(state);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        state = getListView().onSaveInstanceState();
    }

    @Override
    public void onListItemClick(@NonNull ListView listView, @NonNull View view, int position, long id)
    {
        super.onListItemClick(listView, view, position, id);

        POIDataItem poi = adapter.getItem(position);
        adapter.setSelectedItemId(poi.getId());
        // mMemberItemListener must be set before any click or load result, since it is called
        // without a null check.
        mMemberItemListener.onItemClicked(poi.getId());
    }

    /**
     * reorder adapter items by alphabetical order
     */
    public void reorderByName()
    {
        // The sort and the flag are applied before setAdapter, so the rebuilt list draws name
        // cells.
        adapter.sort(new AlphaPoiComparator());
        adapter.setAlphaNumeric(true);
        getListView().setAdapter(adapter);
        getListView().setItemChecked(adapter.getpositionForSelectedItem(), true);
    }

    public void positionListViewToSelected()
    {
        WindowManager wm = ContextCompat.getSystemService(requireContext(), WindowManager.class);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        // Puts the selected row one third of the screen height below the top.
        getListView().setSelectionFromTop(adapter.getpositionForSelectedItem(), height / 3);
    }


    /**
     * reorder adapter items by distance order
     */
    public void reorderByDistance()
    {
        // Distances are stored before sorting, because DistanceComparator compares the stored
        // values. The flag is set before setAdapter so distance cells are drawn.
        for (int i = 0; i < adapter.getCount(); i++)
            adapter.getItem(i).setDistance((float) calculateDistance(adapter.getItem(i), adapter.getCount()));
        adapter.setAlphaNumeric(false);

        getListView().setAdapter(adapter);
        adapter.sort(new DistanceComparator());
        getListView().setItemChecked(adapter.getpositionForSelectedItem(), true);
    }


    /**
     * calculates distance from the user position to a poi
     *
     * @param poi the poi
     * @param count value returned when the user position is unknown
     * @return the distance, or count if the user position is unknown
     */
    protected double calculateDistance(POIDataItem poi, int count)
    {
        // Returns kilometres, as the list shows them; NaN for a poi without coordinates, which
        // sorts last. Without a user position every item gets the item count, so all distances
        // are equal and the stable sort keeps the loader order.
        if (userPosition != null)
            return poi.getCoord() == null ? Double.NaN : SphericalUtil.computeDistanceBetween(userPosition, poi.getCoord()) / 1000;
        return count;
    }

    /**
     * loads the list of poi for a brand
     *
     * @param imotoClubId the imoto brand id.
     */
    public void loadMembers(String poiType, int imotoClubId)
    {
        // Skipped when the brand matches the last load. currentBrandID starts at 0, so a first
        // call with 0 loads nothing.
        if(currentBrandID == imotoClubId)
            return;
        currentBrandID = imotoClubId;

        mPOILoader = new PoiLoader(requireContext(), currentBrandID, this);
        mPOILoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * loads the list of poi depending on the poi type
     *
     * @param poiType poi type
     */
    public void loadMembers(String poiType)
    {
        // -1 marks a type-based load. Later type loads are skipped, even for another poiType,
        // until a brand load changes currentBrandID.
        if(currentBrandID == -1)
            return ;
        currentBrandID = -1;

        mPOILoader = new PoiLoader(requireContext(), poiType, this);
        mPOILoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPoiLoaded(ArrayList<POIDataItem> result)
    {
        // Replaces all items and re-sorts them. The first item after sorting becomes the selection
        // and is reported; an empty result reports -1.
        lstPOI = result;
        adapter.clear();
        for (POIDataItem poi : result)
        {
            adapter.add(poi);
        }

        if (isAlphaSorted())
            reorderByName();
        else
            reorderByDistance();

        if (result.size() == 0)
            mMemberItemListener.onItemSelected(-1L);
        else
        {
            adapter.setSelectedItemId(adapter.getItem(0).getId());
            getListView().setItemChecked(0, true);

            // Distances are recomputed after sorting so the labels use the current position; the
            // order stays as sorted.
            for (int i = 0; i < adapter.getCount(); i++)
                adapter.getItem(i).setDistance((float) calculateDistance(adapter.getItem(i), adapter.getCount()));

            mMemberItemListener.onItemSelected(adapter.getItem(0).getId());
        }
    }


    static class AlphaPoiComparator implements Comparator<POIDataItem>
    {

        @Override
        public int compare(POIDataItem poiDataItem, POIDataItem t1)
        {
            // Canadian French collation, so accented titles sort by French rules. A new Collator
            // is created for every comparison.
            Collator c = Collator.getInstance(Locale.CANADA_FRENCH);


            // The branch depends only on the first item's type, so the list is expected to hold
            // one type.
            if(poiDataItem.getType().equals("MAT"))
                return c.compare(poiDataItem.getDescription(),t1.getDescription());
            else if(poiDataItem.getType().equals("MDE"))
            {
                // "MDE" titles must be "Débarcadère " plus an integer, e.g. "Débarcadère 12" gives
                // 12, so 2 sorts before 10. Any other title throws NumberFormatException.
                return Integer.compare(Integer.parseInt(poiDataItem.getTitre().replace("Débarcadère ","")),
                            Integer.parseInt(t1.getTitre().replace("Débarcadère ","")));
            }
            else
             return c.compare(poiDataItem.getTitre(),t1.getTitre());
        }
    }

    static class DistanceComparator implements Comparator<POIDataItem>
    {

        @Override
        public int compare(POIDataItem poiDataItem, POIDataItem t1)
        {
            // Ascending, nearest first.
            return Float.compare(poiDataItem.getDistance(), t1.getDistance());
        }
    }
}
