/*
 * Shows one member's details in three blocks: main info with address, phones and coordinates, a
 * schedule, and contact links. A member set before the view exists is drawn by onViewCreated. A
 * member passed to setParkInfo later is drawn at once, using the views that onViewCreated found,
 * so setParkInfo must follow that method. A block with no data is set to GONE so it takes no
 * space.
 */
package com.allara.imotohrhd.members.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.members.ContactLayout;
import com.allara.imotohrhd.members.MainInfoLayout;
import com.allara.imotohrhd.members.ScheduleLayout;
import com.allara.imotohrhd.members.model.MemberDataItem;

public class DetailInfoFragment extends Fragment {
    View infoContainer;
    MainInfoLayout mInfoLayout;
    ScheduleLayout mScheduleLayout;
    ContactLayout mContactLayout;
    FrameLayout scheduleContainer;

    MemberDataItem member;
    String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps member and type across configuration changes, so
        // onViewCreated redraws the same member on the new view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.detail_members_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        infoContainer = view.findViewById(R.id.infoContainer);
        mInfoLayout = view.findViewById(R.id.mainInfo);
        mInfoLayout.setType(type);
        // prepareLayout runs on each block here, before any data is passed to it in this method or
        // in setParkInfo.
        mInfoLayout.prepareLayout();
        mScheduleLayout = view.findViewById(R.id.scheduleInfo);
        mScheduleLayout.prepareLayout();
        scheduleContainer = view.findViewById(R.id.ScheduleInfoContainer);
        mContactLayout = view.findViewById(R.id.contactInfo);
        mContactLayout.prepareLayout();

        // With no member, the three blocks are hidden but infoContainer itself stays visible,
        // unlike the null case in setParkInfo.
        if (member != null) {
            mInfoLayout.setVisibility(View.VISIBLE);
            mInfoLayout.setInfo(member.getAddress(), member.getCity(), member.getPostalCode(), member.getDescription(), member.getPhoneNumber(), member.getSecondPhoneNumber(), member.getCoord());
            mInfoLayout.setParkTitle(member.getId(), type, member.getName(), member.getImageId());

            // A schedule is shown only for a non-null, non-empty date list.
            if (member.getDates() != null && member.getDates().size() > 0) {
                mScheduleLayout.setVisibility(View.VISIBLE);
                mScheduleLayout.setSchedules(member.getDates());
                mScheduleLayout.setScheduleView();
            } else
                mScheduleLayout.setVisibility(View.GONE);

            // Contact shows when at least one of website or email is non-null, and the other may
            // still be passed as null.
            if (member.getWebsite() != null || member.getEmail() != null) {
                mContactLayout.setVisibility(View.VISIBLE);

                mContactLayout.setMemberContact(member.getWebsite(), member.getEmail());
            } else
                mContactLayout.setVisibility(View.GONE);

        } else {
            mInfoLayout.setVisibility(View.GONE);
            mScheduleLayout.setVisibility(View.GONE);
            mContactLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores member and type so a later view recreation redraws the same member, then updates the
     * current views. A null member hides the whole infoContainer at once.
     */
    public void setParkInfo(MemberDataItem member, String type) {
        this.member = member;
        this.type = type;

        if (member == null) {
            infoContainer.setVisibility(View.GONE);
        } else {
            infoContainer.setVisibility(View.VISIBLE);
            mInfoLayout.setVisibility(View.VISIBLE);

            mInfoLayout.setInfo(member.getAddress(), member.getCity(), member.getPostalCode(), member.getDescription(), member.getPhoneNumber(), member.getSecondPhoneNumber(), member.getCoord());
            mInfoLayout.setParkTitle(member.getId(), type, member.getName(), member.getImageId());

            if (member.getDates() != null && member.getDates().size() > 0) {
                mScheduleLayout.setVisibility(View.VISIBLE);

                // The schedule container gets a 20-pixel bottom margin while it has dates, and the
                // else branch resets it to 0 so an empty schedule leaves no gap.
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) scheduleContainer.getLayoutParams();
                p.setMargins(0, 0, 0, 20);
                scheduleContainer.setLayoutParams(p);

                mScheduleLayout.setSchedules(member.getDates());
                mScheduleLayout.setScheduleView();
            } else {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) scheduleContainer.getLayoutParams();
                p.setMargins(0, 0, 0, 0);
                scheduleContainer.setLayoutParams(p);
                mScheduleLayout.setVisibility(View.GONE);
            }

            if (member.getWebsite() != null || member.getEmail() != null) {
                mContactLayout.setVisibility(View.VISIBLE);

                mContactLayout.setMemberContact(member.getWebsite(), member.getEmail());
            } else
                mContactLayout.setVisibility(View.GONE);

        }
    }
}
