/*
 * A view for one schedule date. It inflates schedule_date_element into itself and shows the date
 * in lblDate. addDay appends one ScheduleElement row per day entry to the daycontainer view. Both
 * constructors inflate the same way, so the view works from XML or from code.
 */
package com.allara.imotohrhd.members.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.members.model.ScheduleDate;

import java.util.ArrayList;

public class ScheduleDateElement extends LinearLayout {

    TextView lblDate;
    Context mContext;

    public ScheduleDateElement(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.schedule_date_element, this);

        lblDate = findViewById(R.id.lblDate);
        mContext = context;
    }

    public ScheduleDateElement(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.schedule_date_element, this);

        lblDate = findViewById(R.id.lblDate);

        mContext = context;
    }

    public void setDate(String date) {
        lblDate.setText(date);
    }

    /**
     * Rows are appended and never replaced, so two calls show both lists, and an empty list adds
     * nothing.
     */
    public void addDay(ArrayList<ScheduleDate.ScheduleDay> lstDays) {
        LinearLayout container = findViewById(R.id.daycontainer);
        for (int i = 0; i < lstDays.size(); i++) {
            ScheduleDate.ScheduleDay day = lstDays.get(i);

            ScheduleElement element = new ScheduleElement(mContext);
            element.setDay(day.getDays(), day.getHourFrom(), day.getHourTo());

            container.addView(element);
        }
    }
}
