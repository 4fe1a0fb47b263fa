/*
 * A search bar that geocodes the submitted text and passes the matching addresses to an OnSearch
 * listener. On submit it checks the network, completes the query with QC and Canada, and searches
 * a fixed coordinate box. A match at one exact coordinate pair is replaced by a city-name search.
 * Results go to the listener and errors go to a toast. Back key events at several dispatch stages
 * hide the keyboard and clear focus. The query text can be saved to and read back from private
 * preferences.
 */
package com.allara.imotohrhd.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.allara.imotohrhd.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SearchLocation extends SearchView implements androidx.appcompat.widget.SearchView.OnQueryTextListener {
    OnSearch mObjListener;
    Context mContext;
    /**
     * Cleared by hideKeyboard, and otherwise set only through SetShowBoard.
     */
    boolean IsShowBoard;
    boolean IsShowQuery;
    List<Address> lstAddress;

    public final static String SEARCH_STATE = "SearchState";
    public final static String SEARCH_TEXT = "SearchText";
    public final static String SEARCH_QUERY = "SearchViewQuery";
    public final static String QUERY = "Query";
    public final static String SEARCH_MENU = "SearchViewMenu";

    public SearchLocation(Context context) {
        super(context);
        this.mContext = context;
        // Only this constructor inflates the search layout into the view and clears focus.
        View.inflate(context, R.layout.search, this);
        this.clearFocus();
        this.setOnQueryChangeListener(this);
    }


    public SearchLocation(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        this.setOnQueryChangeListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    public boolean GetShowBoard() {
        return this.IsShowBoard;
    }

    public void SetShowBoard(boolean b) {
        this.IsShowBoard = b;
    }

    public boolean GetShowQuery() {
        return this.IsShowQuery;
    }

    public void SetShowQuery(boolean b) {
        this.IsShowQuery = b;
    }

    /**
     * Uses the same rule as SearchAddressHelper.GetLocation but over this view's own list. It
     * returns the first entry with a CA country code, a Québec or Quebec admin area and both
     * coordinates, or null.
     */
    public Address GetLocation() {
        for (int i = 0; lstAddress != null && i < lstAddress.size(); i++) {
            String countryCode = lstAddress.get(i).getCountryCode();
            String adminArea = lstAddress.get(i).getAdminArea();
            if (countryCode != null && adminArea != null) {
                if (countryCode.contains("CA") && (adminArea.contains("Québec") || adminArea.contains("Quebec"))) {
                    if (lstAddress.get(i).hasLatitude() && lstAddress.get(i).hasLongitude()) {
                        return lstAddress.get(i);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setIconifiedByDefault(false);
        requestFocus();
        requestFocusFromTouch();
        return super.onTouchEvent(event);
    }

    public void setOnSearch(OnSearch listener) {
        mObjListener = listener;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Geocoder coder = new Geocoder(mContext);
        // Offline submits skip the geocoder, hide the keyboard and return false. Online submits
        // return true whatever the result.
        if (isConnected()) {
            try {
                // Missing parts are appended, so "Laval" becomes "Laval QC Canada", and this
                // completed text is what setQuery shows later.
                if (!query.toUpperCase(Locale.CANADA_FRENCH).contains("QC"))
                    query += " QC";

                if (!query.toUpperCase(Locale.CANADA_FRENCH).contains("CANADA"))
                    query += " Canada";

                // The geocoder returns at most five results within latitudes 45 to 54 and
                // longitudes -80 to -61.
                lstAddress = coder.getFromLocationName(query, 5, 45, -80, 54, -61);
                Address addr = this.GetLocation();
                // For a query naming Québec, a first Québec match at exactly these coordinates is
                // replaced by an unbounded search for the city name.
                if (query.toLowerCase(Locale.CANADA_FRENCH).contains("qc") &&
                        (query.toLowerCase(Locale.CANADA_FRENCH).contains("quebec") || query.toLowerCase(Locale.CANADA_FRENCH).contains("québec")) &&
                        addr != null
                ) {
                    if ((addr.getLatitude() == 52.9399159 && addr.getLongitude() == -73.5491361)) {
                        lstAddress = coder.getFromLocationName("Québec, QC, Canada", 5);
                    }
                }
                // Only a non-empty result reaches mObjListener, which must be set by then. A null
                // or empty result shows the search error instead.
                if (lstAddress != null && lstAddress.size() > 0) {
                    this.hideKeyboard();
                    mObjListener.onSearch(lstAddress);
                    // The bar then shows the completed query, such as "Laval QC Canada".
                    setQuery(query, false);
                } else {
                    Toast.makeText(mContext, R.string.errorSearch, Toast.LENGTH_LONG).show();
                }
            } catch (IOException ex) {
                // A geocoder failure shows the search error too.
                ex.printStackTrace();
                Toast.makeText(mContext, R.string.errorSearch, Toast.LENGTH_LONG).show();
            }

            return true;

        } else {
            this.hideKeyboard();
            Toast.makeText(mContext, R.string.errorOffline, Toast.LENGTH_LONG).show();
            return false;
        }

    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Edits are reported as handled and do nothing here.
        return true;
    }

    @Override
    public void hideKeyboard() {
        // The soft keyboard is hidden for this view's window with no flags. Then the board flag is
        // reset and focus is cleared, so a later touch must request focus again.
        final InputMethodManager imm = ContextCompat.getSystemService(context, InputMethodManager.class);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        SetShowBoard(false);
        clearFocus();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Any back event reaching this stage, down or up, hides the keyboard before the usual
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back release that reaches onKeyUp hides the keyboard as well.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.hideKeyboard();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The first back down is tracked and consumed. Its release, if still tracked and not
        // canceled, hides the keyboard and is consumed too. Repeats and events with no dispatcher
        // state go on to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (!event.isCanceled() && state.isTracking(event)) {
                        hideKeyboard();
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    private boolean isConnected() {
        ConnectivityManager cm =
                ContextCompat.getSystemService(context, ConnectivityManager.class);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Online means an active network exists and reports itself connected. No active network
        // counts as offline.
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    @Override
    public void saveQuery() {
        // The stored value is the field's text. commit writes it synchronously under QUERY in the
        // SearchText preferences.
        String text = String.valueOf(this.searchText.getText());
        SharedPreferences prefs = mContext.getSharedPreferences(SEARCH_TEXT, Context.MODE_PRIVATE);
        prefs.edit().putString(QUERY, text).commit();
    }

    @Override
    public String loadQuery() {
        // Returns an empty string when nothing has been saved.
        SharedPreferences prefs = mContext.getSharedPreferences(SEARCH_TEXT, Context.MODE_PRIVATE);
        return prefs.getString(QUERY, "");
    }


}
