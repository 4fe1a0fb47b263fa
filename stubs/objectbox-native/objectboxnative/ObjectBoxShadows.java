// Stand-in for ObjectBox's native library (the natives of BoxStore, Transaction, Cursor, QueryBuilder and Query), used where io.objectbox:objectbox-linux is not served (arm64): Robolectric shadows working on ObjectStore.
package objectboxnative;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.exception.NonUniqueResultException;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.List;
import java.util.Objects;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Only the natives the app's use of the store reaches; the others keep Robolectric's default (0, false or null). */
public final class ObjectBoxShadows {

    public static final Class<?>[] ALL = {ShadowNativeLibraryLoader.class, ShadowBoxStore.class,
            ShadowTransaction.class, ShadowCursor.class, ShadowQueryBuilder.class, ShadowQuery.class};

    private ObjectBoxShadows() {}

    /** Its static initializer loads the library: there is nothing to load. */
    @Implements(className = "io.objectbox.internal.NativeLibraryLoader", isInAndroidSdk = false)
    public static class ShadowNativeLibraryLoader {
        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    @Implements(value = BoxStore.class, isInAndroidSdk = false)
    public static class ShadowBoxStore {
        /** A new, empty store; the options (its directory and so on) don't apply in memory. */
        @Implementation
        protected static long nativeCreateWithFlatOptions(byte[] options, byte[] model) {
            return ObjectStore.handle(new ObjectStore(model));
        }

        @Implementation
        protected static void nativeDelete(long store) {
            ObjectStore.free(store);
        }

        @Implementation
        protected static int nativeRegisterEntityClass(long store, String entityName, Class<?> entityClass) {
            ObjectStore.Entity entity = ObjectStore.<ObjectStore>of(store).entities.get(entityName);
            entity.javaClass = entityClass;
            return entity.id;
        }

        /** The property's stored values are built back into its custom type with the converter. */
        @Implementation
        protected static void nativeRegisterCustomType(long store, int entityId, int propertyId, String propertyName,
                Class<? extends PropertyConverter> converterClass, Class<?> customType) {
            ObjectStore.<ObjectStore>of(store).entitiesById.get(entityId).converters.put(propertyName, converterClass);
        }

        @Implementation
        protected static long nativeBeginTx(long store) {
            // Write transactions here neither wait for nor exclude one another, unlike ObjectBox,
            // which runs one write transaction at a time.
            return ObjectStore.handle(new ObjectStore.Tx(ObjectStore.of(store), false));
        }

        @Implementation
        protected static long nativeBeginReadTx(long store) {
            // A read transaction here sees writes made after it began, because cursors read the
            // entity's shared objects, unlike ObjectBox, where a read transaction sees a fixed
            // snapshot.
            return ObjectStore.handle(new ObjectStore.Tx(ObjectStore.of(store), true));
        }
    }

    /** A box keeps a read transaction per thread: recycled after each read, renewed for the next. */
    @Implements(value = Transaction.class, isInAndroidSdk = false)
    public static class ShadowTransaction {
        @Implementation
        protected boolean nativeIsReadOnly(long tx) {
            return ObjectStore.<ObjectStore.Tx>of(tx).readOnly;
        }

        /** A cursor's handle stands for its entity. */
        @Implementation
        protected long nativeCreateCursor(long tx, String entityName, Class<?> entityClass) {
            // Because the cursor is the entity itself and not the transaction, writes reach the
            // shared objects at once, so an abort keeps them, unlike ObjectBox, which discards an
            // aborted transaction's changes.
            return ObjectStore.handle(ObjectStore.<ObjectStore.Tx>of(tx).store.entities.get(entityName));
        }

        @Implementation
        protected void nativeRecycle(long tx) {
            ObjectStore.<ObjectStore.Tx>of(tx).recycled = true;
        }

        @Implementation
        protected void nativeRenew(long tx) {
            ObjectStore.<ObjectStore.Tx>of(tx).recycled = false;
        }

        @Implementation
        protected boolean nativeIsRecycled(long tx) {
            return ObjectStore.<ObjectStore.Tx>of(tx).recycled;
        }

        @Implementation
        protected void nativeDestroy(long tx) {
            ObjectStore.free(tx);
        }
    }

