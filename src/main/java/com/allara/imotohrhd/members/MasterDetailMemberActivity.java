/*
 * Hosts a sliding two-pane screen with a member list fragment and a detail fragment, for one
 * member type passed in the TYPE extra. Picking a list item loads that member in the background
 * and shows it in the detail pane, and a click also slides over to the detail. The action bar
 * offers a region spinner that reloads the list. For "MPA" only, it also offers a toggle between
 * name order and distance order, where distance order waits for a location fix delivered to
 * onLocationObtained. Sort order and region survive recreation through the saved instance state.
 */
package com.allara.imotohrhd.members;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.allara.imotohrhd.members.adapter.AdminRegionAdapter;
import com.allara.imotohrhd.members.fragments.DetailInfoFragment;
import com.allara.imotohrhd.members.fragments.MemberListFragment;
import com.allara.imotohrhd.members.listeners.OnAdminRegionLoadListener;
import com.allara.imotohrhd.members.listeners.OnListMemberItemListener;
import com.allara.imotohrhd.members.listeners.OnMemberLoadListener;
import com.allara.imotohrhd.members.loader.AdminRegionLoader;
import com.allara.imotohrhd.members.loader.MemberLoader;
import com.allara.imotohrhd.members.model.AdminRegion;
import com.allara.imotohrhd.members.model.MemberDataItem;
import com.allara.maputils.location.LocationActivity;
import com.allara.maputils.location.LocationBehavior;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class MasterDetailMemberActivity extends LocationActivity implements OnListMemberItemListener, OnMemberLoadListener, 
	SlidingPaneLayout.PanelSlideListener, OnAdminRegionLoadListener, LocationBehavior.LocationFetcher{
	
	
	ActionBar actionBar;
	
	Spinner spinnerRegions;
	
	String type;
	
	DetailInfoFragment detailFragment;	
	SlidingPaneLayout slidingPane;
	MemberListFragment lstFragment;
	
	SharedPreferences mPrefs;	 
	SharedPreferences.Editor mEditor;
	
	/**
	 * Holds the chosen region id, REGION_ALL by default. It is saved in onSaveInstanceState,
	 * restored in onCreate, and used to reselect the spinner row once regions load.
	 */
	int region = REGION_ALL;
	
	public static final int REGION_UNSPECIFIED = -1;
	public static final int REGION_ALL = -2;
	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  
		setContentView(R.layout.activity_members_master_detail);
		
		// type stays null when there is no TYPE extra, and the switch below and the equals calls
		// would then throw a NullPointerException, so the extra is required.
		if(getIntent().getExtras() != null){		  	
		  	if(getIntent().getExtras().keySet().size() > 0 ){		  		
		  		this.type = getIntent().getExtras().getString("TYPE");		  		
		  	}
		}
		 
		boolean initialSorting = true;
		
		if(savedInstanceState != null){
			// Restores the keys written by onSaveInstanceState; a fresh start uses name order and
			// all regions.
			initialSorting = savedInstanceState.getBoolean("ALPHASORTED", true);
			region = savedInstanceState.getInt("REGION", REGION_ALL);
		}
		     
	     actionBar = this.getSupportActionBar();
		 
		 actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		 
		 switch (this.type) {				
			case "MAM":
				setTitle(R.string.MAM);				
				break;
				
			case "MCM":
				setTitle(R.string.MCM);
				break;
			
			case "MPA":
				setTitle(R.string.MPA);
				break;
				
			case "MAEM":
				setTitle(R.string.MAEM);
				break;

		}
		 
	   slidingPane = findViewById(R.id.sliding_pane);	   	   
	   slidingPane.setPanelSlideListener(this);
	   // Starts with the list pane open, so the list is shown first when the panes overlap.
	   slidingPane.openPane();
	   	   
	   mPrefs = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", Context.MODE_PRIVATE);
	   
	   mEditor = mPrefs.edit();
	   
	   //Instantiate fragments
	   lstFragment = (MemberListFragment) getSupportFragmentManager().findFragmentById(R.id.parkFragment);
	   //-----------------------------------------------------------------------------------------------
	   lstFragment.setType(type);	   
	   lstFragment.setAlpha(initialSorting);
	   lstFragment.setLoadOnResume(this.type.equals("MAM") || this.type.equals("MAEM"));	   
	   // The activity receives list clicks and selections through onItemClicked and
	   // onItemSelected.
	   lstFragment.setmMemberItemListener(this);	  
	   //-----------------------------------------------------------------------------------------------
	   detailFragment = (DetailInfoFragment) getSupportFragmentManager().findFragmentById(R.id.detailFragment);
	   // The location request that follows lets a list that starts in distance order be sorted
	   // once a fix arrives.
	   detailFragment.setType(type);
	   //-----------------------------------------------------------------------------------------------
	 		
	   getLocation(this);
	   
	}
	
	
	/**
	 * An id of -1 clears the detail pane without loading anything. Any other id is loaded by a
	 * MemberLoader on the shared thread pool, so it can run alongside other tasks. This activity
	 * is passed as listener, and the result arrives in OnMemberLoaded.
	 */
	public void loadMember(int memberId){		
		MemberLoader memberLoader;
		
		if(memberId == -1){
			detailFragment.setParkInfo(null,this.type);
			return;
		}
		memberLoader = new MemberLoader(this, memberId, this,type);	 
		memberLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {            
	        case android.R.id.home:	        	
	        	
	            // Up mirrors Back: when the detail pane covers the list, it slides the list back
	            // instead of leaving.
	            if (!slidingPane.isOpen()) {  
	            	slidingPane.openPane();	      	            	
	            } else {	              
	                NavUtils.navigateUpFromSameTask(this);	                
	            }	            
	            return true;
	        case R.id.action_order:                   
	            // The toggle switches to distance order only when GPS is on and airplane mode is
	            // off; otherwise it shows an alert and keeps name order. The list is not reordered
	            // here: the flag is cleared, and the reorder happens in onLocationObtained once
	            // the fix arrives. The icon shows the mode a tap would switch to.
	            if (lstFragment.isAlphaSorted()){	            		            	
	                    if(LocationUtils.checkIfGPSEnabled(this)){                        
	                        if(!LocationUtils.isAirplaneModeOn(this)){	                            
	                        	lstFragment.setAlpha(false);	                        	
	                            getLocation(this);									
								menuItem.setIcon(R.drawable.selector_button_alphabetic);	                            
	                        }                        	
	                        else{	                        
	                            showAirPlaneModeAlert();	                        	                        	
	                        }						
	                    }
	                else{                        
	                    showGPSAlert();                    	                	
	                }
	            }
	            else{
	                // Returning to name order needs no location, so the list is reordered at once
	                // and then repositioned to the selected item.
	                lstFragment.reorderByName();
	                lstFragment.setAlpha(true);	   
	                lstFragment.positionListViewToSelected();	              
					menuItem.setIcon(R.drawable.selector_button_distance);	              
	            }	                            
	            return true;	            
	        case R.id.action_refresh:	            	
	            // Requests a fresh fix; the list is reordered only if distance order is active.
	            getLocation(this);	              	           
	            return true;
	        default:
	            // If we got here, the user's action was not recognized.
	            // Invoke the superclass to handle it.
	            return super.onOptionsItemSelected(menuItem);
        }
    }   

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		// Both values are read back in onCreate under the same keys.
		outState.putBoolean("ALPHASORTED", lstFragment.isAlphaSorted());
		outState.putInt("REGION", region);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
    public void onBackPressed() { 
        // Back first slides the list pane open when the detail covers it, and leaves the activity
        // only when the list is already showing.
        if (!slidingPane.isOpen()) {           
        	slidingPane.openPane();
        } else {            
            super.onBackPressed();
        }
    }
	
	
			
	/**
	 * The menu is rebuilt each time a pane opens or closes, since both callbacks invalidate it.
	 * With the list showing, the title follows the type, and the order and refresh actions appear
	 * only for "MPA". With the detail showing, every action is hidden and the title becomes the
	 * detail string.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_members, menu);
        
        
        
        MenuItem itemOrder = menu.findItem(R.id.action_order);          
        MenuItem itemRefresh = menu.findItem(R.id.action_refresh);          
        MenuItem itemRegion = menu.findItem(R.id.action_region);
                
        
        // The region spinner is the action view of the region item; it is filled later, when the
        // regions load.
        spinnerRegions = (Spinner) itemRegion.getActionView();
        
        if(slidingPane.isOpen()) {
			
			switch (this.type) {
			
				case "MAM":					
					actionBar.setTitle(R.string.MAM);					
					itemOrder.setVisible(false);
					itemRefresh.setVisible(false);					
					break;
					
				case "MCM":					
					actionBar.setTitle(R.string.MCM);					
					itemOrder.setVisible(false);
					itemRefresh.setVisible(false);
					break;
				
				case "MPA":					
					actionBar.setTitle(R.string.MPA);
					itemOrder.setVisible(true);
					itemRefresh.setVisible(true);
					
					// The order item offers the other mode: distance while the list is sorted by
					// name, and name while it is sorted by distance.
					if(lstFragment.isAlphaSorted()){						
						itemOrder.setIcon(R.drawable.selector_button_distance);
						itemOrder.setTitle(R.string.ic_sort_distance);
						
					}else{
						itemOrder.setIcon(R.drawable.selector_button_alphabetic);
						itemOrder.setTitle(R.string.ic_sort_alphanum);		
						itemRefresh.setActionView(null);
					}
					
					break;
					
				case "MAEM":					
					actionBar.setTitle(R.string.MAEM);					
					itemOrder.setVisible(false);
					itemRefresh.setVisible(false);					
					break;
			}

            itemRegion.setVisible(true);
                        
            // Regions are reloaded each time the menu is built with the list showing;
            // onAdminRegionsLoaded then fills the spinner.
            new AdminRegionLoader(this, this).execute();
                

			
		}else{
			
			itemOrder.setVisible(false);
			itemRefresh.setVisible(false);
            itemRegion.setVisible(false);
            actionBar.setTitle(R.string.detail);					
		}    
        
        return true;
    }


	@Override
	public void onAdminRegionsLoaded(ArrayList<AdminRegion> regions) {
		// Skips filling when the menu has not created the spinner yet. Choosing a row reloads the
		// list for that region id and records it in region; with no selection, the list loads
		// without a region.
		if(spinnerRegions != null){									
			spinnerRegions.setSelected(false);									
			spinnerRegions.setAdapter(
					new AdminRegionAdapter(this, regions, R.layout.action_spinner_cell));
			spinnerRegions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id) {
					
					if(lstFragment != null)					
					lstFragment.loadMembers(type, (int)id);
					region = (int)id;
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					lstFragment.loadMembers(type);
				}
			});
			
			// Setting the selection can fire onItemSelected, which reloads the list for that
			// region. The row is found by the region's id, since ids are not positions.
			for(int i = 0; i < regions.size(); i++)
				if(regions.get(i).getID() == region)
					spinnerRegions.setSelection(i);
		}
	}
	
	
	protected void showGPSAlert(){
		new AlertDialog.Builder(this)
		.setMessage(R.string.error_gps_activated)
		.setCancelable(false)
		.setPositiveButton(R.string.open_settings, (DialogInterface dialog, int which) -> {
            Intent callGPSSettingIntent = new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(callGPSSettingIntent);
        })
		.setNegativeButton(R.string.cancel, null)
		.show();		
	}
	
	protected void showAirPlaneModeAlert(){
		new AlertDialog.Builder(this)
		.setMessage(R.string.error_airplane_activated)
		.setCancelable(false)
		.setPositiveButton(R.string.open_settings, (DialogInterface dialog, int which) -> {
            Intent airplanePlaneModeIntent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);

            startActivity(airplanePlaneModeIntent);
        })
		.setNegativeButton(R.string.cancel, null)
		.show();
	}


	@Override
	public void onLocationObtained(Location location) {
		// A null location shows an error toast and leaves the order unchanged. With a fix, the
		// list is re-sorted only when name order is off, using the new position as the origin.
		if(location != null){			
			LatLng currentPosition = new LatLng(location.getLatitude(),
	                location.getLongitude());		
		
			if(!lstFragment.isAlphaSorted()){
		        lstFragment.setUserPosition(currentPosition);                  
		        lstFragment.reorderByDistance();
		        lstFragment.positionListViewToSelected();
			}
		}else{
			Toast.makeText(this, R.string.error_position_search, Toast.LENGTH_SHORT).show();
		}
	}


	
	@Override
	public void onPanelSlide(View panel, float slideOffset) {					
	}


	@Override
	public void onPanelClosed(View panel) {
		invalidateOptionsMenu();
	}


	@Override
	public void onPanelOpened(View panel) {		
		invalidateOptionsMenu();
	}


	@Override
	public void OnMemberLoaded(ArrayList<MemberDataItem> members) {		
		
		// Only the first loaded member is shown. An empty result clears the detail pane, just as
		// loadMember does for -1.
		if(members.size() > 0){			
			MemberDataItem currentMember = members.get(0);
						
			detailFragment.setParkInfo(currentMember,this.type);			  
		}else{
			detailFragment.setParkInfo(null,this.type);
		}	
		
	}


	@Override
	public void onItemClicked(long memberId) {
		
		loadMember((int)memberId);
		
		// A click also slides to the detail pane, which rebuilds the menu through onPanelClosed.
		slidingPane.closePane();
	}


	/**
	 * A selection loads the member but leaves the panes where they are.
	 */
	@Override
	public void onItemSelected(long memberId) {		
		loadMember((int)memberId);		
	}
	
    @Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		 switch (requestCode){
			case LocationBehavior.REQUEST_LOCATION:	                
				// For the location request, a message shows only when exactly one result came back and
				// it was denied.
				if(grantResults.length == 1   && grantResults[0] != PackageManager.PERMISSION_GRANTED){	                	
					Toast.makeText(this, R.string.error_position_search, Toast.LENGTH_SHORT).show();
				}
				break;
         }		
	}
	

}
