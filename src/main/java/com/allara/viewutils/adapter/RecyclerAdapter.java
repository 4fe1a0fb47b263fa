package com.allara.viewutils.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An adapter to bind items of a list to a RecyclerView. Subclasses create the view holders and
 * call super.onBindViewHolder so the item click listener is attached to each row.
 */
public abstract class RecyclerAdapter<Item, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Interface definition for a callback to be invoked when an item in the adapter has
     * been clicked.
     */
    public interface OnItemClickListener<Item> {

        /**
         * Callback method to be invoked when an item in the adapter is clicked.
         *
         * @param view
         * 		The row view that was clicked.
         * @param item
         * 		The item.
         * @param position
         * 		The position that was clicked.
         */
        void onItemClick(View view, Item item, int position);
    }

    /**
     * The click listener.
     */
    private OnItemClickListener<Item> clickListener;

    /**
     * The items.
     */
    private List<Item> items = new ArrayList<>();

    /**
     * The context is not kept: subclasses inflate rows from the parent's context in
     * onCreateViewHolder.
     */
    public RecyclerAdapter(Context context) {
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
    public int getItemCount() {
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
     * Adds all item.
     *
     * @param items
     * 		The item.
     */
    public void addAll(Collection<? extends Item> items) {
        // As in ViewPagerAdapter, none of the mutators notify; the caller does after changing
        // items.
        this.items.addAll(items);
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
        return items.remove(index);
    }

    /**
     * Clears all the current items and replaced all items with new ones.
     *
     * @param items
     * 		The new items.
     */
    public void replace(Collection<? extends Item> items) {
        this.items.clear();
        addAll(items);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the row is clicked, so rows moved by later
                    // inserts or removals report their current item.
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        clickListener.onItemClick(view, getItem(current), current);
                    }
                }
            });
        }
    }
}
