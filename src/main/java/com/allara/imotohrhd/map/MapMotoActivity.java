/*
 * Hosts the map screen and wires its parts together: the map fragment, the PoI container, the
 * address search and a sliding preference panel. The activity registers itself as listener on each
 * part, so marker taps, search results and place selections pass through it to the map fragment or
 * the PoI container. A preference change refreshes the map once the map exists. Selecting the
 * search view or changing the PoI container hides the preference panel. The user's position, as
 * delivered by the map fragment, is cached and exposed through getmUserPosition.
 */
package com.allara.imotohrhd.map;

import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.core.BaseActivity;
import com.allara.imotohrhd.map.listener.OnSearchPlaceListener;
import com.allara.imotohrhd.map.listener.PoiContainerListener;
import com.allara.imotohrhd.map.listener.SearchViewListener;
import com.allara.imotohrhd.placemark.OnMarkerListener;
import com.allara.imotohrhd.placemark.model.POI;
import com.allara.imotohrhd.preference.SlidingPreferenceFragment;
import com.allara.imotohrhd.search.OnSearch;
import com.allara.imotohrhd.search.SearchLocation;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * The map: markers, trails, the PoI panel, the address search and the map preferences.
 * LATITUDE and LONGITUDE extras centre the map on a place.
 */
public class MapMotoActivity extends BaseActivity implements OnSearchPlaceListener, PoiContainerListener,
        SearchViewListener, OnSearch, OnMarkerListener {

    private MapFragment mapFragment;
    private PoiContainerView poiContainer;
    private View prefPanel;
    private final SlidingPreferenceFragment prefFragment = new SlidingPreferenceFragment();
    private Location mUserPosition;
    // Held here because SharedPreferences keeps its listeners weakly. Changes made before the map
    // is ready are read when it first updates.
    private final SharedPreferences.OnSharedPreferenceChangeListener prefListener = (prefs, key) -> {
        if (mapFragment.getMap() != null) {
            mapFragment.updateMap();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        // Looked up right after setContentView, so the fragment comes from the inflated layout;
        // every later step in onCreate dereferences it.
        mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // LONGITUDE is read only when LATITUDE is present, and falls back to 0 if it is missing.
        if (getIntent().hasExtra("LATITUDE")) {
            mapFragment.setInitialCoord(new LatLng(getIntent().getDoubleExtra("LATITUDE", 0), getIntent().getDoubleExtra("LONGITUDE", 0)));
        }
        mapFragment.setmPoiListener(this);
        // Until this callback runs, mUserPosition stays null, so getmUserPosition can return null.
        mapFragment.getLocation(location -> mUserPosition = location);

        poiContainer = findViewById(R.id.poiContainer);
        poiContainer.setmActivity(this);
        poiContainer.setmContainerListener(this);
        poiContainer.setmPlaceListener(this);

        SearchLocation search = findViewById(R.id.search);
        search.setOnSearch(this);
        search.setOnSearchViewListener(this);

        prefPanel = findViewById(R.id.prefPanel);
        // The preference fragment goes through the framework fragment manager while the map uses
        // the support one, so each must be found through its own manager.
        getFragmentManager().beginTransaction().replace(R.id.prefPanel, prefFragment).commit();
        // Registered here and removed in onDestroy with the same instance, which is why the
        // listener is held in a final field.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(prefListener);

        findViewById(R.id.btnPoiTypes).setOnClickListener(v -> poiContainer.showPOIType());
        findViewById(R.id.btnRegions).setOnClickListener(v -> poiContainer.showRegions());
        // Toggles between VISIBLE and GONE; any other state, such as INVISIBLE, becomes VISIBLE.
        findViewById(R.id.btnPreferences).setOnClickListener(v -> prefPanel.setVisibility(prefPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.btnGps).setOnClickListener(v -> mapFragment.toggleGpsState());
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no preference change reaches mapFragment while
        // the activity is torn down.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(prefListener);
        super.onDestroy();
    }

    public Location getmUserPosition() {
        return mUserPosition;
    }

    /**
     * Always the same fragment placed in prefPanel in onCreate, since the field is final and
     * created with the activity.
     */
    public SlidingPreferenceFragment getPrefFragment() {
        return prefFragment;
    }

    @Override
    public void OnPlaceSelected(LatLng latLng) {
        mapFragment.animateToLatLng(latLng, 13);
    }

    @Override
    public void onSearch(List<Address> addresses) {
        poiContainer.showSearchResult(addresses);
    }

    @Override
    public void onSearchViewSelected() {
        prefPanel.setVisibility(View.GONE);
    }

    @Override
    public void onPoiMarkerSelected(POI poi) {
        // Markers of type "MPA" open a member placemark by ID alone; every other type opens a PoI
        // placemark, which also needs the type. Comparing from the literal keeps a null type on
        // the PoI branch instead of throwing.
        if ("MPA".equals(poi.getType())) {
            poiContainer.showMemberPlacemark(poi.getID());
        } else {
            poiContainer.showPOIPlacemark(poi.getID(), poi.getType());
        }
    }

    @Override
    public void closePoiContainer() {
    }

    @Override
    public void viewContainerChanged() {
        prefPanel.setVisibility(View.GONE);
    }
}
