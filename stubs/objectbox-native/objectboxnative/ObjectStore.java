// Stand-in for ObjectBox's native library (the store behind BoxStore, Transaction, Cursor and Query), used where io.objectbox:objectbox-linux is not served (arm64): objects kept in memory.
package objectboxnative;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.exception.DbException;
import io.objectbox.model.Model;
import io.objectbox.model.ModelEntity;
import io.objectbox.model.PropertyFlags;
import io.objectbox.query.OrderFlags;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * One store: the entities of its model, each with its objects by id. Writes go straight to the
 * objects, so a transaction only tells readers from writers. The Java side holds a store, a
 * transaction, a cursor (its entity) and a query as long handles.
 */
final class ObjectStore {

    private static final Map<Long, Object> HANDLES = new HashMap<>();
    private static long lastHandle;

    static synchronized long handle(Object object) {
        HANDLES.put(++lastHandle, object);
        return lastHandle;
    }

    @SuppressWarnings("unchecked")
    static synchronized <T> T of(long handle) {
        return (T) HANDLES.get(handle);
    }

    static synchronized void free(long handle) {
        HANDLES.remove(handle);
    }

    final Map<String, Entity> entities = new HashMap<>();
    final Map<Integer, Entity> entitiesById = new HashMap<>();

    /** Reads the entities and their property ids from the model MyObjectBox built. */
    ObjectStore(byte[] model) {
        Model m = Model.getRootAsModel(ByteBuffer.wrap(model));
        for (int i = 0; i < m.entitiesLength(); i++) {
            ModelEntity e = m.entities(i);
            Entity entity = new Entity();
            entity.id = (int) e.id().id();
            for (int j = 0; j < e.propertiesLength(); j++) {
                int id = (int) e.properties(j).id().id();
                entity.propertyIds.put(e.properties(j).name(), id);
                if ((e.properties(j).flags() & PropertyFlags.ID) != 0) {
                    entity.idProperty = id;
                }
            }
            entities.put(e.name(), entity);
            entitiesById.put(entity.id, entity);
        }
    }

    static final class Entity {
        final Map<String, Integer> propertyIds = new HashMap<>();
        final Map<String, Class<? extends PropertyConverter>> converters = new HashMap<>();
        final TreeMap<Long, Map<Integer, Object>> objects = new TreeMap<>();
        int id;
        int idProperty;
        long lastId;
        Class<?> javaClass;
        /** The values of the put being collected; a store has one writer at a time. */
        Map<Integer, Object> pending = new HashMap<>();

        /**
         * Takes property id and value pairs (id 0 leaves a slot out). PUT_FLAG_FIRST (1) starts a
         * put, PUT_FLAG_COMPLETE (2) stores it: a new object (id 0) gets the next id, a given id
         * replaces what it had.
         */
        long collect(long id, int flags, Object... idsAndValues) {
            if ((flags & 1) != 0) {
                pending = new HashMap<>();
            }
            for (int i = 0; i < idsAndValues.length; i += 2) {
                if ((Integer) idsAndValues[i] != 0 && idsAndValues[i + 1] != null) {
                    pending.put((Integer) idsAndValues[i], idsAndValues[i + 1]);
                }
            }
            if ((flags & 2) != 0) {
                id = id == 0 ? ++lastId : id;
                lastId = Math.max(lastId, id);
                objects.put(id, pending);
                pending = new HashMap<>();
            }
            return id;
        }

        /** The object as its class: no-argument constructor, then each property's field by name. */
        @SuppressWarnings("unchecked")
        Object build(long id, Map<Integer, Object> values) {
            try {
                Constructor<?> constructor = javaClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object object = constructor.newInstance();
                for (Map.Entry<String, Integer> property : propertyIds.entrySet()) {
                    Object value = property.getValue() == idProperty ? id : values.get(property.getValue());
                    if (value == null) {
                        continue;
                    }
                    Field field = javaClass.getDeclaredField(property.getKey());
                    field.setAccessible(true);
                    if (converters.containsKey(property.getKey())) {
                        value = ((PropertyConverter<Object, Object>) converters.get(property.getKey())
                                .getDeclaredConstructor().newInstance()).convertToEntityProperty(value);
                    } else if (field.getType() == boolean.class) {
                        value = (Long) value != 0;
                    }
                    field.set(object, value);
                }
                return object;
            } catch (ReflectiveOperationException e) {
                throw new DbException("Could not build " + javaClass.getName() + ": " + e);
            }
        }
    }

    static final class Tx {
        final ObjectStore store;
        final boolean readOnly;
        boolean recycled;

        Tx(ObjectStore store, boolean readOnly) {
            this.store = store;
            this.readOnly = readOnly;
        }
    }

    /** Conditions all have to hold; objects come in id order unless ordered by properties. */
    static final class Query {
        final Entity entity;
        final List<Predicate<Map<Integer, Object>>> conditions = new ArrayList<>();
        Comparator<Map.Entry<Long, Map<Integer, Object>>> order = (a, b) -> 0;

        Query(Entity entity) {
            this.entity = entity;
        }

        long where(Predicate<Map<Integer, Object>> condition) {
            conditions.add(condition);
            return conditions.size();
        }

        /** Nulls come first; strings compare ignoring case unless CASE_SENSITIVE. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        void order(int property, int flags) {
            Comparator<Object> values = (a, b) -> a instanceof String && (flags & OrderFlags.CASE_SENSITIVE) == 0
                    ? ((String) a).compareToIgnoreCase((String) b) : ((Comparable) a).compareTo(b);
            Comparator<Map.Entry<Long, Map<Integer, Object>>> by =
                    Comparator.comparing(o -> o.getValue().get(property), Comparator.nullsFirst(values));
            order = order.thenComparing((flags & OrderFlags.DESCENDING) != 0 ? by.reversed() : by);
        }

        /** A limit of 0 means all. */
        List<Object> find(long offset, long limit) {
            return entity.objects.entrySet().stream()
                    .filter(o -> conditions.stream().allMatch(c -> c.test(o.getValue())))
                    .sorted(order).skip(offset).limit(limit == 0 ? Long.MAX_VALUE : limit)
                    .map(o -> entity.build(o.getKey(), o.getValue())).collect(Collectors.toList());
        }
    }
}
