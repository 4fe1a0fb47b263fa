/*
 * Fragment that shows one point of interest through a MainPoiInfoLayout and a ContactLayout. The
 * item can be set before the view exists, and onViewCreated then fills the layouts from the stored
 * field. It can also be set later through setPoiInfo, which updates the layouts that are already
 * built. The contact section appears only when the item has a non-empty website or email.
 */
package com.allara.imotohrhd.poi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.members.ContactLayout;
import com.allara.imotohrhd.poi.model.POIDataItem;

public class DetailInfoPoiFragment extends Fragment
{
    MainPoiInfoLayout mInfoLayout;

    POIDataItem poi;
    String type;
    ContactLayout mContactLayout;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so the poi and type fields survive
        // and onViewCreated can redraw the same item.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.detail_poi_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mInfoLayout = view.findViewById(R.id.mainInfo);
        mContactLayout = view.findViewById(R.id.contactInfo);

        // The contact layout is prepared before either branch below shows or hides it.
        mContactLayout.prepareLayout();


        if (poi != null)
        {
            mInfoLayout.setVisibility(View.VISIBLE);
            mInfoLayout.setmPoi(poi);
            mInfoLayout.setInfo();

            if ((poi.getWebsite() != null && poi.getWebsite().length() > 0) ||
                    (poi.getEmail() != null && poi.getEmail().length() > 0))
            {
                mContactLayout.setVisibility(View.VISIBLE);
                mContactLayout.setMemberContact(poi.getWebsite(), poi.getEmail());
            }
            else
                mContactLayout.setVisibility(View.GONE);
        }
        else
        {
            mInfoLayout.setVisibility(View.GONE);
            mContactLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called after onViewCreated, because it uses mInfoLayout and mContactLayout directly;
     * poi must not be null.
     */
    public void setPoiInfo(POIDataItem poi, String type)
    {
        this.poi = poi;
        this.type = type;
        mInfoLayout.setVisibility(View.VISIBLE);
        mInfoLayout.setmPoi(this.poi);
        mInfoLayout.setInfo();

        if ((poi.getWebsite() != null && poi.getWebsite().length() > 0) ||
                (poi.getEmail() != null && poi.getEmail().length() > 0))
        {
            mContactLayout.setVisibility(View.VISIBLE);
            mContactLayout.setMemberContact(poi.getWebsite(), poi.getEmail());
        }
        else
            mContactLayout.setVisibility(View.GONE);
    }
}
