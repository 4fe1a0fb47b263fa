/*
 * Shows one POI's details in a MainPoiInfoMapLayout, with a ContactLayout below it for the website
 * and email. The POI comes one of two ways. A caller can pass it directly through setPoiInfo, or
 * set an id and a type so that onViewCreated loads it with PoiLoader. In the second case
 * onPoiLoaded passes the result to setPoiInfo. The instance is retained, so a POI that has already
 * been received is redrawn from the field when the view is rebuilt, without loading again.
 */
package com.allara.imotohrhd.map.poi;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.map.listener.OnSearchPlaceListener;
import com.allara.imotohrhd.members.ContactLayout;
import com.allara.imotohrhd.poi.OnPoiLoadListener;
import com.allara.imotohrhd.poi.PoiLoader;
import com.allara.imotohrhd.poi.model.POIDataItem;

import java.util.ArrayList;

public class POIMapDetailFragment extends Fragment implements OnPoiLoadListener {
    MainPoiInfoMapLayout mInfoLayout;
    ContactLayout mContactLayout;
    POIDataItem poi;
    OnSearchPlaceListener SearchPlaceListener;


    /**
     * Defaults to 0, which still passes the check in onViewCreated; only a negative id prevents a
     * load.
     */
    int poiID;
    String type;

    PoiLoader poiLoader;

    public OnSearchPlaceListener getSearchPlaceListener() {
        return SearchPlaceListener;
    }

    public void setSearchPlaceListener(OnSearchPlaceListener searchPlaceListener) {
        SearchPlaceListener = searchPlaceListener;
    }

    public int getPOIId() {
        return poiID;
    }

    public void setPOIId(int POIId) {
        poiID = POIId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.detail_map_poi_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mInfoLayout = view.findViewById(R.id.mainInfo);

        mContactLayout = view.findViewById(R.id.contactInfo);
        mContactLayout.prepareLayout();

        // A POI already held is redrawn directly; the loader runs only when none has been received
        // yet.
        if(poi != null) {
            mInfoLayout.setVisibility(View.VISIBLE);
            mInfoLayout.setmPoi(poi);
            mInfoLayout.setmFragment(this);
            mInfoLayout.setInfo();
            // The contact block is shown when either the website or the email is non-null.
            if((poi.getWebsite() != null) || (poi.getEmail() != null)){
                mContactLayout.setVisibility(View.VISIBLE);
                mContactLayout.setMemberContact(poi.getWebsite(), poi.getEmail());
            }
        } else {
            mInfoLayout.setVisibility(View.GONE);
            mContactLayout.setVisibility(View.GONE);
            if(poiID >= 0) {
                loadPOI();
            }
        }

        // The title is in the activity's layout, shared with the other map panels.
        TextView lblTitle = requireActivity().findViewById(R.id.lblContainerTitle);
        lblTitle.setText(R.string.detail);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(poiLoader != null){
            // The load is dropped with the view; the next onViewCreated starts another one if poi
            // is still null.
            poiLoader.cancel(true);
            poiLoader = null;
        }
    }

    public void loadPOI(){
        // Uses the type and id set beforehand; requireContext throws if the fragment is detached.
        poiLoader = new PoiLoader(requireContext(), this.getType(), this.poiID, this);
        poiLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Needs the view to exist, since it writes to mInfoLayout and mContactLayout; it also stores
     * the POI so a rebuilt view can show it again.
     */
    public void setPoiInfo(POIDataItem mPoi, String Type) {
        poi = mPoi;
        type = Type;
        mInfoLayout.setVisibility(View.VISIBLE);
        mInfoLayout.setmPoi(mPoi);
        mInfoLayout.setmFragment(this);
        mInfoLayout.setInfo();

        if((mPoi.getWebsite() != null) || (mPoi.getEmail() != null)){
            mContactLayout.setVisibility(View.VISIBLE);
            mContactLayout.setMemberContact(mPoi.getWebsite(), mPoi.getEmail());
        }
        else {
            mContactLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPoiLoaded(ArrayList<POIDataItem> poiDataItems) {
        // A null or empty result gives a new POIDataItem instead of null, so setPoiInfo still
        // runs; when there are several results only the first is used.
        POIDataItem poi = new POIDataItem();
        if(poiDataItems != null && !poiDataItems.isEmpty()) {
            poi = poiDataItems.get(0);
        }

        setPoiInfo(poi, type);
    }

}
