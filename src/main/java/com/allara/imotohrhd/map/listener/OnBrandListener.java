/*
 * Callback giving the id of a brand chosen from a brand list.
 */
package com.allara.imotohrhd.map.listener;

public interface OnBrandListener {
    void onBrandSelected(int brandId);

}
