/*
 * Lists geocoded addresses, filling each row of the search_cell layout with the first address
 * line, the region and country, and the postal code. Rows are recycled with a holder kept in the
 * view tag, so the three view lookups happen once per inflated row.
 */
package com.allara.imotohrhd.search;

import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.allara.imotohrhd.R;

public class SearchAdapter extends ArrayAdapter<Address> {

    public SearchAdapter(Context context) {
        // No layout resource is passed because getView inflates its own rows.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_cell, parent, false);
            holder = new SearchHolder();
            holder.lblAddress =  convertView.findViewById(R.id.lblAddress);
            holder.lblCountry = convertView.findViewById(R.id.lblCountry);
            holder.lblZipCode  =  convertView.findViewById(R.id.lblZipCode);
            convertView.setTag(holder);
        } else {
            holder = (SearchHolder) convertView.getTag();
        }

        Address addr = getItem(position);
        // getMaxAddressLineIndex is -1 when the address has no lines, and in that case the street
        // name is shown instead.
        holder.lblAddress.setText(addr.getMaxAddressLineIndex()>=0 ? addr.getAddressLine(0):addr.getThoroughfare());
        // The region line appears only when both parts are known, as in "Quebec, Canada".
        // Otherwise it is hidden, so a recycled row does not keep the text of an earlier address.
        if (addr.getAdminArea()!=null&&addr.getCountryName()!=null) {
            holder.lblCountry.setVisibility(View.VISIBLE);
            holder.lblCountry.setText(addr.getAdminArea()+", "+addr.getCountryName());
        }
        else holder.lblCountry.setVisibility(View.GONE);
        holder.lblZipCode.setText(addr.getPostalCode());

        return convertView;

    }

    static class SearchHolder
    {
        TextView lblAddress,lblCountry,lblZipCode;
    }
}
