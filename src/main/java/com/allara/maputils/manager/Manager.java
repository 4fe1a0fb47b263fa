package com.allara.maputils.manager;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A class for managing {@link Item} and their {@link Data}. The
 * {@link Item} and their {@link Data} must match up one-to-one,
 * meaning that no two {@link Item} can have the same {@link Data}. The
 * {@link Item} and {@link Data} are stored as a HashMap to easily
 * distinguish between them.
 *
 */
public abstract class Manager<Data, Item> {
    // The item manager's GoogleMap.
    GoogleMap map;
    /**
     * Handed to items when they build their options in the subclasses' add().
     */
    Context context;

    // The map that'll handle the mapping between an Item and their Data.
    final Map<Data, Item> manager;

    /**
     * Initialize the Manager class to use a GoogleMap.
     *
     * @param map The GoogleMap to be associated with the Manager.
     */
    public Manager(Context context, GoogleMap map) {
        this.manager = new HashMap<>();
        this.context = context;
        this.map = map;
    }

    /**
     * Get the manager HashMap with all currently mapped values: Data(K) and
     * Item(V).
     *
     * @return A HashMap that contains Data as keys and Item as values.
     */
    public Map<Data, Item> getAll() {
        // Returns the live map, not a copy. Adding or removing through it bypasses the subclasses,
        // so shapes are neither drawn nor erased.
        return manager;
    }

    /**
     * Get the Data for a specific Item.
     *
     * @param item The Data's associated Item.
     */
    public Data getData(Item item) {
        // Linear scan comparing stored items with equals. If one item was added twice, which key
        // is returned depends on HashMap order. Returns null when nothing matches.
        for (Map.Entry<Data, Item> entry : manager.entrySet()) {
            Item value = entry.getValue();
            // A null stored item throws here. A null argument simply never matches.
            if (value.equals(item)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Get the Item for a specific Data.
     *
     * @param data The Item's associated Data.
     */
    public Item getItem(Data data) {
        // Null both for an unknown key and for a key mapped to null.
        return manager.get(data);
    }

    protected void add(Data data, Item item) {
        // A second put with the same Data key replaces the earlier item. The one-to-one rule is
        // enforced only on the key side.
        manager.put(data, item);
    }

    /**
     * Add a collection of items to the manager.
     * Associates each item with it's Data object.
     *
     * @param collection The container of {@link Item} to be added.
     * @return A List of {@link Data} that associate with the added
     * {@link Item}s.
     */
    public List<Data> addAll(Collection<? extends Item> collection) {
        List<Data> list = new ArrayList<>();
        for (Item item : collection) {
            // The returned list follows the collection's iteration order, one Data per item.
            list.add(add(item));
        }
        return list;
    }

    /**
     * Add a arguments list of items to the manager.
     * Associates each item with it's Data object.
     *
     * @param items The {@link Item}s to be added.
     * @return A List of {@link Data}s that associate with the added
     * {@link Item}s.
     */
    @SafeVarargs
    public final <Arg extends Item> List<Data> addAll(Arg... items) {
        return addAll(Arrays.asList(items));
    }

    /**
     * Add an item to the manager. Associates the item with it's Data object.
     *
     * @param item The item to be added.
     * @return The {@link Data} that associate with the added {@link Item}.
     */
    abstract public Data add(Item item);

    /**
     * Remove an item from the manager.
     *
     * @param item The item to be removed.
     * @return The {@link Data} object of the removed {@link Item}.
     */
    public Data remove(Item item) {
        // Removes through the iterator so the map can change mid-scan without a
        // ConcurrentModificationException. Only the first match goes, so an item added twice needs
        // two calls.
        Set<Map.Entry<Data, Item>> entrySet = manager.entrySet();
        // Using iterator for removing an entry.
        Iterator<Map.Entry<Data, Item>> i = entrySet.iterator();
        while (i.hasNext()) {
            // Looking for a matching entry in the iterator.
            Map.Entry<Data, Item> entry = i.next();
            if (entry.getValue().equals(item)) {
                // Storing the entry's key for returning.
                Data data = entry.getKey();
                // Removing the entry using the iterator.
                i.remove();
                return data;
            }
        }
        // Null tells the subclasses there is nothing to erase from the map.
        return null;
    }

    /**
     * Remove the items specified in the collection from the manager.
     *
     * @param collection The list of {@link Item} to be removed.
     * @return A List of {@link Data} that were associate with the removed
     * {@link Item}.
     */
    public List<Data> removeAll(Collection<? extends Item> collection) {
        List<Data> list = new ArrayList<>();
        for (Item item : collection) {
            // Items that are not managed contribute null, so the list always has one slot per
            // input item.
            list.add(remove(item));
        }
        return list;
    }

    /**
     * Remove the items specified in the argument list from the manager.
     *
     * @param items The {@link Item}s to be removed.
     * @return A List of {@link Data}s that were associate with the removed
     * {@link Item}s.
     */
    @SafeVarargs
    public final <Arg extends Item> List<Data> removeAll(Arg... items) {
        return removeAll(Arrays.asList(items));
    }

    /**
     * Clear manager of all items.
     */
    public void clear() {
        // Drops the entries only. Subclasses erase their drawn shapes before calling this.
        manager.clear();
    }
}
