/*
 * Adapter that shows POIDataItem rows in one of two layouts: a name-only cell when the
 * alphanumeric flag is on, or a name-and-distance cell when it is off. getView reuses recycled
 * rows through holder objects stored as view tags. Callers set a selected id, and
 * getpositionForSelectedItem maps it back to a position in the current item order.
 */
package com.allara.imotohrhd.poi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.poi.model.POIDataItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class PoiAdapter extends ArrayAdapter<POIDataItem>
{
    /**
     * Id compared with getId() of each item to find the selected row; 0 until a caller sets it.
     */
    private int selectedItemId = 0;
    /**
     * Row most recently built or reused by getView, which is the view getView returns.
     */
    View cell;
    Context mContext;
    String type;
    /**
     * Chooses the layout in getView: true gives poi_cell, false gives poi_distance_cell with its
     * extra distance label.
     */
    boolean isAlphaNumeric = true;

    public PoiAdapter(Context context, int resource)
    {
        super(context, resource);
        mContext = context;
    }

    public boolean isAlphaNumeric()
    {
        return isAlphaNumeric;
    }

    public void setAlphaNumeric(boolean alphaNumeric)
    {
        isAlphaNumeric = alphaNumeric;
    }

    public int getSelectedItemId()
    {
        return selectedItemId;
    }

    public void setSelectedItemId(int selectedItemId)
    {
        this.selectedItemId = selectedItemId;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (isAlphaNumeric())
        {
            PoiHolder holder = null;
            // A new row looks up its label once and caches it in a holder tag; a recycled row
            // reads that holder back instead of searching its view tree again.
            if (convertView == null)
            {
                LayoutInflater li = LayoutInflater.from(getContext());
                cell = li.inflate(R.layout.poi_cell, parent, false);

                holder = new PoiHolder();
                holder.lblPoi = cell.findViewById(R.id.lblPOI);
                cell.setTag(holder);
            }
            else
            {
                cell = convertView;
                holder = (PoiHolder) convertView.getTag();
            }

            POIDataItem poi = getItem(position);

            // Items of type "MAT" are labelled by their description and every other type by its
            // title; getType() must not be null here.
            if (poi.getType().equals("MAT"))
                holder.lblPoi.setText(poi.getDescription());
            else
                holder.lblPoi.setText(poi.getTitre());
        }
        else
        {
            PoiDistanceHolder holder = null;
            if (convertView == null)
            {
                LayoutInflater li = LayoutInflater.from(getContext());
                cell = li.inflate(R.layout.poi_distance_cell, parent, false);

                holder = new PoiDistanceHolder();
                holder.lblPoi = cell.findViewById(R.id.lblPOI);
                holder.lblDistance = cell.findViewById(R.id.lbldistance);
                cell.setTag(holder);
            }
            else
            {
                cell = convertView;
                holder = (PoiDistanceHolder) convertView.getTag();
            }

            POIDataItem poi = getItem(position);

            if (poi.getType().equals("MAT"))
                holder.lblPoi.setText(poi.getDescription());
            else
                holder.lblPoi.setText(poi.getTitre());

            // Only a positive distance is shown; zero, a negative value or NaN hides the label,
            // because NaN fails every comparison.
            if(poi.getDistance() > 0)
            {
                holder.lblDistance.setVisibility(View.VISIBLE);
                holder.lblDistance.setText(formatDistance(poi.getDistance()));
            }
            else
                holder.lblDistance.setVisibility(View.GONE);

        }
        return cell;
    }

    /**
     * Linear scan in the current sort order, so the result changes after each sort; returns -1
     * when no item has the selected id.
     */
    public int getpositionForSelectedItem()
    {
        for (int i = 0; i < getCount(); i++)
        {
            if (getItem(i).getId() == selectedItemId)
                return i;
        }
        return -1;
    }

    private String formatDistance(float distance)
    {
        // Uses the default locale's number format with at most two decimals, e.g. 3.14159 becomes
        // "3.14 km" where the decimal mark is a dot.
        NumberFormat decimalFormat = DecimalFormat.getInstance();

        decimalFormat.setMaximumFractionDigits(2);
        return decimalFormat.format(distance) + " km";
    }


    static class PoiHolder
    {
        TextView lblPoi;
    }

    static class PoiDistanceHolder
    {
        TextView lblPoi;
        TextView lblDistance;
    }
}
