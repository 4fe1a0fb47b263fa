/*
 * Lists schedule dates in a container, one date element per entry, with its days added beneath.
 * prepareLayout binds the container, setSchedules supplies the data, and setScheduleView then
 * rebuilds the list from scratch.
 */
package com.allara.imotohrhd.members;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.members.fragments.ScheduleDateElement;
import com.allara.imotohrhd.members.model.ScheduleDate;

public class ScheduleLayout extends LinearLayout {	
	
	LinearLayout scheduleView;
	
	SparseArray<ScheduleDate> schedules;
	
	
	public SparseArray<ScheduleDate> getSchedules() {
		return schedules;
	}
	public void setSchedules(SparseArray<ScheduleDate> schedules) {
		this.schedules = schedules;
	}
	public ScheduleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
	}	
	public ScheduleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ScheduleLayout(Context context) {
		super(context);
	}
	
	public void prepareLayout(){	 
		scheduleView = findViewById(R.id.main_schedule);					
	}
	
	/**
	 * Clears the old rows first, so repeated calls do not duplicate them. Entries appear in
	 * ascending key order, the order SparseArray keeps. schedules must be set first, since a null
	 * array throws here.
	 */
	public void setScheduleView(){		
		scheduleView.removeAllViews();
				
		for(int x = 0; x < schedules.size(); x++){
			ScheduleDateElement dateElement = new ScheduleDateElement(getContext());
			dateElement.setDate(schedules.valueAt(x).getDate());
			scheduleView.addView(dateElement);
						
			dateElement.addDay(schedules.valueAt(x).getLstDays());			
		}
	}
}
