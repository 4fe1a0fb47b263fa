/*
 * Shows the detail of one park in three sections: main info, opening dates and contact. When a
 * park item is already held, for instance after the retained instance rebuilds its view, the
 * sections are filled right away; otherwise, with a positive ParkID, a MemberLoader fetches the
 * park in the background and its callback OnMemberLoaded passes the result to setParkInfo. The
 * loader is cancelled when the view goes away.
 */
package com.allara.imotohrhd.map.members;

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
import com.allara.imotohrhd.members.ScheduleLayout;
import com.allara.imotohrhd.members.listeners.OnMemberLoadListener;
import com.allara.imotohrhd.members.loader.MemberLoader;
import com.allara.imotohrhd.members.model.MemberDataItem;

import java.util.ArrayList;

public class ParkMapDetailFragment extends Fragment implements OnMemberLoadListener {

    MainInfoMapLayout mInfoLayout;
    ContactLayout mContactLayout;
    ScheduleLayout mScheduleLayout;
    MemberLoader parkLoader;
    MemberDataItem member;
    int ParkID;
    OnSearchPlaceListener SearchPlaceListener;

    public OnSearchPlaceListener getSearchPlaceListener() {
        return SearchPlaceListener;
    }

    public void setSearchPlaceListener(OnSearchPlaceListener searchPlaceListener) {
        SearchPlaceListener = searchPlaceListener;
    }

    public int getParkID() {
        return ParkID;
    }

    public void setParkID(int parkID) {
        ParkID = parkID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so the loaded member, across configuration changes;
        // onViewCreated then refills the sections from the member instead of loading again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.detail_map_members_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mInfoLayout = view.findViewById(R.id.mainInfo);
        mInfoLayout.setType("MPA");
        // The main layout reaches back into this fragment for its search listener and host
        // activity when its map button is clicked.
        mInfoLayout.setmFragment(this);
        mInfoLayout.prepareLayout();

        mScheduleLayout = view.findViewById(R.id.scheduleInfo);
        mScheduleLayout.prepareLayout();

        mContactLayout = view.findViewById(R.id.contactInfo);
        mContactLayout.prepareLayout();

        if (member != null) {

            mInfoLayout.setVisibility(View.VISIBLE);
            mInfoLayout.setInfo(member.getAddress(), member.getCity(), member.getPostalCode(), member.getDescription(), member.getPhoneNumber(), member.getSecondPhoneNumber(),member.getCoord());
            mInfoLayout.setParkTitle(member.getId(), "MPA", member.getName(), member.getImageId());

            // Dates are shown only for a non-empty list.
            if((member.getDates() != null)&&(member.getDates().size() > 0)){

                mScheduleLayout.setVisibility(View.VISIBLE);
                mScheduleLayout.setSchedules(member.getDates());
                mScheduleLayout.setScheduleView();

            }
            else{

                mScheduleLayout.setVisibility(View.GONE);
            }

            // Contact shows when either value is non-null; an empty string still counts as
            // present.
            if((member.getWebsite() != null)||(member.getEmail()!=null)){

                mContactLayout.setVisibility(View.VISIBLE);
                mContactLayout.setMemberContact(member.getWebsite(), member.getEmail());

            }
            else{
                mContactLayout.setVisibility(View.GONE);

            }


        } else {

            mInfoLayout.setVisibility(View.GONE);
            mScheduleLayout.setVisibility(View.GONE);
            mContactLayout.setVisibility(View.GONE);

            // ParkID keeps its default 0 unless setParkID was called, so nothing loads without an
            // id; the sections stay hidden until setParkInfo shows them.
            if (ParkID > 0)
                loadPark();

        }

        TextView containerTitle=requireActivity().findViewById(R.id.lblContainerTitle);
        containerTitle.setText(R.string.detail);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling keeps the loader's result from reaching views that no longer exist.
        if (parkLoader != null)
            parkLoader.cancel(true);
    }

    public void loadPark() {

        parkLoader = new MemberLoader(requireContext(), ParkID, this,"MPA");
        // The thread pool executor lets this load run alongside other AsyncTasks instead of
        // waiting in the shared serial queue.
        parkLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void setParkInfo(MemberDataItem park) {

        // Stored first so a rebuilt view of the retained instance can refill itself from this item
        // in onViewCreated.
        this.member = park;
        mInfoLayout.setVisibility(View.VISIBLE);
        mInfoLayout.setInfo(park.getAddress(), park.getCity(), park.getPostalCode(), park.getDescription(), park.getPhoneNumber(), park.getSecondPhoneNumber(),park.getCoord());
        mInfoLayout.setParkTitle(park.getId(), "MPA", park.getName(), park.getImageId());

        if((member.getDates() != null)&&(member.getDates().size() > 0)){

            mScheduleLayout.setVisibility(View.VISIBLE);
            mScheduleLayout.setSchedules(member.getDates());
            mScheduleLayout.setScheduleView();

        }
        else{

            mScheduleLayout.setVisibility(View.GONE);
        }

        if((member.getWebsite() != null)||(member.getEmail()!=null)){

            mContactLayout.setVisibility(View.VISIBLE);
            mContactLayout.setMemberContact(member.getWebsite(), member.getEmail());

        }
        else{
            mContactLayout.setVisibility(View.GONE);

        }

    }

    @Override
    public void OnMemberLoaded(ArrayList<MemberDataItem> parks) {

        // A null list falls back to a blank item so the sections are still shown; otherwise the
        // first park of the list is used.
        MemberDataItem park=new MemberDataItem();


        if(parks!=null)
            park=parks.get(0);

        setParkInfo(park);
    }
}
