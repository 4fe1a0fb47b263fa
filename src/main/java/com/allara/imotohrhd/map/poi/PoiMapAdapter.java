/*
 * Builds the rows of a POI list in one of two layouts. When isAlphaNumeric is true, each row shows
 * only the name; otherwise it shows the name and a distance. Each layout keeps its own view holder
 * in the row's tag. A recycled row therefore carries the holder type of the mode it was built in,
 * so that mode must match the current flag when the row is reused. A row of type MAT shows its
 * description in place of its title.
 */
package com.allara.imotohrhd.map.poi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.poi.model.POIDataItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Cette classe correspond à l'affichage des différents POI
 */
public class PoiMapAdapter extends ArrayAdapter<POIDataItem> {
    Context mContext;
    /**
     * Holds the row most recently built or reused by getView; it is reassigned on every call
     * before being returned.
     */
    View cell;

    private int selectedItemId = 0;

    boolean isAlphaNumeric = true;

    String type; //Type du POI à afficher

    public PoiMapAdapter(@NonNull Context context, int resource) {
        super(context, resource);
        this.mContext = context;
    }

    public boolean isAlphaNumeric() {
        return isAlphaNumeric;
    }

    public void setAlphaNumeric(boolean alphaNumeric) {
        isAlphaNumeric = alphaNumeric;
    }

    public int getSelectedItemId() {
        return selectedItemId;
    }

    public void setSelectedItemId(int selectedItemId) {
        this.selectedItemId = selectedItemId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (isAlphaNumeric()) {
            PoiHolder holder;
            // A new row is inflated only when no recycled view is supplied; otherwise its holder
            // is read back from the tag.
            if (convertView == null) {
                cell = LayoutInflater.from(getContext()).inflate(R.layout.poi_cell, parent, false);
                holder = new PoiHolder();
                holder.lblPoi = cell.findViewById(R.id.lblPOI);
                cell.setTag(holder);
            } else {
                cell = convertView;
                holder = (PoiHolder) convertView.getTag();
            }

            POIDataItem poi = getItem(position);
            // MAT rows show the description, as the detail title does.
            if(poi.getType().equals("MAT")) {
                holder.lblPoi.setText(poi.getDescription());
            } else {
                holder.lblPoi.setText(poi.getTitre());
            }

        } else  {
            PoiDistanceHolder holder;
            if (convertView == null) {
                // The distance layout adds a second label beside the name.
                cell = LayoutInflater.from(getContext()).inflate(R.layout.poi_distance_cell, parent, false);
                holder = new PoiDistanceHolder();
                holder.lblPoi = cell.findViewById(R.id.lblPOI);
                holder.lblDistance = cell.findViewById(R.id.lbldistance);
                cell.setTag(holder);
            } else {
                cell = convertView;
                holder = (PoiDistanceHolder) convertView.getTag();
            }

            POIDataItem poi = getItem(position);
            if(poi.getType().equals("MAT")) {
                holder.lblPoi.setText(poi.getDescription());
            } else {
                holder.lblPoi.setText(poi.getTitre());
            }

            // A distance of zero or less hides the label, so the label appears only for positive
            // distances.
            if(poi.getDistance() > 0) {
                holder.lblDistance.setVisibility(View.VISIBLE);
                holder.lblDistance.setText(formatDistance(poi.getDistance()));
            } else {
                holder.lblDistance.setVisibility(View.GONE);
            }

        }

        return cell;
    }

    static class PoiHolder {
        TextView lblPoi;
    }

    static class PoiDistanceHolder {
        TextView lblPoi;
        TextView lblDistance;
    }

    /**
     * Formats in the device locale with at most two decimals and no forced ones: 3.456f gives
     * "3.46 km" in English and "3,46 km" in French, and 12f gives "12 km".
     */
    private String formatDistance(float distance) {
        NumberFormat formatter = DecimalFormat.getInstance();
        formatter.setMaximumFractionDigits(2);
        return formatter.format(distance) + " km";
    }
}
