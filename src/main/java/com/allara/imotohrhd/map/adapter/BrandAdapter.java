/*
 * Feeds brands to a list view, one brand_cell row per entry with the brand's name and, when a
 * matching drawable exists, an icon. Rows are read straight from the public brands list, which
 * callers fill, and item ids are the brands' own ids.
 */
package com.allara.imotohrhd.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.members.model.BrandDataItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BrandAdapter extends BaseAdapter {
    /**
     * Backing data; indexes in this list are the adapter positions.
     */
    public final List<BrandDataItem> brands = new ArrayList<>();

    Context ctx;
    Locale locale;
    /**
     * Keeps a row's child views in its tag so recycled rows skip the lookups.
     */
    static class BrandHolder {

        TextView txtBrand;
        ImageView imgIconBrand;
    }

    public BrandAdapter(Context ctx) {
        this.ctx = ctx;
        // Icon names are lowercased without the device language's rules, so "I" always gives "i".
        this.locale = Locale.ROOT;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    public BrandDataItem getBrand(int position){
        return (BrandDataItem) getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return getBrand(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        BrandHolder holder;
        // A recycled view already carries its holder, so inflation and lookups happen only for new
        // rows.
        if (view == null) {
            LayoutInflater  inflater = LayoutInflater.from(ctx);
            view = inflater.inflate(R.layout.brand_cell, parent, false);
            holder = new BrandHolder();
            holder.txtBrand = view.findViewById(R.id.txtBrand);
            holder.imgIconBrand = view.findViewById(R.id.imgIconBrand);
            view.setTag(holder);
        } else {
            holder = (BrandHolder) view.getTag();
        }
        BrandDataItem brand = getBrand(position);
        holder.txtBrand.setText(brand.getName());
        // The icon name comes from the brand name: "Alpha" gives "icon_alpha", looked up among the
        // app's drawables; getIdentifier returns 0 when none exists.
        String icon = "icon_"+brand.getName().toLowerCase(locale);
        // The entry named by the allBrand string never gets an icon.
        if(!brand.getName().equals(ctx.getString(R.string.allBrand))){
            int resId = ctx.getResources().getIdentifier(icon,"drawable",ctx.getPackageName());
            if( resId != 0){
                // Visibility is set in every branch because a recycled row may still show the
                // previous brand's icon or have it hidden.
                holder.imgIconBrand.setVisibility(View.VISIBLE);
                holder.imgIconBrand.setImageResource(resId);
            }else {
                holder.imgIconBrand.setVisibility(View.GONE);
            }
        }else {
            holder.imgIconBrand.setVisibility(View.GONE);
        }
        return view;
    }
}
