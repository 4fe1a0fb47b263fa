/*
 * Supplies a list of AdminRegion objects to a spinner or list view, inflating the given layout for
 * each row and showing the region's name in its txtName view. A null list counts as empty for
 * getCount and makes getItem and getRegion return null. Row views are recycled through a Holder
 * kept in the view's tag.
 */
package com.allara.imotohrhd.members.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.members.model.AdminRegion;

import java.util.List;

public class AdminRegionAdapter extends BaseAdapter implements SpinnerAdapter {

    public List<AdminRegion> regions;
    Context ctx;
    int layout;

    public AdminRegionAdapter(Context ctx, List<AdminRegion> regions, int layout) {
        this.regions = regions;
        this.ctx = ctx;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        if (regions != null)
            return regions.size();
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (regions != null)
            return regions.get(i);
        return null;
    }

    public AdminRegion getRegion(int i) {
        if (regions != null)
            return regions.get(i);
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row id is the region's own ID rather than its position, so selection callbacks
        // receive region IDs.
        return getRegion(i).getID();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder h;
        View cellView = view;
        if (cellView == null) {
            cellView = LayoutInflater.from(ctx).inflate(layout, viewGroup, false);

            h = new Holder();

            h.txtName = cellView.findViewById(R.id.txtName);

            // Keeping the holder in the tag lets a recycled view skip findViewById on later calls.
            cellView.setTag(h);
        } else
            h = (Holder) cellView.getTag();

        h.txtName.setText(regions.get(i).getName());

        return cellView;
    }

    public static class Holder {
        TextView txtName;
    }
}
