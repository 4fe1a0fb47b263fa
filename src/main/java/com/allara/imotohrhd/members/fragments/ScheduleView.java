/*
 * Builds a schedule display from a SparseArray of ScheduleDate, with one ScheduleDateElement per
 * date holding one ScheduleElement per day entry. Rows are only appended, so a second fillSchedule
 * call adds to the existing content.
 */
package com.allara.imotohrhd.members.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.members.model.ScheduleDate;

public class ScheduleView extends LinearLayout {

    Context mContext;

    public ScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.schedule_date_view, this);

        this.mContext = context;
    }

    public ScheduleView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.schedule_date_view, this);

        this.mContext = context;
    }

    public void fillSchedule(SparseArray<ScheduleDate> dates) {

        // valueAt walks entries in ascending key order, so dates appear sorted by key rather than
        // by insertion.
        for (int i = 0; i < dates.size(); i++) {
            ScheduleDateElement dateElement = new ScheduleDateElement(this.mContext);

            dateElement.setDate(dates.valueAt(i).getDate());

            for (int j = 0; j < dates.valueAt(i).getLstDays().size(); j++) {
                ScheduleElement dayElement = new ScheduleElement(this.mContext);
                ScheduleDate.ScheduleDay day = dates.valueAt(i).getLstDays().get(j);
                dayElement.setDay(day.getDays(), day.getHourFrom(), day.getHourTo());

                // Day rows are added straight to the date element instead of through its addDay,
                // so they follow its inflated content rather than going into its daycontainer.
                dateElement.addView(dayElement);
            }

            this.addView(dateElement);
        }
    }
}
