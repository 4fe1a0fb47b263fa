/*
 * Extends the platform auto-complete field so that each text change is forwarded to an attached
 * SearchView. A touch makes the field focusable and focused. A completed back press closes that
 * SearchView before the input method sees it. setSearchView links the two, and until it is called
 * text changes are not forwarded. As a query listener it reports the offline error on every
 * submit.
 */
package com.allara.imotohrhd.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.allara.imotohrhd.R;

public class AutoCompleteTextView extends android.widget.AutoCompleteTextView implements android.widget.SearchView.OnQueryTextListener {
    SearchView searchView;

    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteTextView(Context context) {
        super(context);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        // searchView stays null until setSearchView, and changes made before then are not
        // forwarded.
        if (searchView != null)
            searchView.onTextChanged(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Focusability is switched on first because requestFocus does nothing on a view that
        // cannot take focus.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.requestFocusFromTouch();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first down of a back press starts tracking and is consumed. On the release,
            // handleUpEvent marks the event as tracked only if that down was tracked.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    state.startTracking(event, this);
                }
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    state.handleUpEvent(event);
                }
                // A release that was tracked and not canceled closes the search view and is
                // consumed. searchView must be set by then, as it is not null-checked here.
                if (event.isTracking() && !event.isCanceled()) {
                    searchView.close();
                    return true;
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Every submit shows the offline error without searching, and returning false reports the
        // submit as not handled.
        Toast.makeText(getContext(), R.string.errorOffline, Toast.LENGTH_LONG).show();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }


}
