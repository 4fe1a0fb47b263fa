package com.allara.viewutils.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

/**
 * An adapter to bind a view to a ViewPager.
 *
 */

public abstract class ViewPagerAdapter <Item> extends PagerAdapter {

    /**
     * Interface definition for a callback to be invoked when an item in the adapter has
     * been clicked.
     */
    public interface OnItemClickListener<Item> {

        /**
         * Callback method to be invoked when an item in the adapter is clicked.
         *
         * @param issuer
         * 		The view that issued the action.
         * @param item
         * 		The item.
         * @param position
         * 		The position that was clicked.
         */
        void onItemClick(View issuer, Item item, int position);
    }

    /**
     * Interface definition for a callback to be invoked when an item in the adapter has
     * been long clicked.
     */
    public interface OnItemLongClickListener<Item> {

        /**
         * Callback method to be invoked when an item in the adapter is long clicked.
         *
         * @param issuer
         * 		The view that issued the action.
         * @param item
         * 		The item.
         * @param position
         * 		The position that was clicked.
         */
        boolean onItemLongClick(View issuer, Item item, int position);
    }

    /**
     * Interface definition for a callback to be invoked when an element (view) in the
     * item clicked
     */
    public interface OnItemElementClickListener<Item> {

        /**
         * Callback method to be invoked when an element (view) in the adapter item is
         * clicked.
         *
         * @param issuer
         * 		The element that issued the action.
         * @param item
         * 		The item.
         * @param position
         * 		The position that was clicked.
         */
        void onItemElementClick(View issuer, Item item, int position);
    }

    /**
     * A map of Stacks, one for each view type,
     * containing view that can be reused (not visible anymore).
     */
    private ArrayMap<Integer, Stack<View>> discardedViews = new ArrayMap<>();
    /**
     * This ensures only the views created by the most recent instantiateItem calls stay on the ViewPager
     * and the rest get thrown back to te discarded views Stack.
     */
    private SparseArray<Pair<Integer, View>> boundViews = new SparseArray<>();
    /**
     * The context.
     */
    @Deprecated
    private Context context;

    /**
     * The click listener.
     */
    private OnItemClickListener<Item> clickListener;
    /**
     * The long click listener.
     */
    private OnItemLongClickListener<Item> longClickListener;
    /**
     * The element in item click listeners mapped to element id.
     */
    private SparseArray<OnItemElementClickListener<Item>> elementClickListeners;

    /**
     * The items.
     */
    private List<Item> items = new ArrayList<>();

    /**
     * Every other constructor chains here, so elementClickListeners is never null.
     */
    public ViewPagerAdapter() {
        elementClickListeners = new SparseArray<>();
    }

    /**
     * The context is only stored for getContext; nothing in this class reads it.
     */
    @Deprecated
    public ViewPagerAdapter(Context context) {
        this();
        this.context = context;
    }

    public ViewPagerAdapter(Collection<? extends Item> items) {
        this();
        addAll(items);
    }

    /**
     * Items are copied into the adapter's own list, so later changes to the argument array do not
     * reach it.
     */
    public <Arg extends Item> ViewPagerAdapter(Arg... items)
    {
        this();
        addAll(items);
    }

    @Deprecated
    @SafeVarargs
    public <Arg extends Item> ViewPagerAdapter(Context context, Arg... items) {
        this(context);
        addAll(items);
    }

    @Deprecated
    public ViewPagerAdapter(Context context, Collection<? extends Item> items) {
        this(context);
        addAll(items);
    }

    /**
     * Returns the context.
     *
     * @return The context.
     */
    @Deprecated
    public Context getContext() {
        return context;
    }

    /**
     * Returns the on click listener.
     *
     * @return The on click listener.
     */
    public OnItemClickListener<Item> getOnItemClickListener() {
        return clickListener;
    }

