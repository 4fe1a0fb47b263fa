package com.allara.imotohrhd.map.adapter;

import android.content.Context;

import com.allara.imotohrhd.members.model.BrandDataItem;

import java.util.ArrayList;

/**
 * The brand rows of BrandAdapter for the brand spinner, filled with the given brands. The row id
 * is the brand's own id (-1 for all brands), which the spinner passes on as the selected brand.
 */
public class BrandSpinnerAdapter extends BrandAdapter {

    public BrandSpinnerAdapter(Context ctx, ArrayList<BrandDataItem> brands) {
        super(ctx);
        this.brands.addAll(brands);
    }
}
