/*
 * Shows one type of point of interest in a master/detail screen, with a list fragment and a detail
 * fragment inside a sliding pane. The type comes from the intent extras and picks the title, the
 * menu and whether the list loads on resume. Clicking or selecting a list row starts a PoiLoader,
 * and its result fills the detail fragment through onPoiLoaded. Sorting by distance goes through
 * getLocation and onLocationObtained, which reorders the list around the user's position. For MCN,
 * BrandLoader fills a brand spinner in the action bar, and picking a brand reloads the list.
 */
package com.allara.imotohrhd.poi;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.NavUtils;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.location.LocationUtils;
import com.allara.imotohrhd.map.adapter.BrandSpinnerAdapter;
import com.allara.imotohrhd.members.listeners.OnListMemberItemListener;
import com.allara.imotohrhd.members.loader.BrandLoader;
import com.allara.imotohrhd.members.model.BrandDataItem;
import com.allara.imotohrhd.poi.fragments.DetailInfoPoiFragment;
import com.allara.imotohrhd.poi.fragments.PoiListFragment;
import com.allara.imotohrhd.poi.model.POIDataItem;
import com.allara.maputils.location.LocationActivity;
import com.allara.maputils.location.LocationBehavior;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class PoiActivity extends LocationActivity implements
		OnListMemberItemListener, OnPoiLoadListener, SlidingPaneLayout.PanelSlideListener,BrandLoader.OnBrandLoadListener,LocationBehavior.LocationFetcher {
	
	private PoiListFragment lstFragment;
	private DetailInfoPoiFragment detailFragment;
	private String type;
	private ActionBar actionBar;
	private SlidingPaneLayout slidingPane;
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mEditor;
	private Spinner spinnerBrands;
	/**
	 * Brand shown by the MCN spinner. It is taken from the BRAND_ID extra, or 0 when that extra is
	 * absent. It is replaced by the saved value on recreation and updated whenever a spinner row
	 * is picked.
	 */
	private int currentBrandID;
	private String currentBrandName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_poi_master_detail);

		// The list starts sorted by name unless a saved state says otherwise.
		boolean alphaSorted=true;

		if(getIntent().getExtras()!=null && getIntent().getExtras().keySet().size()>0){
			Bundle extras = getIntent().getExtras();			
			type = extras.getString("TYPE");
			currentBrandID=extras.getInt("BRAND_ID");					
			currentBrandName=extras.getString("BRAND_NAME");					
		}
		
		// This runs after the extras are read, so a recreated activity keeps the brand picked last
		// rather than the one it was launched with.
		if(savedInstanceState!=null){
			alphaSorted=savedInstanceState.getBoolean("ALPHASORTED", true);
			currentBrandID=savedInstanceState.getInt("CURRENT_BRAND_ID");
		}
		
		actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_TITLE);

		// type must have been supplied as the TYPE extra, because a switch on a null string throws
		// NullPointerException. Unknown codes keep the default title.
		switch (type) {
		case "MAT":
			setTitle(R.string.MAT);
			break;
		case "MCO":
			setTitle(R.string.MCO);
			break;
		case "MDE":
			setTitle(R.string.MDE);
			break;
		case "MCN":
			setTitle(R.string.MCN);
			break;
		case "MRE":
			setTitle(R.string.MRE);
			break;
		case "MHE":
			setTitle(R.string.MHE);
			break;
		}

		slidingPane = findViewById(R.id.sliding_pane);
		slidingPane.setPanelSlideListener(this);
		slidingPane.openPane();
	      //retrieve shared preferences
        mPrefs = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", MODE_PRIVATE);
        mEditor = mPrefs.edit();
		
		lstFragment = (PoiListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.poiFragment);
		lstFragment.setType(type);
		lstFragment.setAlpha(alphaSorted);
		//Don't load in onResume for MCNs
		lstFragment.setLoadOnResume(!type.equals("MCN"));
		lstFragment.setmMemberItemListener(this);

		detailFragment = (DetailInfoPoiFragment) getSupportFragmentManager()
				.findFragmentById(R.id.detailPoiFragment);

		// Requests a fix at once; onLocationObtained only uses it if the list is sorted by
		// distance.
		getLocation(this);
	}

	/**
	 * The loader's id constructor leaves its brand at 0, so it takes the by-id path. For types
	 * other than MCN it returns an empty list, and the detail pane stays as it was.
	 */
	public void loadPOI(int id) {
		PoiLoader poiLoader = new PoiLoader(this, lstFragment.getType(), id,this);
		// The serial executor runs the loads one after another, so the last item selected fills
		// the detail pane last.
		poiLoader.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// While the detail covers the list, Up first brings the list back; only with the list
			// showing does it leave the activity.
			if (!slidingPane.isOpen())
				slidingPane.openPane();
			else {
				NavUtils.navigateUpFromSameTask(this);
			}
			return true;
		case R.id.action_refresh:
			// A refresh needs GPS on and airplane mode off; otherwise a dialog offers the matching
			// settings screen.
			if (LocationUtils.checkIfGPSEnabled(this)) {
				if (!LocationUtils.isAirplaneModeOn(this)) {
					getLocation(this);
				} else {
					showAirPlaneModeAlert();
				}
			} else {
				showGPSAlert();
			}
			return true;
		case R.id.action_order:
			if (lstFragment.isAlphaSorted()) {
				if (LocationUtils.checkIfGPSEnabled(this)) {
					if (!LocationUtils.isAirplaneModeOn(this)) {
						// The flag is cleared before getLocation so that onLocationObtained sees
						// distance order and reorders the list. The mode only changes once both
						// checks pass.
						lstFragment.setAlpha(false);
						getLocation(this);
						item.setIcon(R.drawable.selector_button_alphabetic);
					} else {
						showAirPlaneModeAlert();
					}
				} else {
					showGPSAlert();
				}
			} else {
				// Going back to name order needs no position, so it happens at once.
				lstFragment.reorderByName();
				lstFragment.setAlpha(true);
				lstFragment.positionListViewToSelected();
				item.setIcon(R.drawable.selector_button_distance);
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the sort order and brand are kept; the type is read from the intent again on
		// recreation.
		outState.putBoolean("ALPHASORTED", lstFragment.isAlphaSorted());
		outState.putInt("CURRENT_BRAND_ID", currentBrandID);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// Back closes the detail first by reopening the list pane.
		if (!slidingPane.isOpen())
			slidingPane.openPane();
		else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		MenuInflater inflater = getMenuInflater();
		MenuItem item =null;
		// Only MCN gets the brand menu, whose action view is the spinner that onBrandLoaded fills
		// later.
		if(type.equals("MCN")){
		inflater.inflate(R.menu.menu_brand, menu);
		item = menu.findItem(R.id.action_region);
		spinnerBrands = (Spinner) item.getActionView();
		}
		else{
		inflater.inflate(R.menu.menu_order, menu);
		}
		// Both menu resources are searched for these two items without a null check, so each must
		// define action_order and action_refresh.
		MenuItem orderItem= menu.findItem(R.id.action_order);
		MenuItem refreshItem= menu.findItem(R.id.action_refresh);
		// This runs again on every invalidateOptionsMenu from the panel callbacks, so the items,
		// the title and, for MCN, a fresh brand load follow the pane state.
		if (slidingPane.isOpen()) {
			orderItem.setVisible(true);
			refreshItem.setVisible(true);
			if(item!=null){
				item.setVisible(true);
				loadBrands();
			}
			
			switch (type) {
			case "MAT":
				setTitle(R.string.MAT);
				break;
			case "MCO":
				setTitle(R.string.MCO);
				break;
			case "MDE":
				setTitle(R.string.MDE);
				break;
			case "MCN":
				setTitle(R.string.MCN);
				break;
			case "MRE":
				setTitle(R.string.MRE);
				break;
			case "MHE":
				setTitle(R.string.MHE);
				break;
			}
			// The icon shows the order the button switches to, while the title names the current
			// one.
			if (lstFragment.isAlphaSorted()) {
				orderItem.setIcon(R.drawable.selector_button_distance);
				orderItem.setTitle(R.string.ic_sort_alphanum);
			} else {
				orderItem.setIcon(R.drawable.selector_button_alphabetic);
				orderItem.setTitle(R.string.ic_sort_distance);
			}

			refreshItem.setActionView(null);
			
		} else {
			orderItem.setVisible(false);
			refreshItem.setVisible(false);			

			if(item!=null){				
				item.setVisible(false);
			}
			
			// With the detail showing, the list actions are hidden and the title reads detail.
			actionBar.setTitle(R.string.detail);
		}
		return true;
	}
	
	/**
	 * Runs on the thread pool rather than the default serial executor, so a brand load is not
	 * queued behind pending PoiLoader tasks.
	 */
	public void loadBrands(){
		BrandLoader loader=new BrandLoader(this, this);
		loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// ----------------------------------- LOCATION
	// -----------------------------------------------//

	protected void showGPSAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.error_gps_activated)
				.setCancelable(false)
				.setPositiveButton(R.string.open_settings,
						(dialog, which) -> {
                            startActivity(new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        })
				.setNegativeButton(R.string.cancel, null).show();
	}

	protected void showAirPlaneModeAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.error_airplane_activated)
				.setCancelable(false)
				.setPositiveButton(R.string.open_settings, (dialog, which) -> startActivity(new Intent(
                        Settings.ACTION_AIRPLANE_MODE_SETTINGS))).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void onLocationObtained(Location location) {
		// A null location only shows a toast, and the list keeps its order.
		if (location != null) {
			// Name order ignores position, so a fix that arrives then changes nothing.
			if (!lstFragment.isAlphaSorted()) {
				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				lstFragment.setUserPosition(latLng);
				lstFragment.reorderByDistance();
				lstFragment.positionListViewToSelected();
			}
		} else {
			Toast.makeText(PoiActivity.this, R.string.error_position_search,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPanelClosed(View panel) {
		// Rebuilds the menu so onCreateOptionsMenu switches between the list and detail items.
		invalidateOptionsMenu();
	}

	@Override
	public void onPanelOpened(View panel) {
		invalidateOptionsMenu();
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
	}

	@Override
	public void onItemClicked(long id) {
		// A click also closes the pane so the detail becomes visible; a plain selection in
		// onItemSelected only refreshes the detail.
		loadPOI((int) id);
		slidingPane.closePane();
	}	

	@Override
	public void onItemSelected(long id) {		
		loadPOI((int) id);
	}

	@Override
	public void onPoiLoaded(ArrayList<POIDataItem> result) {
		// Only the first record is shown; an empty result leaves the detail unchanged.
		if (!result.isEmpty()) {
			POIDataItem item = result.get(0);
			detailFragment.setPoiInfo(item, type);
		}
	}

	@Override
	public void onBrandLoaded(ArrayList<BrandDataItem> result) {
		// spinnerBrands is only assigned for the MCN menu, and loadBrands is only called from
		// there, so it is set by the time brands arrive.
		spinnerBrands.setSelected(false);
		BrandSpinnerAdapter adapter = new BrandSpinnerAdapter(
				this, result);
		spinnerBrands.setAdapter(adapter);
		
		spinnerBrands
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {				
				// The row id is used as the brand id to reload the list, and it is stored so
				// onSaveInstanceState keeps it.
				if(lstFragment!=null){
					lstFragment.loadMembers(type, (int)id);
				}					
				currentBrandID=(int)id;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// -1 stands for no brand chosen.
				lstFragment.loadMembers(type, -1);
			}
		});
		
		// The row is found by the brand's id, since ids are not positions.
		for (int i = 0; i < result.size(); i++)
			if (result.get(i).getId() == currentBrandID)
				spinnerBrands.setSelection(i);

	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Beyond the superclass handling, only a single denied location result shows the toast.
		switch (requestCode) {
		case LocationBehavior.REQUEST_LOCATION:
			if (grantResults.length == 1
					&& grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, R.string.error_position_search,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
