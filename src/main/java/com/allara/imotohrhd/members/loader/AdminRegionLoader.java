/*
 * Loads admin regions from the database on a background thread and passes them to an
 * OnAdminRegionLoadListener on the UI thread. doInBackground picks between the full list and a
 * per-id lookup depending on whether execute received any ids. onPostExecute forwards the result
 * unchanged. The full list puts a synthetic all-regions entry ahead of the database rows.
 */
package com.allara.imotohrhd.members.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.database.DBAdminRegionHelper;
import com.allara.imotohrhd.members.MasterDetailMemberActivity;
import com.allara.imotohrhd.members.listeners.OnAdminRegionLoadListener;
import com.allara.imotohrhd.members.model.AdminRegion;

import java.util.ArrayList;

@SuppressLint("StaticFieldLeak")
public class AdminRegionLoader extends AsyncTask<Integer, Boolean, ArrayList<AdminRegion>> {

	/**
	 * Used to open the database helper and to read the all-regions label, so it must stay valid
	 * until the task ends.
	 */
	Context ctx;
	/**
	 * Dereferenced without a null check in onPostExecute, so a listener must be supplied.
	 */
	OnAdminRegionLoadListener mAdminRegionLoadListener;

	public AdminRegionLoader(Context ctx, OnAdminRegionLoadListener listener) {
		this.ctx = ctx;
		this.mAdminRegionLoadListener = listener;
	}

	@Override
	protected ArrayList<AdminRegion> doInBackground(Integer... ids) {
		if (isCancelled())
			return null;

		// Calling execute() with no arguments selects the full list; execute(3, 7) instead builds
		// a two-entry list, one entry per id in the order given.
		if (ids.length == 0) {
			return loadAdminRegions();
		} else {
			ArrayList<AdminRegion> mAdminRegions = new ArrayList<>();
			for (int id : ids)
				mAdminRegions.add(loadAdminRegionById(id));
			return mAdminRegions;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<AdminRegion> adminRegions) {
		super.onPostExecute(adminRegions);
		// AsyncTask runs this on the UI thread and skips it after cancel(), so the listener is
		// notified only for a load that was not cancelled.
		mAdminRegionLoadListener.onAdminRegionsLoaded(adminRegions);
	}

	private ArrayList<AdminRegion> loadAdminRegions() {
		DBAdminRegionHelper mDBAdminRegionHelper = new DBAdminRegionHelper(ctx);
		ArrayList<AdminRegion> lstAdminRegion = new ArrayList<AdminRegion>();
		// The first entry uses REGION_ALL as its ID and a localized name, so it always sits at
		// index 0 ahead of the database regions.
		AdminRegion mAR = new AdminRegion();
		mAR.setID(MasterDetailMemberActivity.REGION_ALL);
		mAR.setName(ctx.getString(R.string.adminRegionsAll));
		lstAdminRegion.add(mAR);
		lstAdminRegion.addAll(mDBAdminRegionHelper.getAllAdminRegions());
		// The helper is closed only after getAllAdminRegions has returned and its rows have been
		// copied into the list.
		mDBAdminRegionHelper.close();
		return lstAdminRegion;
	}

	private AdminRegion loadAdminRegionById(int id) {
		return null;
	}
}
