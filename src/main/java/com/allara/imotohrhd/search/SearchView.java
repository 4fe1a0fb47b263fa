/*
 * A search bar built on LinearLayout that switches between a collapsed menu icon and an expanded
 * text field with autocomplete suggestions drawn from an adapter. Taps on the icon, the close
 * button and the field all go through onClick. Expanding and collapsing go through
 * onMenuItemActionExpand and onMenuItemActionCollapse, which swap the views in
 * updateViewsVisibility and then move focus and the soft keyboard. Text changes passed to
 * onTextChanged refresh the close button and forward only real changes to the query listener. The
 * editor action, a suggestion tap and the suggestion keys all end in onSubmitQuery.
 * expandedInActionView is the shared state read by updateCloseButton and onMeasure.
 */
package com.allara.imotohrhd.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.map.listener.SearchViewListener;

public class SearchView extends LinearLayout implements MenuItemCompat.OnActionExpandListener, View.OnClickListener {

    public static final String SEARCH_QUERY = "SearchViewQuery";
    public static final String SEARCH_MENU = "SearchViewMenu";
    public static final String SEARCH_STATE = "SearchState";
    /**
     * Name of the shared preferences file used by saveQuery and loadQuery; QUERY is the key that
     * holds the saved text inside it.
     */
    public static final String SEARCH_TEXT = "SearchText";
    public static final String QUERY = "Query";
    /**
     * Last text seen by onTextChanged, kept so that repeated identical text does not notify the
     * query listener again; it is null until the first change.
     */
    String oldQueryText;
    ImageView closeButton;
    AutoCompleteTextView searchText;
    ImageView searchMenuItemIcon;
    View searchActionView;
    /**
     * True while the text field is shown; only updateViewsVisibility writes it, always as the
     * inverse of its iconify argument.
     */
    boolean expandedInActionView;
    boolean iconifiedByDefault;
    String queryHint;
    /**
     * Kept in its own field so that onSuggestionsKey and onItemClicked can read suggestion items
     * and the adapter's filter.
     */
    private ListAdapter adapter;
    Context context;
    private OnSearch onSearchListener;
    private SearchViewListener onSearchViewListener;
    private androidx.appcompat.widget.SearchView.OnCloseListener onCloseListener;
    private androidx.appcompat.widget.SearchView.OnQueryTextListener onQueryChangeListener;
    private MenuItemCompat.OnActionExpandListener onActionExpandListener;