    /**
     * Sets the on click listener.
     *
     * @param clickListener
     * 		The on click listener.
     */
    public void setOnItemClickListener(OnItemClickListener<Item> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * @return The on long click listener.
     */
    public OnItemLongClickListener<Item> getOnItemLongClickListener() {
        return longClickListener;
    }

    /**
     * Sets the on long click listener.
     *
     * @param longClickListener
     * 		The on long click listener.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener<Item> longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Returns the on item element click listenerof the item.
     *
     * @param elementId
     * 		The element id of the view to which to bind to.
     *
     * @return The on item element click listener.
     */
    public OnItemElementClickListener<Item> getOnItemElementClickListener(int elementId) {
        // Returns null when no listener is registered for the id.
        return elementClickListeners.get(elementId);
    }

    /**
     * Sets the on item element click listenerof the item.
     *
     * @param elementId
     * 		The element id of the view to which to bind to.
     * @param listener
     * 		The on click listener, pass null to remove.
     */
    public void setOnItemElementClickListener(int elementId, OnItemElementClickListener<Item> listener) {
        // Listeners are attached only in instantiateItem, so changes here reach pages created
        // afterwards. Pages already instantiated keep the listeners they were given.
        if (listener == null) {
            elementClickListeners.delete(elementId);
        } else {
            elementClickListeners.put(elementId, listener);
        }
    }

    /**
     * Indicates whether the item list is empty.
     *
     * @return True if the list is empty, else false.
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Returns the item count.
     *
     * @return The item count.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the item.
     *
     * @param index
     * 		The position/index of the item.
     *
     * @return The item.
     */
    public Item getItem(int index) {
        return items.get(index);
    }

    /**
     * Returns all item.
     *
     * @return All items.
     */
    public List<Item> getItems() {
        // This is the live list, not a copy, so edits through it act on the adapter directly.
        return items;
    }

    /**
     * Adds a single item.
     *
     * @param item
     * 		The item.
     */
    public void add(Item item) {
        // None of the mutators call notifyDataSetChanged. The caller does that after changing
        // items so the ViewPager picks up the new count.
        items.add(item);
    }

    /**
     * Adds a single item.
     *
     * @param index
     * 		The giving index to add the item.
     * @param item
     * 		The item.
     */
    public void add(int index, Item item) {
        items.add(index, item);
    }

    /**
     * Adds all item.
     *
     * @param items
     * 		The item.
     */
    public void addAll(Collection<? extends Item> items) {
        this.items.addAll(items);
    }

    /**
     * Adds all item.
     *
     * @param items
     * 		The item.
     */
    @SafeVarargs
    public final <Arg extends Item> void addAll(Arg... items) {
        addAll(Arrays.asList(items));
    }

    /**
     * Removes an item.
     *
     * @param item
     * 		The item to remove.
     */
    public void remove(Item item) {
        // Removes only the first element equal to item; removeAll drops every equal element.
        items.remove(item);
    }

    /**
     * Removes an item.
     *
     * @param index
     * 		The index of the item to remove.
     *
     * @return The item that was removed.
     */
    public Item remove(int index) {
        // With an Integer item type, an int argument selects this overload rather than
        // remove(Item).
        return items.remove(index);
    }

    /**
     * Removes all item.
     *
     * @param items
     * 		The items to remove.
     */
    public void removeAll(Collection<? extends Item> items) {
        this.items.removeAll(items);
    }

    /**
     * Removes all item.
     *
     * @param items
     * 		The items to remove.
     */
    @SafeVarargs
    public final <Arg extends Item> void removeAll(Arg... items) {
        removeAll(Arrays.asList(items));
    }

    /**
     * Clears all items of the adapter.
     */
    public void clear() {
        items.clear();
    }

    /**
     * Clears all the current items and replaced all items with new ones.
     *
     * @param items
     * 		The new items.
     */
    public void replace(Collection<? extends Item> items) {
        // clear runs first, so passing getItems() itself leaves the adapter empty.
        clear();
        addAll(items);
    }

    /**
     * Clears all the current items and replaced all items with new ones.
     *
     * @param items
     * 		The new items.
     */
    @SafeVarargs
    public final <Arg extends Item> void replace(Arg... items) {
        replace(Arrays.asList(items));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The type picks which discarded-view stack may be reused. With the default type 0, all
        // pages share one pool.
        final int type = getItemViewType(position);
        // A view popped here was removed from its container in destroyItem, so it can be added
        // again. When the stack is empty or absent, getView gets null and must create a view.
        View view = getView(position, discardedViews.get(type) != null && !discardedViews.get(type).empty() ? discardedViews.get(type).pop() : null, container, type);
        if(clickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured when the page is created. If the list has shrunk since,
                    // the check passes a null item instead of letting getItem throw.
                    clickListener.onItemClick(view, position >= 0 && position < getCount() ? getItem(position) : null, position);
                }
            });
        }
        if(longClickListener != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return longClickListener.onItemLongClick(view, position >= 0 && position < getCount() ? getItem(position) : null, position);
                }
            });
        }
        // Each registered id is looked up inside this page; ids absent from the layout are
        // skipped.
        for(int i = 0; i < elementClickListeners.size(); ++i) {
            View subView = view.findViewById(elementClickListeners.keyAt(i));
            final OnItemElementClickListener<Item> listener = elementClickListeners.valueAt(i);
            if(subView != null && listener != null) {
                subView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemElementClick(view, position >= 0 && position < getCount() ? getItem(position) : null, position);
                    }
                });
            }
        }
        // SparseArray.append is cheapest for ascending keys and falls back to put otherwise. A
        // second page for the same position replaces the earlier entry.
        boundViews.append(position, new Pair<>(type, view));
        container.addView(view);
        // The view itself is the key object, which isViewFromObject compares by identity.
        return view;
    }

    /**
     * Gets called to bind an item to a view type.
     *
     * @param position
     * 		The position/index of the item.
     * @param convertView
     * 		The view to re-use or null.
     * @param container
     * 		The parent view.
     * @param type
     * 		The necessary views type, returned by {@link #getItemViewType(int)}.
     *
     * @return The view bound or re-used, depending on if the convertView parameter is
     * null or not.
     */
    public View getView(int position, View convertView, ViewGroup container, int type) {
        // Convenience overload that supplies an inflater from the container's context.
        return getView(position, convertView, LayoutInflater.from(container.getContext()), container, type);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is found by position in boundViews, not through object. If nothing is recorded
        // for the position, nothing is recycled or removed.
        Pair<Integer, View> pair = boundViews.get(position);
        if(pair != null) {
            if(discardedViews.get(pair.first) == null) {
                discardedViews.put(pair.first, new Stack<View>());
            }
            // The view goes back onto the stack for its type, so the next instantiateItem of that
            // type reuses it instead of creating a new one.
            discardedViews.get(pair.first).add(pair.second);
            boundViews.remove(position);
            container.removeView(pair.second);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returns the view type, to bind the item to. This will ensure that when the view
     * is reused by <code>convertView</code> their is compatibility.
     *
     * @param position
     * 		The position of the item.
     *
     * @return The view type id.
     */
    public int getItemViewType(int position) {
        // Override to return distinct ids when pages use different layouts. A reused view only
        // ever comes from the stack of the same id.
        return 0;
    }

    /**
     * Gets called to bind an item to a view type.
     *
     * @param position
     * 		The position/index of the item.
     * @param convertView
     * 		The view to re-use or null.
     * @param inflater
     * 		The inflater for you to inflate the view.
     * @param container
     * 		The parent view.
     * @param viewType
     * 		The necessary views type, returned by {@link #getItemViewType(int)}.
     *
     * @return The view bound or re-used, depending on if the convertView parameter is
     * null or not.
     */
    public View getView(int position, View convertView, LayoutInflater inflater, ViewGroup container, int viewType) {
        // Returns null here. A subclass overrides one of the getView methods, since
        // instantiateItem adds the returned view to the container.
        return null;
    }
}
