/*
 * Receives the address list from a search that found at least one result.
 */
package com.allara.imotohrhd.search;

import android.location.Address;

import java.util.List;

public interface OnSearch {
    void onSearch(List<Address> addresses);
}
