/*
 * Callback that receives the admin regions once AdminRegionLoader finishes loading, called from
 * its onPostExecute on the UI thread.
 */
package com.allara.imotohrhd.members.listeners;

import com.allara.imotohrhd.members.model.AdminRegion;

import java.util.ArrayList;

public interface OnAdminRegionLoadListener {
	public void onAdminRegionsLoaded(ArrayList<AdminRegion> adminRegions);
}
