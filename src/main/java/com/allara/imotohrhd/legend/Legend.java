/*
 * Arranges legend entries in a table that fills rows downward up to a height cap that depends on
 * screen orientation, then wraps later entries into extra columns of the rows already there.
 * addElement works out where each entry goes from getLegendHeight and numberOfDetails, so the
 * placement depends on the current orientation and the current number of entries. The view can
 * also be shifted sideways through the left margin of its RelativeLayout parameters.
 */
package com.allara.imotohrhd.legend;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.allara.imotohrhd.R;

public class Legend extends LinearLayout
{

	public int getLegendHeight()
	{
		//for horizontal mode, we want exactly 4 rows in different columns
		//for portrait mode, we want a maximum of 7 row, in as much column as necessary

		int orientation = this.getResources().getConfiguration().orientation;


		// Any orientation other than landscape, undefined included, gets the cap of 7.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{

			return 4;
		}
		else
		{
			return 7;
		}
	}

	/**
	 * Counts entries, not rows: it adds up the children of each TableRow and skips any child of
	 * the table that is not a row.
	 */
	public int numberOfDetails()
	{
		int count = 0;
		TableLayout table = findViewById(R.id.legend_items);

		int tablecount = table.getChildCount();
		for(int i=0;i<tablecount;i++)
		{
			View child = table.getChildAt(i);
			if(child instanceof TableRow)
			{
				count+=((TableRow)child).getChildCount();
			}
		}


		return count;
	}

	public int getXPosition()
	{
		// The cast requires a RelativeLayout parent, or it throws ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();

		return params.leftMargin;
	}

	public void setXPosition(int value)
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
		params.leftMargin = value;
		this.setLayoutParams(params);

		this.requestLayout();
	}

	TableLayout mLegendTable;

	public Legend(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;

		inflate(context, R.layout.legend, this);
		
		mLegendTable = findViewById(R.id.legend_items);

	}

	public Legend(Context context)
	{
		super(context);


		this.context = context;

		inflate(context, R.layout.legend, this);
		mLegendTable = findViewById(R.id.legend_items);
	}

	public void setBackgroundColor(String desc)
	{
		this.setBackgroundColor(Color.parseColor(desc));
	}

	/**
	 * Entries fill column by column. In portrait with 7 entries already, one per row, count 7
	 * gives 7 % 7 = 0, so the next entry goes beside the first row's entry, and count 8 goes to
	 * row 1.
	 */
	public void addElement(LegendDetail element)
	{
		int totalsize = getLegendHeight();
		int count = numberOfDetails();

		if(count < totalsize)
		{
			TableRow row = new TableRow(mLegendTable.getContext());
			row.addView(element);
			mLegendTable.addView(row);
			// The params are read after addView, since the table only attaches them at that point;
			// they are changed in place.
			TableLayout.LayoutParams rowParams = (TableLayout.LayoutParams) row.getLayoutParams();
			rowParams.width = TableLayout.LayoutParams.WRAP_CONTENT;
			rowParams.height = TableLayout.LayoutParams.WRAP_CONTENT;
		}
		else
		{
			// Once past the cap there are always totalsize rows, if the orientation is unchanged,
			// so the index stays in range.
			int tableIndex = count % totalsize;
			TableRow row = (TableRow) mLegendTable.getChildAt(tableIndex);
			row.addView(element);

		}
	}

	public void removeElement(LegendDetail element)
	{
		TableLayout table = findViewById(R.id.legend_items);

		// Elements sit in the table's rows, not in the table itself.
		for(int i=0;i<table.getChildCount();i++)
		{
			((TableRow)table.getChildAt(i)).removeView(element);
		}
	}

	/**
	 * The index counts rows, so every entry in that row is removed.
	 */
	public void removeElementAt(int i)
	{
		TableLayout table = findViewById(R.id.legend_items);

		table.removeViewAt(i);
	}

	public void removeElements()
	{
		TableLayout table = findViewById(R.id.legend_items);

		table.removeAllViews();
	}

	Context context;
}
