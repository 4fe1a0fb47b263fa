/*
 * Lists the parks of one region, loaded in the background by a MemberLoader whose callback fills
 * the shared adapter and sorts it by name. A radio group switches between name order and distance
 * order; distance order needs location on, airplane mode off and a user position from the host
 * MapMotoActivity, and otherwise falls back to name order after a toast or a settings dialog.
 * Tapping a row passes the park id to ParkListener, which must be set before any click.
 */
package com.allara.imotohrhd.map.members;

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
import com.allara.imotohrhd.members.listeners.OnMemberLoadListener;
import com.allara.imotohrhd.members.loader.MemberLoader;
import com.allara.imotohrhd.members.model.MemberDataItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

public class ParkMapFragment extends ListFragment  implements OnMemberLoadListener {

    ParkMapAdapter adapter;
    RadioGroup radgPoiOrder;
    MemberLoader mMemberLoader;
    OnPoiListener ParkListener;
    Location userPosition;
    View txtEmptyList;
    Parcelable state;
    TextView lblTitle;

    /**
     * The region number travels in the arguments under "REGION" and is read back when the view is
     * created to start the load.
     */
    public static ParkMapFragment newInstance(int region) {

        ParkMapFragment fragment = new ParkMapFragment();
        Bundle args = new Bundle();
        args.putInt("REGION", region);

        fragment.setArguments(args);
        return fragment;
    }

    public OnPoiListener getParkListener() {
        return ParkListener;
    }

    public void setParkListener(OnPoiListener parkListener) {
        ParkListener = parkListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the saved list state across configuration changes.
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
        lblTitle.setText(R.string.MPA);

        txtEmptyList = view.findViewById(R.id.txtEmptyList);
        adapter = new ParkMapAdapter(requireContext(), 0);
        radgPoiOrder = view.findViewById(R.id.radgPoiOrder);

        // Each sort mode sorts the items in place, sets the adapter's row layout mode, and sets
        // the adapter again so the list drops rows built in the other layout.
        radgPoiOrder.setOnCheckedChangeListener((radioGroup, checkedId) -> {

            if (checkedId == R.id.rdbAlpha) {

                adapter.sort(new AlphaComparator());
                adapter.setAlphaNumeric(true);
                getListView().setAdapter(adapter);

            } else {

                if (LocationUtils.checkIfGPSEnabled(requireContext())) {

                    if (!LocationUtils.isAirplaneModeOn(requireContext())) {

                        if (getActivity() instanceof MapMotoActivity) {
                            userPosition = ((MapMotoActivity) getActivity()).getmUserPosition();
                        }

                        if (userPosition != null) {

                            // Distances are recomputed on each switch, since the user may have
                            // moved after the list was loaded.
                            for (int index = 0; index < adapter.getCount(); index++)
                                adapter.getItem(index).setDistance(CalculateDistance(adapter.getItem(index), adapter.getCount()));

                            adapter.sort(new DistanceComparator());
                            adapter.setAlphaNumeric(false);
                            getListView().setAdapter(adapter);

                        } else {
                            Toast.makeText(requireContext(), R.string.error_position_search, Toast.LENGTH_SHORT).show();
                            // Checking the name button fires this listener again with rdbAlpha, so
                            // the list is resorted by name and the radio group shows the order
                            // actually used.
                            radioGroup.check(R.id.rdbAlpha);
                        }

                    } else {
                        showAirPlaneModeAlert();
                        radioGroup.check(R.id.rdbAlpha);
                    }


                } else {
                    showGPSAlert();
                    radioGroup.check(R.id.rdbAlpha);
                }

            }

            // Redraws the rows for whichever order was applied above.
            adapter.notifyDataSetChanged();

        });
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener((adapterView, v, position, id) -> {

            MemberDataItem park = adapter.getItem(position);
            ParkListener.onParkSelected(park.getId());

        });

        loadMember(requireArguments().getInt("REGION"));


    }

