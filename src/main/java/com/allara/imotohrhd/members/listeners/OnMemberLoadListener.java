/*
 * Callback through which MemberLoader hands its loaded members to the UI thread when the
 * background load ends.
 */
package com.allara.imotohrhd.members.listeners;

import com.allara.imotohrhd.members.model.MemberDataItem;

import java.util.ArrayList;

public interface OnMemberLoadListener {
    void OnMemberLoaded(ArrayList<MemberDataItem> members);
}
