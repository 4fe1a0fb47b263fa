/*
 * Builds the rows of a list of category entries, each pairing a type code with its label: the key
 * picks the icon and the value becomes the text. Rows are reused through convertView, and a holder
 * kept in each row's tag means the child views are looked up once per row.
 */
package com.allara.imotohrhd.map.poi;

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

import java.util.Map;

public class TypePoiAdapter extends ArrayAdapter<Map.Entry<String, String>> {
    Context mContext;
    View cell;

    /**
     * The resource id goes to ArrayAdapter, but getView inflates poi_type_cell itself.
     */
    public TypePoiAdapter(@NonNull Context context, int resource) {
        super(context, resource);

        mContext = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        TypePoiHolder holder;

        // A new row is inflated only when the list has none to recycle.
        if (convertView == null) {
            cell = LayoutInflater.from(getContext()).inflate(R.layout.poi_type_cell, parent, false);
            holder = new TypePoiHolder();

            holder.imgIcon = cell.findViewById(R.id.iconPOI);
            holder.lblTypePoi = cell.findViewById(R.id.lblPOI);

            // Keep the holder on the cell
            cell.setTag(holder);
        } else {
            cell = convertView;
            holder = (TypePoiHolder) cell.getTag();
        }

        String title = getItem(position).getValue();

        // Keys outside these six set no icon.
        switch (getItem(position).getKey()) {
            case "MCN":
                holder.imgIcon.setImageResource(R.drawable.icon_concessionnaire);
                break;
            case "MCO":
                holder.imgIcon.setImageResource(R.drawable.icon_commerce);
                break;
            case "MDE":
                holder.imgIcon.setImageResource(R.drawable.icon_debarcadere);
                break;
            case "MRE":
                holder.imgIcon.setImageResource(R.drawable.icon_restaurant);
                break;
            case "MHE":
                holder.imgIcon.setImageResource(R.drawable.icon_hotel);
                break;
            case "MAT":
                holder.imgIcon.setImageResource(R.drawable.icon_tourism);
                break;
        }

        holder.lblTypePoi.setText(title);

        return cell;
    }

    /**
     * Caches the icon and label views of one row.
     */
    static class TypePoiHolder {
        ImageView imgIcon;
        TextView lblTypePoi;
    }
}
