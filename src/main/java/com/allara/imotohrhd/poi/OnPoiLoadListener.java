/*
 * Callback through which a finished POI load delivers its list of records.
 */
package com.allara.imotohrhd.poi;

import com.allara.imotohrhd.poi.model.POIDataItem;

import java.util.ArrayList;

public interface OnPoiLoadListener {
	public void onPoiLoaded(ArrayList<POIDataItem> result);
}
