/*
 * A single legend entry, inflated from its own layout, with a colour swatch, a text label and an
 * icon that is shown only when it has a click listener.
 */
package com.allara.imotohrhd.legend;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allara.imotohrhd.R;

public class LegendDetail extends LinearLayout
{

	public LegendDetail(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflate(context, R.layout.legendelement, this);
	}

	public LegendDetail(Context context)
	{
		super(context);
		inflate(context, R.layout.legendelement, this);
	}

	public void setColor(String color)
	{
		// Color.parseColor accepts forms such as "#RRGGBB" or a named colour, and throws
		// IllegalArgumentException for any other string.
		int iColor = Color.parseColor(color);
		View v = findViewById(R.id.pistecolor);
		v.setBackgroundColor(iColor);
	}

	public void setText(String text)
	{
		TextView textView = findViewById(R.id.textpiste);
		textView.setText(text);
	}

	public void setIconListener(OnClickListener onIconClickListener){
		ImageView v = findViewById(R.id.icon_piste);

		// A null listener sets GONE, so the icon takes no space and cannot be clicked.
		v.setVisibility(onIconClickListener != null ? VISIBLE : GONE);
		v.setOnClickListener(onIconClickListener);
	}
}
