/*
 * Describes the News entity to ObjectBox: one Property per stored field, plus the entity's id,
 * names, id getter and cursor factory, all exposed through the EntityInfo getters. Each Property
 * pairs the field's position in __ALL_PROPERTIES with the property id used in MyObjectBox's model,
 * and those ids must agree with that model. NewsCursor reads these ids when writing, and
 * MyObjectBox registers __INSTANCE with the store builder.
 */
package com.allara.imotohrhd.news;

import com.allara.imotohrhd.news.service.database.Converters;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.HashMap;

public final class News_ implements EntityInfo<News> {

    public static final News_ __INSTANCE = new News_();

    /**
     * Position 0, property id 1; the true argument marks it as the entity's id property, which
     * __ID_PROPERTY also points to.
     */
    public static final Property<News> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<News> newsId = new Property<>(__INSTANCE, 1, 9, String.class, "newsId");

    public static final Property<News> publishedAt = new Property<>(__INSTANCE, 2, 10, String.class, "publishedAt");

    public static final Property<News> deletedAt = new Property<>(__INSTANCE, 3, 11, String.class, "deletedAt");

    public static final Property<News> updatedAt = new Property<>(__INSTANCE, 4, 12, String.class, "updatedAt");

    /**
     * Stored as a String but exposed as a HashMap; the converter class given here turns one into
     * the other.
     */
    public static final Property<News> name = new Property<>(__INSTANCE, 5, 13, String.class, "name", false, "name", Converters.HashMapStringConverter.class, HashMap.class);

    public static final Property<News> content = new Property<>(__INSTANCE, 6, 7, String.class, "content", false, "content", Converters.HashMapStringConverter.class, HashMap.class);

    /**
     * Position 7 with property id 6, showing that position and property id differ for several
     * fields.
     */
    public static final Property<News> image = new Property<>(__INSTANCE, 7, 6, String.class, "image", false, "image", Converters.HashMapStringConverter.class, HashMap.class);

    public static final Property<News> viewed = new Property<>(__INSTANCE, 8, 14, boolean.class, "viewed");

    public static final Property<News> deleted = new Property<>(__INSTANCE, 9, 8, boolean.class, "deleted");

    /**
     * The array order follows each Property's position argument, from 0 for id up to 9 for
     * deleted.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<News>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            newsId,
            publishedAt,
            deletedAt,
            updatedAt,
            name,
            content,
            image,
            viewed,
            deleted
    };
    
    
    public static final io.objectbox.Property<News> __ID_PROPERTY = id;
    
    @SuppressWarnings("unchecked")
    @Override
    public Property<News>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<News> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<News> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<News> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<News> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the id through News.getId; NewsCursor uses this getter for its getId.
     */
    static final class NewsIdGetter implements IdGetter<News> {
        @Override
        public long getId(News object) {
            return object.getId();
        }
    }

    /**
     * Must equal the entity id 1 given in MyObjectBox's model.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "News";
    public static final String __DB_NAME = "News";
    public static final Class<News> __ENTITY_CLASS = News.class;
    /**
     * Supplies NewsCursor instances to the store through getCursorFactory.
     */
    public static final CursorFactory<News> __CURSOR_FACTORY = new NewsCursor.Factory();
    static final NewsIdGetter __ID_GETTER = new NewsIdGetter();
}
