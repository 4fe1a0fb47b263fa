/*
 * Single callback that fires when a search view is selected.
 */
package com.allara.imotohrhd.map.listener;

public interface SearchViewListener {
    void onSearchViewSelected();
}
