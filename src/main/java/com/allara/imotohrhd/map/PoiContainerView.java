/*
 * Hosts the map's info panel, swapping fragments into the R.id.InfoPOI slot through the activity's
 * support fragment manager and adding each swap to the back stack. Three flows start from a
 * cleared stack: search results; POI types, then a list or brand picker, then a detail; and
 * regions, then parks, then a park detail. Child fragments report choices through the listener
 * interfaces this view implements, and each callback opens the next step. setmActivity must run
 * before any show method and a PoiContainerListener must be set, since both are used without null
 * checks.
 */
package com.allara.imotohrhd.map;

import static androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

import android.content.Context;
import android.location.Address;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.map.listener.OnBrandListener;
import com.allara.imotohrhd.map.listener.OnPoiListener;
import com.allara.imotohrhd.map.listener.OnRegionSelectedListener;
import com.allara.imotohrhd.map.listener.OnSearchPlaceListener;
import com.allara.imotohrhd.map.listener.PoiContainerListener;
import com.allara.imotohrhd.map.members.ParkMapDetailFragment;
import com.allara.imotohrhd.map.members.ParkMapFragment;
import com.allara.imotohrhd.map.members.ParkMapRegionFragment;
import com.allara.imotohrhd.map.poi.BrandMapFragment;
import com.allara.imotohrhd.map.poi.POIMapDetailFragment;
import com.allara.imotohrhd.map.poi.PoiMapFragment;
import com.allara.imotohrhd.map.poi.TypePoiMapFragment;
import com.allara.imotohrhd.search.SearchFragment;

import java.util.List;

public class PoiContainerView extends RelativeLayout implements OnPoiListener , OnBrandListener , OnRegionSelectedListener {
    /**
     * Told when the panel closes and when a flow's list screen is shown; it is called without a
     * null check.
     */
    PoiContainerListener mContainerListener;
    ParkMapRegionFragment parkRegionFragment;
    BrandMapFragment mBrandMapFragment;
    PoiMapFragment mPoiMapFragment;
    ParkMapFragment mMemberMapFragment;
    POIMapDetailFragment mPoiDetailFragment;
    ParkMapDetailFragment mParkDetailFragment;
    TypePoiMapFragment mTypePoiFragment;
    /**
     * Created once and reused, so the place listener given to setmPlaceListener stays attached and
     * a repeated search only refreshes its list.
     */
    SearchFragment mSearchFragment = new SearchFragment();
    FragmentActivity mActivity;

    /**
     * Which flow is showing; EMPTY after close, and read by showSearchResult to skip reinstalling
     * the search fragment.
     */
    ViewType viewType;

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public void setmPlaceListener(OnSearchPlaceListener mPlaceListener) {
        mSearchFragment.setmPlaceListener(mPlaceListener);
    }

    private ImageButton btnBack, btnQuit;

    public PoiContainerListener getmContainerListener() {
        return mContainerListener;
    }

    public void setmContainerListener(PoiContainerListener mContainerListener) {
        this.mContainerListener = mContainerListener;
    }

    public PoiContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PoiContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PoiContainerView(Context context) {
        super(context);
    }


