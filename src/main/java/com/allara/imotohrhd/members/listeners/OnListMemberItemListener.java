/*
 * Callback for member list rows, reporting either a click or a selection by the row's id.
 */
package com.allara.imotohrhd.members.listeners;

public interface OnListMemberItemListener {
    void onItemClicked(long id);

    void onItemSelected(long id);
}