    @Implements(value = Cursor.class, isInAndroidSdk = false)
    public static class ShadowCursor {
        @Implementation
        protected int nativePropertyId(long cursor, String propertyName) {
            return ObjectStore.<ObjectStore.Entity>of(cursor).propertyIds.get(propertyName);
        }

        @Implementation
        protected static long collect400000(long cursor, long id, int flags, int p1, String v1, int p2, String v2,
                int p3, String v3, int p4, String v4) {
            return ObjectStore.<ObjectStore.Entity>of(cursor).collect(id, flags, p1, v1, p2, v2, p3, v3, p4, v4);
        }

        /** Integers are kept as long, floats as double. */
        @Implementation
        protected static long collect313311(long cursor, long id, int flags, int p1, String v1, int p2, String v2,
                int p3, String v3, int p4, byte[] v4, int p5, long v5, int p6, long v6, int p7, long v7,
                int p8, int v8, int p9, int v9, int p10, int v10, int p11, float v11, int p12, double v12) {
            return ObjectStore.<ObjectStore.Entity>of(cursor).collect(id, flags, p1, v1, p2, v2, p3, v3, p4, v4,
                    p5, v5, p6, v6, p7, v7, p8, (long) v8, p9, (long) v9, p10, (long) v10, p11, (double) v11, p12, v12);
        }

        @Implementation
        protected static boolean nativeDeleteEntity(long cursor, long id) {
            return ObjectStore.<ObjectStore.Entity>of(cursor).objects.remove(id) != null;
        }

        /** A maximum of 0 means none. */
        @Implementation
        protected long nativeCount(long cursor, long maxCount) {
            long count = ObjectStore.<ObjectStore.Entity>of(cursor).objects.size();
            return maxCount == 0 ? count : Math.min(count, maxCount);
        }

        @Implementation
        protected void nativeDestroy(long cursor) {
            ObjectStore.free(cursor);
        }
    }

    /** Conditions return their number; equal(String) compares ignoring case unless told otherwise. */
    @Implements(value = QueryBuilder.class, isInAndroidSdk = false)
    public static class ShadowQueryBuilder {
        @Implementation
        protected long nativeCreate(long store, String entityName) {
            return ObjectStore.handle(new ObjectStore.Query(ObjectStore.<ObjectStore>of(store).entities.get(entityName)));
        }

        @Implementation
        protected long nativeEqual(long builder, int propertyId, String value, boolean caseSensitive) {
            return ObjectStore.<ObjectStore.Query>of(builder).where(o -> o.get(propertyId) instanceof String && (caseSensitive
                    ? o.get(propertyId).equals(value) : ((String) o.get(propertyId)).equalsIgnoreCase(value)));
        }

        /** Booleans come as 1 or 0. */
        @Implementation
        protected long nativeEqual(long builder, int propertyId, long value) {
            return ObjectStore.<ObjectStore.Query>of(builder).where(o -> Objects.equals(o.get(propertyId), value));
        }

        @Implementation
        protected void nativeOrder(long builder, int propertyId, int flags) {
            ObjectStore.<ObjectStore.Query>of(builder).order(propertyId, flags);
        }

        /** The query keeps the builder's conditions and orders; the builder is destroyed once built. */
        @Implementation
        protected long nativeBuild(long builder) {
            return ObjectStore.handle(ObjectStore.of(builder));
        }

        @Implementation
        protected void nativeDestroy(long builder) {
            ObjectStore.free(builder);
        }
    }

    @Implements(value = Query.class, isInAndroidSdk = false)
    public static class ShadowQuery {
        @Implementation
        protected List<Object> nativeFind(long query, long cursor, long offset, long limit) {
            return ObjectStore.<ObjectStore.Query>of(query).find(offset, limit);
        }

        @Implementation
        protected Object nativeFindFirst(long query, long cursor) {
            List<Object> found = ObjectStore.<ObjectStore.Query>of(query).find(0, 1);
            return found.isEmpty() ? null : found.get(0);
        }

        @Implementation
        protected Object nativeFindUnique(long query, long cursor) {
            List<Object> found = ObjectStore.<ObjectStore.Query>of(query).find(0, 2);
            if (found.size() > 1) {
                throw new NonUniqueResultException("Query does not have a unique result");
            }
            return found.isEmpty() ? null : found.get(0);
        }

        @Implementation
        protected long nativeCount(long query, long cursor) {
            return ObjectStore.<ObjectStore.Query>of(query).find(0, 0).size();
        }
    }
}
