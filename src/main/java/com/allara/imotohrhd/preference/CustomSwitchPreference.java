/*
 * Restyles a switch preference's row each time it is bound. Text views become multiline and dark
 * grey, linear layouts get a selector background, and switches get a custom thumb. The switch's
 * checked listener is then cleared, all before the superclass binds the row.
 */
package com.allara.imotohrhd.preference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.allara.imotohrhd.R;

/**
 * SwitchPreference avec des textes multilignes, un fond et un switch personnalises
 */
public class CustomSwitchPreference extends SwitchPreference {

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreference(Context context) {
        // Delegates with no XML attributes.
        super(context, null);
    }

    /**
     * Recurses through groups and changes only leaf TextViews; a Switch is itself a TextView, so
     * it also gets the colour and wrapping settings.
     */
    protected void makeMultiline(View v) {
        //permet d'afficher les textes sur plusieurs lignes
        if (v instanceof ViewGroup) {
            final int count = ((ViewGroup)v).getChildCount();
            for (int i = 0; i < count; i++) {
                View child = ((ViewGroup)v).getChildAt(i);
                makeMultiline(child);
            }
        }
        else if (v instanceof TextView)
        {
            ((TextView) v).setTextColor(ContextCompat.getColor(getContext(),R.color.darkgreytextcolor));
            ((TextView) v).setSingleLine(false);
            ((TextView) v).setEllipsize(null);
        }
    }
    protected void changeSwitch(View v)
    {
        if (v instanceof ViewGroup) {
            // Every LinearLayout in the tree gets the selector background, the root included, not
            // only the outermost one.
            if(v instanceof LinearLayout)
                ((LinearLayout)v).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selector_button_preference));
            final int count = ((ViewGroup)v).getChildCount();
            for (int i = 0; i < count; i++) {
                View child = ((ViewGroup)v).getChildAt(i);
                changeSwitch(child);
            }
        }
        else if(v instanceof Switch)
        {
            ((Switch) v).setThumbDrawable(ContextCompat.getDrawable(getContext(),R.drawable.switch_thumb));
        }
    }

    @Override
    protected void onBindView(View view) {
        // The cast requires the bound row to be a ViewGroup.
        ViewGroup viewGroup = (ViewGroup)view;
        makeMultiline(viewGroup);
        changeSwitch(viewGroup);
        // The listener is cleared before super.onBindView, so setting the checked state there does
        // not fire a listener left on a reused row.
        clearListenerInViewGroup(viewGroup);
        super.onBindView(view);
    }

    //helper function to find Switch and clear OnCheckedChangeListener callback reference
    private void clearListenerInViewGroup(ViewGroup viewGroup) {
        if (viewGroup == null) return;
        final int count = viewGroup.getChildCount();
        View child;
        for (int i = 0; i < count; i++) {
            child = viewGroup.getChildAt(i);
            if (child instanceof Switch) {
                ((Switch) child).setOnCheckedChangeListener(null);
                // This ends only the current group's loop; enclosing calls keep scanning their
                // remaining children.
                break;
            } else if (child instanceof ViewGroup)
                clearListenerInViewGroup((ViewGroup) child);
        }
    }
}
