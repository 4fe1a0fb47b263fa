/*
 * Holds the single database store for the app and hands out typed boxes from it.
 */
package com.allara.imotohrhd.news.service.database;

import android.content.Context;

import com.allara.imotohrhd.news.MyObjectBox;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class DatabaseService {
    private static BoxStore store;

    private DatabaseService() {}

    /**
     * Must run before getStore or boxFor. Calling it again replaces the stored reference.
     */
    public static void init(Context context) {
        store = MyObjectBox.builder()
                .androidContext(context)
                .name("imotohr")
                .build();
    }

    public static BoxStore getStore() {
        if (store != null) {
            return store;
        }
        else {
            // Fails fast here so a missing init call shows up at first use instead of as a null
            // later.
            throw new IllegalStateException("Store must be initialized");
        }
    }

    public static <T> Box<T> boxFor(Class<T> entityClass) {
        return getStore().boxFor(entityClass);
    }
}
