/*
 * Blocks swiping while the current page is marked: both touch hooks return false without passing
 * the event to ViewPager, so the pager neither intercepts touches from its children nor scrolls.
 */
package com.allara.viewutils.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A simple modification to {@link ViewPager} implementation which can pass-through touch events or not.
 *
 */
public class SwipeableViewPager extends ViewPager {

    public interface Unswipeable {
        // Empty
    }

    public SwipeableViewPager(Context context) {
        super(context);
    }

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isSwipeable() && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isSwipeable() && super.onTouchEvent(event);
    }

    private boolean isSwipeable() {
        PagerAdapter adapter = getAdapter();
        // A page is marked only when the adapter is a FragmentPagerAdapter and getItem for the
        // current index returns an Unswipeable instance. Any other adapter always allows swiping.
        // getItem is called again on every touch event.
        return !(adapter instanceof FragmentPagerAdapter) || !(((FragmentPagerAdapter) adapter).getItem(getCurrentItem()) instanceof Unswipeable);
    }
}
