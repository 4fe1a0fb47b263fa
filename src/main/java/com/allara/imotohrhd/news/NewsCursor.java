/*
 * Writes News entities into an ObjectBox store. put flattens an entity's fields into two native
 * collect calls and then copies the assigned id back onto the entity. Property ids come from the
 * News_ metadata, and the three HashMap fields (name, content, image) are turned into stored
 * values by Converters.HashMapStringConverter. The nested Factory is what News_ gives ObjectBox to
 * create a cursor for a given transaction.
 */
package com.allara.imotohrhd.news;

import com.allara.imotohrhd.news.service.database.Converters;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.HashMap;

@SuppressWarnings("ConstantConditions")
public final class NewsCursor extends Cursor<News> {

    private static final News_.NewsIdGetter ID_GETTER = News_.__ID_GETTER;

    /**
     * Property ids are read once from News_, so they always match the ids declared in the model.
     */
    private static final int __ID_newsId = News_.newsId.id;
    private static final int __ID_publishedAt = News_.publishedAt.id;
    private static final int __ID_deletedAt = News_.deletedAt.id;
    private static final int __ID_updatedAt = News_.updatedAt.id;
    private static final int __ID_name = News_.name.id;
    private static final int __ID_content = News_.content.id;
    private static final int __ID_image = News_.image.id;
    private static final int __ID_viewed = News_.viewed.id;
    private static final int __ID_deleted = News_.deleted.id;
    
    /**
     * One converter per map field per cursor instance; each is called only when its field is
     * non-null.
     */
    private final Converters.HashMapStringConverter nameConverter = new Converters.HashMapStringConverter();
    private final Converters.HashMapStringConverter contentConverter = new Converters.HashMapStringConverter();
    private final Converters.HashMapStringConverter imageConverter = new Converters.HashMapStringConverter();

    public NewsCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
        super(tx, cursorHandle, News_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(News entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(News entity) {
        // A null string is passed with 0 instead of its property id; for example, an item without
        // deletedAt sends 0 and null in that slot.
        String newsId = entity.getNewsId();
        int __id1 = newsId != null ? __ID_newsId : 0;
        String publishedAt = entity.getPublishedAt();
        int __id2 = publishedAt != null ? __ID_publishedAt : 0;
        String deletedAt = entity.getDeletedAt();
        int __id3 = deletedAt != null ? __ID_deletedAt : 0;
        String updatedAt = entity.getUpdatedAt();
        int __id4 = updatedAt != null ? __ID_updatedAt : 0;

        // The first call carries the four plain strings under PUT_FLAG_FIRST with object id 0; the
        // put is complete only after the second call below.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, newsId, __id2, publishedAt, __id3, deletedAt, __id4, updatedAt);

        // Map fields follow the same rule: a null map gets id 0, and its converter is skipped.
        HashMap<String, String> name = entity.getName();
        int __id5 = name != null ? __ID_name : 0;
        HashMap<String, String> content = entity.getContent();
        int __id6 = content != null ? __ID_content : 0;
        HashMap<String, String> image = entity.getImage();
        int __id7 = image != null ? __ID_image : 0;

        // PUT_FLAG_COMPLETE closes the put started above and passes the entity's own id; booleans
        // are sent as 1 or 0, and the unused slots are zero. The call returns the id under which
        // the object was stored.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id5, __id5 != 0 ? nameConverter.convertToDatabaseValue(name) : null,
                __id6, __id6 != 0 ? contentConverter.convertToDatabaseValue(content) : null,
                __id7, __id7 != 0 ? imageConverter.convertToDatabaseValue(image) : null,
                0, null,
                __ID_viewed, entity.isViewed() ? 1 : 0,
                __ID_deleted, entity.getDeleted() ? 1 : 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0);

        // Writes the stored id back, so later getId calls on this object return it.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<News> {
        @Override
        public Cursor<News> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new NewsCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

}
