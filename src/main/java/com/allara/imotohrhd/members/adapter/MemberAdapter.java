/*
 * Turns MemberDataItem objects into list rows in one of two layouts. When the alphanumeric flag is
 * set, each row shows a name and an image; when it is cleared, the row also has a distance label.
 * The type string picks the drawable name prefix for each member's image and decides whether the
 * distance is filled, so setType must be called before rows are drawn. The selected item id is
 * kept here so the list can find that item's position again after a resort.
 */
package com.allara.imotohrhd.members.adapter;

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
import java.util.Locale;

public class MemberAdapter extends ArrayAdapter<MemberDataItem> {

    View cell;
    Context mContext;
    int selectedItemId = 0;
    boolean isAlphaNumeric = true;

    String type;

    public MemberAdapter(@NonNull Context context, int resource) {
        super(context, resource);

        this.mContext = context;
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

    public int getSelectedItemId() {
        return selectedItemId;
    }

    public void setSelectedItemId(int selectedItemId) {
        this.selectedItemId = selectedItemId;
    }

    private int getMemberImg(MemberDataItem item) {

        // Builds a drawable name from the lowercased type and the image id, so type "ABC" with
        // image id 7 gives "abc_7". getIdentifier returns 0 when no drawable has that name, and a
        // default image chosen by type is used instead.
        String uri = type.toLowerCase(Locale.CANADA_FRENCH) + "_" + item.getImageId();

        int resourceId = mContext.getResources().getIdentifier(uri, "drawable", mContext.getPackageName());
        if (resourceId == 0) {
            if (type.equals("MCM")) {
                return R.drawable.default_trail_image;
            }
            return R.drawable.default_member_image;
        }
        return resourceId;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // Each mode inflates its own layout, and a recycled convertView's tag is cast to the
        // holder class of the current mode.
        if (!isAlphaNumeric()) {
            ParkDistanceHolder holder;

            if (convertView == null) {
                cell = LayoutInflater.from(getContext()).inflate(R.layout.member_distance_cell, parent, false);

                holder = new ParkDistanceHolder();

                holder.lblPark = cell.findViewById(R.id.lblParks);
                holder.lblDistance = cell.findViewById(R.id.lbldistance);
                holder.imgMember = cell.findViewById(R.id.imgMember);


                cell.setTag(holder);
            } else {
                cell = convertView;
                holder = (ParkDistanceHolder) convertView.getTag();
            }

            holder.lblPark.setText(getItem(position).getName());
            // Only the "MPA" type sets the distance text; for other types the label is left
            // untouched.
            if (type.equals("MPA")) {
                holder.lblDistance.setText(formatDistance(getItem(position).getDistance()));
            }

            holder.imgMember.setImageResource(getMemberImg(getItem(position)));

        } else {
            ParkHolder holder;

            if (convertView == null) {
                cell = LayoutInflater.from(getContext()).inflate(R.layout.member_cell, parent, false);
                holder = new ParkHolder();

                holder.lblPark = cell.findViewById(R.id.lblParks);
                holder.imgMember = cell.findViewById(R.id.imgMember);


                cell.setTag(holder);
            } else {
                cell = convertView;
                holder = (ParkHolder) convertView.getTag();
            }

            holder.lblPark.setText(getItem(position).getName());
            holder.imgMember.setImageResource(getMemberImg(getItem(position)));
        }

        return cell;
    }

    private String formatDistance(float distance) {

        // NaN is set by the list fragment for members without coordinates and gives an empty
        // string. Otherwise the default locale's format with at most two decimals is used, so
        // 3.14159 becomes "3.14 km" in an English locale.
        if (Float.isNaN(distance))
            return "";
        NumberFormat format = DecimalFormat.getInstance();
        format.setMaximumFractionDigits(2);
        return String.format("%s km", format.format(distance));
    }

    public int getpositionForSelectedItem() {
        // Linear scan comparing ids with the stored selection; returns -1 when nothing matches,
        // including for an empty list.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getId() == selectedItemId) {
                return i;
            }
        }
        return -1;
    }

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
