/*
 * Adapts a list of park items for a ListView, drawing each row in one of two layouts: name and
 * image when isAlphaNumeric is true, or name, distance and image otherwise. Rows are recycled
 * through a view holder stored in each cell's tag, and each image is looked up by a drawable name
 * built from the item's image id.
 */
package com.allara.imotohrhd.map.members;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.members.model.MemberDataItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ParkMapAdapter extends ArrayAdapter<MemberDataItem> {

    /**
     * Chooses the row layout in getView; the owning list sets its adapter again after changing
     * this, so recycled rows from the other layout are not handed back.
     */
    boolean isAlphaNumeric=true;
    View cell;
    String type;
    Context mContext;

    public ParkMapAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext=context;
    }

    public boolean isAlphaNumeric() {
        return isAlphaNumeric;
    }

    public void setAlphaNumeric(boolean alphaNumeric) {
        isAlphaNumeric = alphaNumeric;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // The holder cast on a recycled view depends on that view having been built in the same
        // mode.
        if (isAlphaNumeric()) {
            ParkHolder holder;

            if (convertView == null) {

                cell = LayoutInflater.from(getContext()).inflate(R.layout.member_map_cell, parent, false);

                holder = new ParkHolder();
                holder.lblPark = cell.findViewById(R.id.lblParks);
                holder.imgMember = cell.findViewById(R.id.imgMember);
                cell.setTag(holder);

            } else {

                cell = convertView;
                holder = (ParkHolder) cell.getTag();


            }

            holder.lblPark.setText(getItem(position).getName());
            // Image id 7 gives the drawable name "mpa_7"; getIdentifier returns 0 when no such
            // drawable exists, so the default member image is shown.
            String path="mpa_"+ this.getItem(position).getImageId();
            int imgResId = mContext.getResources().getIdentifier(path, "drawable", mContext.getPackageName());
            holder.imgMember.setImageResource(imgResId != 0 ? imgResId : R.drawable.default_member_image);

        } else {

            ParkDistanceHolder holder;
            if (convertView == null) {

                cell = LayoutInflater.from(getContext()).inflate(R.layout.member_distance_map_cell, parent, false);

                holder = new ParkDistanceHolder();
                holder.lblPark = cell.findViewById(R.id.lblParks);
                holder.lblDistance = cell.findViewById(R.id.lbldistance);
                holder.imgMember = cell.findViewById(R.id.imgMember);

                cell.setTag(holder);

            } else {

                cell = convertView;
                holder = (ParkDistanceHolder) cell.getTag();

            }

            holder.lblPark.setText(this.getItem(position).getName());
            // Distance is in kilometres as set by the owning fragment; NaN shows an empty label.
            holder.lblDistance.setText(formatDistance(getItem(position).getDistance()));

            String path="mpa_"+ this.getItem(position).getImageId();
            int imgResId = mContext.getResources().getIdentifier(path, "drawable", mContext.getPackageName());
            holder.imgMember.setImageResource(imgResId != 0 ? imgResId : R.drawable.default_member_image);
        }

        return cell;

    }

    /**
     * This uses the default locale with at most two decimals: 3.14159 gives "3.14 km" and 2.0
     * gives "2 km". French locales use a comma. NaN marks a park without coordinates and shows
     * nothing.
     */
    private String formatDistance(float distance) {
        if (Float.isNaN(distance))
            return "";
        NumberFormat formatter = DecimalFormat.getInstance();
        formatter.setMaximumFractionDigits(2);
        return formatter.format(distance) + " km";
    }

    /**
     * Holds the row's child views so a recycled row skips findViewById.
     */
    static class ParkHolder {
        TextView lblPark;
        ImageView imgMember;

    }

    static class ParkDistanceHolder {
        TextView lblPark;
        TextView lblDistance;
        ImageView imgMember;
    }
}
