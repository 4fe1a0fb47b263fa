package com.allara.mototracker.legend;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allara.mototracker.R;

/**
 * One legend entry: a colour swatch and a text label inflated from the legendelement layout.
 */
public class LegendDetail extends LinearLayout {


    /**
     * This constructor is used for inflating xml.
     * @param context
     * @param attrs
     */
    public LegendDetail(Context context, AttributeSet attrs) {
        super(context,attrs);
        //inflate this view with the layout specified in xml
        View.inflate(context, R.layout.legendelement, this);

    }

    /**
     * This constructor is used for instantiating through code.
     * @param context
     */
    public LegendDetail(Context context) {
        super(context);
        //inflate this view with the layout specified in xml
        View.inflate(context, R.layout.legendelement, this);

    }


    public void ChangeColor(String color) {
        // Throws IllegalArgumentException when the string is not a colour parseColor recognises.
        int iNewColor = Color.parseColor(color);
        findViewById(R.id.mtpistecolor).setBackgroundColor(iNewColor);
    }

    public void ChangeText(String NewText) {
        ((TextView) findViewById(R.id.mttextpiste)).setText(NewText);

    }

}
