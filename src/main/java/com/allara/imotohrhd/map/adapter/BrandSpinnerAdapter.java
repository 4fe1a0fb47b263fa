package com.allara.imotohrhd.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.members.model.BrandDataItem;

import java.util.ArrayList;

/**
 * Spinner adapter over the brand list, with one action_spinner_cell row per brand name. A null
 * list shows as empty.
 */
public class BrandSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    public ArrayList<BrandDataItem> brands;
    Context ctx;

    public BrandSpinnerAdapter(Context ctx, ArrayList<BrandDataItem> brands) {
        this.brands = brands;
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        if (brands != null)
            return brands.size();
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (brands != null)
            return brands.get(i);
        return null;
    }

    public BrandDataItem getBrand(int i) {
        if (brands != null)
            return brands.get(i);
        return null;
    }

    /**
     * The row id is the brand's own id (-1 for all brands), which the spinner passes on as the
     * selected brand.
     */
    @Override
    public long getItemId(int i) {
        return getBrand(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder h;
        View cellView = view;
        if (cellView == null) {
            cellView = LayoutInflater.from(ctx).inflate(R.layout.action_spinner_cell, viewGroup, false);

            h = new Holder();

            h.txtName = cellView.findViewById(R.id.txtName);

            cellView.setTag(h);
        } else
            h = (Holder) cellView.getTag();

        h.txtName.setText(brands.get(i).getName());

        return cellView;
    }

    public static class Holder {
        TextView txtName;
    }
}