    /**
     * Touching a suggestion row submits it by position, through the same path the keyboard uses in
     * onSuggestionsKey.
     */
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onItemClicked(position, KeyEvent.KEYCODE_UNKNOWN, null);
        }
    };

    /**
     * Every editor action, whatever its actionId, submits the current text, and returning true
     * consumes the event.
     */
    private final TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            onSubmitQuery();
            return true;
        }
    };

    public SearchViewListener getOnSearchViewListener() {
        return onSearchViewListener;
    }

    public void setOnSearchViewListener(SearchViewListener onSearchViewListener) {
        this.onSearchViewListener = onSearchViewListener;
    }

    public OnSearch getOnSearchListener() {
        return onSearchListener;
    }

    public void setOnSearchListener(OnSearch onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public boolean isExpandedInActionView() {
        return expandedInActionView;
    }

    public String getQueryHint() {
        return queryHint;
    }

    public void setQueryHint(String queryHint) {
        this.queryHint = queryHint;
        updateQueryHint();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * The bound forces the adapter to be both a ListAdapter and Filterable, which onItemClicked
     * relies on when it casts adapter to Filterable to turn an item into text.
     */
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        this.adapter = adapter;
        searchText.setAdapter(adapter);
    }

    public androidx.appcompat.widget.SearchView.OnCloseListener getOnCloseListener() {
        return onCloseListener;
    }

    public void setOnCloseListener(androidx.appcompat.widget.SearchView.OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public androidx.appcompat.widget.SearchView.OnQueryTextListener getOnQueryChangeListener() {
        return onQueryChangeListener;
    }

    public void setOnQueryChangeListener(androidx.appcompat.widget.SearchView.OnQueryTextListener onQueryChangeListener) {
        this.onQueryChangeListener = onQueryChangeListener;
    }

    public MenuItemCompat.OnActionExpandListener getOnActionExpandListener() {
        return onActionExpandListener;
    }

    public void setOnActionExpandListener(MenuItemCompat.OnActionExpandListener onActionExpandListener) {
        this.onActionExpandListener = onActionExpandListener;
    }

    public boolean isIconifiedByDefault() {
        return iconifiedByDefault;
    }

    /**
     * The change takes effect at once: true collapses the view to the icon and false expands the
     * field.
     */
    public void setIconifiedByDefault(boolean iconifiedByDefault) {
        this.iconifiedByDefault = iconifiedByDefault;
        updateViewsVisibility(iconifiedByDefault);
    }

    /**
     * Each constructor hands off to init, so every instance is inflated and wired in the same way.
     */
    public SearchView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated into this view before the children are looked up by id, so every id
     * below must exist in R.layout.search_view before listeners can be attached.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.search_view, this);

        closeButton = findViewById(R.id.search_close_btn);
        searchText = findViewById(R.id.search_src_text);
        searchMenuItemIcon = findViewById(R.id.search_menu_item_icon);
        searchActionView = findViewById(R.id.search_action_view);

        searchText.setSearchView(this);

        // With iconifiedByDefault set to true, the call to updateViewsVisibility at the end of
        // init leaves the view collapsed to its icon.
        iconifiedByDefault = true;
        expandedInActionView = false;

        closeButton.setOnClickListener(this);
        searchMenuItemIcon.setOnClickListener(this);
        searchText.setOnClickListener(this);

        searchText.setOnKeyListener(mTextKeyListener);
        searchText.setOnEditorActionListener(onEditorActionListener);
        searchText.setOnItemClickListener(onItemClickListener);

        // The collapsed branch of updateViewsVisibility never sets the hint, so this call is what
        // gives the field its icon hint at startup.
        updateQueryHint();
        updateViewsVisibility(iconifiedByDefault);
    }


    private void updateCloseButton() {
        // For example, an empty field with iconifiedByDefault true and the view expanded still
        // shows the button, so a tap on it closes the view.
        final boolean hasText = !TextUtils.isEmpty(searchText.getText());
        // The close button is shown when there is text to clear, or when the
        // view is iconified by default and currently expanded.
        final boolean showClose = hasText || (iconifiedByDefault && expandedInActionView);
        closeButton.setVisibility(showClose ? VISIBLE : GONE);
        final Drawable closeButtonImg = closeButton.getDrawable();
        // The drawable's state is enabled when there is text and empty otherwise, so a state-list
        // drawable can look different in each case.
        closeButtonImg.setState(hasText ? ENABLED_STATE_SET : EMPTY_STATE_SET);
    }

    /**
     * A null hint falls back to an empty string, so the search icon still appears in the field.
     */
    private void updateQueryHint() {
        if (queryHint != null) {
            searchText.setHint(getDecoratedHint(queryHint));
        } else {
            searchText.setHint(getDecoratedHint(""));
        }

    }

    /**
     * Passing true collapses the view to the menu icon and passing false expands the field; only
     * the expanded branch refreshes the close button and the hint.
     */
    private void updateViewsVisibility(boolean iconify) {
        expandedInActionView = !iconify;
        if (expandedInActionView) {
            searchActionView.setVisibility(VISIBLE);
            searchMenuItemIcon.setVisibility(GONE);
            updateCloseButton();
            updateQueryHint();
        } else {
            searchActionView.setVisibility(GONE);
            searchMenuItemIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Showing the keyboard is posted so it runs after pending work such as the focus request in
     * onMenuItemActionExpand. Hiding it first removes any queued show, so a pending show cannot
     * reopen the keyboard after it has been hidden.
     */
    public void setImeVisibility(boolean visible) {
        if (visible) {
            post(mShowImeRunnable);
        } else {
            removeCallbacks(mShowImeRunnable);
            final InputMethodManager imm = ContextCompat.getSystemService(context, InputMethodManager.class);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    private final Runnable mShowImeRunnable = new Runnable() {
        public void run() {
            final InputMethodManager imm = ContextCompat.getSystemService(context, InputMethodManager.class);
            if (imm != null) {
                imm.showSoftInput(SearchView.this, 0);
            }
        }
    };

    /**
     * Resolves the theme's searchIcon attribute, following references, and returns the resource id
     * it points to.
     */
    private int getSearchIconId() {
        final TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.searchIcon, outValue, true);
        return outValue.resourceId;
    }



    /**
     * Three leading spaces are added, and the span over index 1 draws the icon in place of the
     * middle space, leaving one space on each side. For the hint "Search", the text is "   Search"
     * with the icon at index 1. The icon is square and sized to the field's text size in pixels,
     * so 42px text gives a 42x42 icon.
     */
    private CharSequence getDecoratedHint(CharSequence hintText) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
        ssb.append(hintText);

        Drawable searchIcon = ContextCompat.getDrawable(getContext(), R.drawable.carte_search);
        int iconSize = (int) searchText.getTextSize();
        searchIcon.setBounds(0, 0, iconSize, iconSize);

        ImageSpan iconSpan = new ImageSpan(searchIcon);
        ssb.setSpan(iconSpan, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * Drops focus, blocks focusing and hides the keyboard, but the icon and field views stay as
     * they are; only collapseActionView swaps them.
     */
    public void close() {
        searchText.clearFocus();
        // After close, the field can no longer take focus until it is touched or the view is
        // expanded again.
        searchText.setFocusableInTouchMode(false);
        searchText.setFocusable(false);
        setImeVisibility(false);
        if (onCloseListener != null)
            onCloseListener.onClose();
    }

    public void saveQuery() {
        // String.valueOf turns the Editable into plain text; commit writes synchronously before
        // returning.
        String query = String.valueOf(searchText.getText());
        getContext().getSharedPreferences(SearchView.SEARCH_TEXT, Context.MODE_PRIVATE).edit().putString(QUERY, query).commit();
    }

    public String loadQuery() {
        // Returns an empty string when nothing has been saved.
        return getContext().getSharedPreferences(SearchView.SEARCH_TEXT, Context.MODE_PRIVATE).getString(QUERY, "");
    }

    public void dismissSuggestions() {
        searchText.dismissDropDown();
    }

    /**
     * The cursor moves to the end only when query is non-null. Submitting happens only when submit
     * is true and the query is non-empty, so setQuery("", true) just clears the field.
     */
    public void setQuery(CharSequence query, boolean submit) {
        searchText.setText(query);
        if (query != null) {
            searchText.setSelection(searchText.length());
        }

        if (submit && !TextUtils.isEmpty(query)) {
            onSubmitQuery();
        }
    }

    /**
     * There is no MenuItem here, so null is passed, and onActionExpandListener also receives null.
     */
    public void expandActionView() {
        onMenuItemActionExpand(null);
    }

    public void collapseActionView() {
        onMenuItemActionCollapse(null);
    }

    /**
     * Example: if "ca" is followed by "ca", the listener is skipped but the close button is still
     * refreshed; if "cat" follows, onQueryTextChange("cat") fires and "cat" is stored.
     */
    public void onTextChanged(CharSequence newText) {
        updateCloseButton();
        if (onQueryChangeListener != null && !TextUtils.equals(newText, oldQueryText)) {
            onQueryChangeListener.onQueryTextChange(newText.toString());
        }
        oldQueryText = newText.toString();
    }

    /**
     * The target is chosen by comparing the clicked view's identity with the three child views
     * that init registered.
     */
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            onCloseClicked();
        } else if (v == searchText) {
            onSearchClicked();
        } else if (v == searchMenuItemIcon) {
            onSearchMenuItemIconClicked();
        }
    }

    private void onSearchMenuItemIconClicked() {
        expandActionView();
    }

    /**
     * When the field is empty, the button closes the view. Otherwise it clears the text and keeps
     * focus in the field, and the close button refresh is posted so it runs after the text change
     * has been handled.
     */
    private void onCloseClicked() {
        if (TextUtils.isEmpty(searchText.getText())) {
            close();
        } else {
            searchText.setText("");
            searchText.requestFocus();
            post(mCloseClickedRunnable);
        }
    }

    private final Runnable mCloseClickedRunnable = this::updateCloseButton;

    /**
     * Tapping the field reopens the suggestion dropdown if it is hidden, then tells
     * onSearchViewListener that the search view was selected.
     */
    private void onSearchClicked() {
        if (!searchText.isPopupShowing()) {
            searchText.showDropDown();
        }
        onSearchViewListener.onSearchViewSelected();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When collapsed, the icon is measured with the parent's spec unchanged.
        if (!expandedInActionView) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Expanded in action view: take the full width that is offered
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Example: AT_MOST 720 becomes EXACTLY 720, so the expanded bar fills the offered 720px
        // instead of wrapping its content.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                // turn the offered width into an EXACTLY measure spec
                super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), heightMeasureSpec);
                break;
            case MeasureSpec.UNSPECIFIED:
                // no width to fill, measure as usual
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                break;
        }
    }

    /**
     * Keys are checked in order: suggestion navigation first, then enter with text, then back;
     * anything else is left to the field.
     */
    View.OnKeyListener mTextKeyListener = new View.OnKeyListener() {
        /**
         * This listens for the enter key.
         */

        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Keys go to suggestion handling only while the popup is showing and a row is
            // highlighted.
            if (searchText.isPopupShowing() && searchText.getListSelection() != ListView.INVALID_POSITION) {
                return onSuggestionsKey(v, keyCode, event);
            }
            // With text entered, releasing enter only cancels a pending long press
            if (TextUtils.getTrimmedLength(searchText.getText()) != 0 && event.hasNoModifiers()) {

                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    v.cancelLongPress();
                    return false;
                }
            }
            // Back closes the field and consumes the key, so it does not reach other handlers.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                close();
                if (onCloseListener != null)
                    onCloseListener.onClose();
                return true;
            }
            return false;
        }
    };

    /**
     * With no adapter, the key is returned unconsumed. Only ACTION_DOWN events with no modifiers
     * are handled, so key-up events fall through and return false.
     */
    private boolean onSuggestionsKey(View v, int keyCode, KeyEvent event) {

        if (adapter == null) {
            return false;
        }

        // First, check for enter or search (both of which we'll treat as a
        // "click")
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.hasNoModifiers()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_TAB:
                case KeyEvent.KEYCODE_SEARCH:
                    int position = searchText.getListSelection();
                    // Enter, tab or search on a highlighted row submits that row's suggestion;
                    // false leaves the key event unconsumed.
                    return onItemClicked(position, KeyEvent.KEYCODE_UNKNOWN, null);

                // Next, check for left/right moves, which we use to "return"
                // the user to the edit view
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // give "focus" to text editor, with cursor at the
                    // beginning if
                    // left key, at end if right key
                    int selPoint = (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) ? 0 : searchText.length();
                    searchText.setSelection(selPoint);
                    searchText.setListSelection(0);
                    searchText.clearListSelection();
                    return true;

                // If up key is pressed, let the textview handle the event
                case KeyEvent.KEYCODE_DPAD_UP:
                    return false;
            }
        }

        return false;
    }

    /**
     * Unlike setImeVisibility(false), this does not remove a queued show runnable; afterwards it
     * also clears focus from this view.
     */
    public void hideKeyboard() {
        final InputMethodManager imm = ContextCompat.getSystemService(context, InputMethodManager.class);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        clearFocus();
    }

    /**
     * Called by the AdapterView.OnItemClickListener and when a suggestion is chosen with the keyboard.
     */
    private boolean onItemClicked(int position, int actionKey, String actionMsg) {
        // The suggestion list is closed before submitting; the suggestion at position, when there
        // is one, replaces the field's text without filtering again. What is submitted is the
        // field's text, and false is returned.
        dismissSuggestions();
        // INVALID_POSITION leaves the typed text in place, so that text is submitted as it is.
        if (position != ListView.INVALID_POSITION)
            searchText.setText(((Filterable) adapter).getFilter().convertResultToString(adapter.getItem(position)), false);
        onSubmitQuery();
        return false;
    }

    /**
     * Passes the current text of the search field to the query listener as a submitted query.
     */
    private void onSubmitQuery() {
        // The text is read at the moment of the call, so it includes any replacement onItemClicked
        // has just made.
        CharSequence query = searchText.getText();

        onQueryChangeListener.onQueryTextSubmit(query.toString());
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // The views are swapped first so the field is visible before it asks for focus; the
        // keyboard is then shown through a posted runnable.
        updateViewsVisibility(false);
        // close() left the field unable to take focus; expanding makes it focusable again.
        searchText.setFocusableInTouchMode(true);
        searchText.setFocusable(true);
        searchText.requestFocus();
        setImeVisibility(true);
        if (onActionExpandListener != null) {
            onActionExpandListener.onMenuItemActionExpand(null);
        }
        // Returning true lets the expansion go ahead.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Collapsing shows the icon again, drops focus from the field and hides the keyboard, also
        // cancelling any show that is still queued.
        updateViewsVisibility(true);
        searchText.clearFocus();
        setImeVisibility(false);
        if (onActionExpandListener != null) {
            onActionExpandListener.onMenuItemActionCollapse(null);
        }
        return true;
    }
}
