/*
 * Converts values between their stored form and the form used in code. Dates are kept as epoch
 * milliseconds with -1 standing for null. String maps are kept as JSON text through Gson.
 */
package com.allara.imotohrhd.news.service.database;

import com.google.gson.Gson;

import io.objectbox.converter.PropertyConverter;

import java.util.HashMap;

import org.threeten.bp.Instant;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneOffset;

public class Converters {
    private Converters() {}

    /**
     * -1 maps back to null. Other values are read in the device's default time zone, so the offset
     * of the result depends on where it runs.
     */
    public static OffsetDateTime toOffsetDateTime(long value) {
        return value == -1L ? null : Instant.ofEpochMilli(value).atZone(ZoneOffset.systemDefault()).toOffsetDateTime();
    }

    public static long toMillis(OffsetDateTime value) {
        return value == null ? -1L : value.toInstant().toEpochMilli();
    }

    public static class HashMapStringConverter implements PropertyConverter<HashMap<String, String>, String> {
        @Override
        public HashMap<String, String> convertToEntityProperty(String databaseValue) {
            // Gson parses into a raw map, so values may come back as non-strings (a number becomes
            // a Double). The loop keeps only String-to-String pairs, so {"en":"Hi","n":3} loads as
            // {"en":"Hi"}.
            HashMap<String, String> map = new Gson().fromJson(databaseValue, HashMap.class);

            HashMap<String, String> stringMap = new HashMap<>();

            for (Object key: map.keySet()) {
                if (key instanceof String) {
                    Object value = map.get(key);
                    if (value instanceof String) {
                        stringMap.put((String)key, (String)value);
                    }
                }
            }

            return stringMap;
        }

        @Override
        public String convertToDatabaseValue(HashMap<String, String> entityProperty) {
            return new Gson().toJson(entityProperty);
        }
    }
}
