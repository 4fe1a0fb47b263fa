/*
 * One schedule row showing a day label and an hour range; both constructors inflate
 * schedule_day_element into this view, so it can be built from XML or in code.
 */
package com.allara.imotohrhd.members.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allara.imotohrhd.R;

public class ScheduleElement extends LinearLayout {

    TextView lblDay;
    TextView lblHours;

    public ScheduleElement(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.schedule_day_element, this);

        lblDay = findViewById(R.id.lblDay);
        lblHours = findViewById(R.id.lblHours);

    }

    public ScheduleElement(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.schedule_day_element, this);

        lblDay = findViewById(R.id.lblDay);
        lblHours = findViewById(R.id.lblHours);
    }

    public void setDay(String days, String hourFrom, String hourTo) {
        lblDay.setText(days);
        // Hours are joined as "from - to", so "9:00" and "17:00" give "9:00 - 17:00"; a null value
        // appears as the text "null".
        lblHours.setText(hourFrom + " - " + hourTo);
    }
}