    /**
     * Fills the shared search fragment with the addresses; the stack is cleared and the fragment
     * installed only when the panel is not already in SEARCH, so repeated searches reuse the list
     * on screen.
     */
    public void showSearchResult(List<Address> addresses) {
        // Search is a root screen, so there is nothing to go back to.
        btnBack.setVisibility(GONE);
        mSearchFragment.setAddresses(addresses);
        mSearchFragment.refreshListAdapter(mActivity);
        if (viewType != ViewType.SEARCH) {
            viewType = ViewType.SEARCH;
            // Popping from the first entry, inclusive, empties the whole back stack, so the flow
            // starts fresh.
            mActivity.getSupportFragmentManager().popBackStack(null, POP_BACK_STACK_INCLUSIVE);
            mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.InfoPOI, mSearchFragment).addToBackStack(null).commit();
        }
        if (getVisibility() != VISIBLE)
            setVisibility(VISIBLE);
        mContainerListener.viewContainerChanged();
    }

    /**
     * Starts the members flow at the region list; a chosen region arrives in onRegionSelected,
     * which opens showParks.
     */
    public void showRegions() {
        btnBack.setVisibility(GONE);
        viewType = ViewType.MEMBERS;
        mActivity.getSupportFragmentManager().popBackStack(null, POP_BACK_STACK_INCLUSIVE);
        this.parkRegionFragment = new ParkMapRegionFragment();
        parkRegionFragment.setListener(this);
        this.mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.InfoPOI, parkRegionFragment).addToBackStack(null).commit();
        if (getVisibility() != VISIBLE)
            setVisibility(VISIBLE);
        mContainerListener.viewContainerChanged();
    }

    /**
     * Pushes the park list for regionId above the region list without clearing, so back returns to
     * regions; a chosen park arrives in onParkSelected.
     */
    public void showParks(int regionId) {
        btnBack.setVisibility(VISIBLE);
        viewType = ViewType.MEMBERS;
        mMemberMapFragment = ParkMapFragment.newInstance(regionId);
        mMemberMapFragment.setParkListener(this);
        this.mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.InfoPOI, mMemberMapFragment).addToBackStack(null).commit();
        if (getVisibility() != VISIBLE)
            setVisibility(VISIBLE);
        mContainerListener.viewContainerChanged();
    }


    /**
     * Starts the POI flow at the type list; a chosen type arrives in onPOITypeSelected, which
     * leads to showPOIList.
     */
    public void showPOIType() {
        viewType = ViewType.POI;
        btnBack.setVisibility(GONE);
        mActivity.getSupportFragmentManager().popBackStack(null, POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = this.mActivity.getSupportFragmentManager().beginTransaction();
        mTypePoiFragment = new TypePoiMapFragment();
        mTypePoiFragment.setmPOIListener(this);
        transaction.replace(R.id.InfoPOI, mTypePoiFragment).addToBackStack(null).commit();
        if (getVisibility() != VISIBLE)
            setVisibility(VISIBLE);
        mContainerListener.viewContainerChanged();
    }

    /**
     * The listener is told before the stack is cleared and the view hidden.
     */
    public void close() {
        viewType = ViewType.EMPTY;
        mContainerListener.closePoiContainer();
        mActivity.getSupportFragmentManager().popBackStack(null, POP_BACK_STACK_INCLUSIVE);
        setVisibility(GONE);
    }

    /**
     * Pops one screen, then hides the back button at an entry count of 2 and the panel at 0.
     * popBackStack only queues the pop, so these counts are read before it takes effect.
     */
    public void backToPrevious() {
        mActivity.getSupportFragmentManager().popBackStack();
        if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 2) {
            btnBack.setVisibility(GONE);
        } else if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            setVisibility(GONE);
        }
    }

    public FragmentActivity getmActivity() {
        return mActivity;
    }

    /**
     * Binds btnBack and btnQuit, which the show methods use, and wires them to backToPrevious and
     * close. The buttons are looked up among this view's children, so the layout must already be
     * inflated.
     */
    public void setmActivity(FragmentActivity mActivity) {
        this.mActivity = mActivity;
        btnQuit = this.findViewById(R.id.quit);
        btnBack = this.findViewById(R.id.back);
        btnBack.setOnClickListener((v) -> backToPrevious());
        btnQuit.setOnClickListener((v) -> close());

    }

    /**
     * Pushes a list for poiType without clearing the stack. For "MCN" a brand picker comes first,
     * whose choice returns through onBrandSelected to showMCNList; other types go straight to a
     * POI list. Neither branch sets viewType or visibility; callers do that.
     */
    public void showPOIList(String poiType) {
        if ("MCN".equals(poiType)) {
            mBrandMapFragment = new BrandMapFragment();
            mBrandMapFragment.setListener(this);
            mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.InfoPOI, mBrandMapFragment).addToBackStack(null).commit();
        } else {
            mPoiMapFragment = new PoiMapFragment();
            mPoiMapFragment.setType(poiType);
            mPoiMapFragment.setPoiItemListener(this);
            mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.InfoPOI, mPoiMapFragment).addToBackStack(null).commit();
        }
    }

    /**
     * Shows the "MCN" POI list narrowed to brandId, stacked above the brand picker.
     */
    public void showMCNList(int brandId) {
        mPoiMapFragment = new PoiMapFragment();
        mPoiMapFragment.setType("MCN");
        mPoiMapFragment.setBrand(brandId);
        mPoiMapFragment.setPoiItemListener(this);
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.InfoPOI, mPoiMapFragment).addToBackStack(null).commit();
    }

    /**
     * Rebuilds the POI path for a placemark: the stack is cleared, then type list, list and detail
     * are pushed in order, so back walks from the detail to the list and then to the types. For
     * "MCN" the brand picker takes the list's place.
     */
    public void showPOIPlacemark(int poiId, String type) {
        mActivity.getSupportFragmentManager().popBackStack(null, POP_BACK_STACK_INCLUSIVE);
        showPOIType();
        showPOIList(type);
        showPOIDetail(poiId, type);
    }

    /**
     * Pushes one POI's detail; unlike the list-level screens it does not call
     * viewContainerChanged.
     */
    public void showPOIDetail(int poiId, String poiType) {
        btnBack.setVisibility(VISIBLE);
        viewType = ViewType.POI;
        mPoiDetailFragment = new POIMapDetailFragment();
        mPoiDetailFragment.setType(poiType);
        mPoiDetailFragment.setPOIId(poiId);
        // The activity becomes the place listener only if it implements OnSearchPlaceListener;
        // otherwise none is set.
        if (mActivity instanceof OnSearchPlaceListener)
            mPoiDetailFragment.setSearchPlaceListener((OnSearchPlaceListener) mActivity);
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.InfoPOI, mPoiDetailFragment).addToBackStack(null).commit();
        if (getVisibility() != VISIBLE)
            setVisibility(VISIBLE);
    }

    /**
     * Rebuilds the members path for a placemark as region list then park detail, with no park list
     * between, so back from the detail lands on regions.
     */
    public void showMemberPlacemark(int memberId) {
        mActivity.getSupportFragmentManager().popBackStack(null, POP_BACK_STACK_INCLUSIVE);
        showRegions();
        showParkDetail(memberId);
    }

    /**
     * Pushes one park's detail above the current screen; like showPOIDetail it does not notify the
     * container listener.
     */
    public void showParkDetail(int parkId) {
        btnBack.setVisibility(VISIBLE);
        viewType = ViewType.MEMBERS;
        mParkDetailFragment = new ParkMapDetailFragment();
        mParkDetailFragment.setParkID(parkId);
        if (mActivity instanceof OnSearchPlaceListener)
            mParkDetailFragment.setSearchPlaceListener((OnSearchPlaceListener) mActivity);
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.InfoPOI, mParkDetailFragment).addToBackStack(null).commit();
        if (getVisibility() != View.VISIBLE)
            setVisibility(View.VISIBLE);
    }

    @Override
    public void onRegionSelected(int regionId) {
        showParks(regionId);
    }

    @Override
    public void onParkSelected(int parkId) {
        showParkDetail(parkId);
    }

    @Override
    public void onPOISelected(int poiId, String type) {
        showPOIDetail(poiId, type);
    }

    /**
     * The back button is shown because the list is pushed above the type list.
     */
    @Override
    public void onPOITypeSelected(String poiType) {
        btnBack.setVisibility(VISIBLE);
        showPOIList(poiType);
    }

    @Override
    public void onBrandSelected(int brandId) {
        // The brand-filtered list sits above the brand picker, so back stays available.
        btnBack.setVisibility(VISIBLE);
        showMCNList(brandId);
    }
}