    @Override
    public void onStop() {
        super.onStop();
        // Restored in OnMemberLoaded once the rebuilt list has its items.
        state = getListView().onSaveInstanceState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mMemberLoader is created in onViewCreated, so it is set here; cancelling keeps its
        // result from reaching a destroyed view.
        mMemberLoader.cancel(true);
    }

    public void loadMember(int region) {

        mMemberLoader = new MemberLoader(requireContext(), this,"MPA",region);
        mMemberLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    // Distance in km to the user's position, NaN for a park without coordinates (sorted last), or
    // alt when the user's position is unknown
    public float CalculateDistance(MemberDataItem item,int alt){

        if((userPosition!=null)&&(item.getCoord()!=null)){

            float[] result = {0};
            // distanceBetween writes metres into result[0]; dividing by 1000 gives kilometres, so
            // 2500 m returns 2.5.
            Location.distanceBetween(userPosition.getLatitude(),userPosition.getLongitude(),item.getCoord().latitude,item.getCoord().longitude,result);

            return result[0]/1000;

        }

        return userPosition!=null ? Float.NaN : alt;

    }

    protected void showGPSAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // The dialog cannot be dismissed by back or an outside touch; the positive button opens
        // the location settings and the negative one only closes it.
        builder.setMessage(R.string.error_gps_activated).setCancelable(false).setPositiveButton(R.string.open_settings, (dialog, id) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))).setNegativeButton(R.string.cancel, null);

        AlertDialog alert = builder.create();
        alert.show();

    }

    protected void showAirPlaneModeAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // Same dialog shape, leading to the airplane-mode settings.
        builder.setMessage(R.string.error_airplane_activated).setCancelable(false).setPositiveButton(R.string.open_settings, (dialog, id) -> startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS))).setNegativeButton(R.string.cancel, null);

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void OnMemberLoaded(ArrayList<MemberDataItem> Parks) {

        // Items are appended to the adapter; distances are filled in only when a position is
        // known.
        for (MemberDataItem park : Parks) {
            adapter.add(park);
        }

        if (getActivity() instanceof MapMotoActivity)
            userPosition = ((MapMotoActivity) getActivity()).getmUserPosition();


        if (userPosition != null)
            for (int index = 0; index < adapter.getCount(); index++)
                adapter.getItem(index).setDistance(CalculateDistance(adapter.getItem(index), adapter.getCount()));


        // Name order is the starting order, matching the layout mode the adapter starts in.
        adapter.sort(new AlphaComparator());
        getListView().setAdapter(adapter);
        // Back to the scroll position saved in onStop, when the view was built again.
        if (state != null)
            getListView().onRestoreInstanceState(state);

        // With no parks the order buttons and the list are hidden and the empty message is shown.
        if (Parks.size() == 0) {

            radgPoiOrder.setVisibility(View.GONE);
            getListView().setVisibility(View.GONE);
            txtEmptyList.setVisibility(View.VISIBLE);

        } else {

            radgPoiOrder.setVisibility(View.VISIBLE);
            getListView().setVisibility(View.VISIBLE);
            txtEmptyList.setVisibility(View.GONE);
        }
    }

    static class AlphaComparator implements Comparator<MemberDataItem> {

        @Override
        public int compare(MemberDataItem park1, MemberDataItem park2) {

            // A Canadian French collator ranks base letters before accents, so "École" sorts next
            // to "Ecole" and before "Fort"; a new collator is built on each comparison.
            Collator frcollator = Collator.getInstance(Locale.CANADA_FRENCH);
            return frcollator.compare(park1.getName(), park2.getName());

        }
    }

    static class DistanceComparator implements Comparator<MemberDataItem> {

        @Override
        public int compare(MemberDataItem park1, MemberDataItem park2) {

            // Float.compare puts NaN after every number, so 1.5, 0.8 and NaN sort as 0.8, 1.5,
            // NaN.
            return Float.compare(park1.getDistance(), park2.getDistance());

        }
    }
}
