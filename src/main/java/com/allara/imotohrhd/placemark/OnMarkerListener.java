/*
 * Callback that receives the POI whose map marker was selected.
 */
package com.allara.imotohrhd.placemark;

import com.allara.imotohrhd.placemark.model.POI;

public interface OnMarkerListener
{
	void onPoiMarkerSelected(POI poiMarker);
}
