/*
 * Gson adapter for any ThreeTen temporal value. It writes with the given formatter and reads with
 * that same formatter plus a query that builds the target type, such as LocalDate::from.
 */
package com.allara.viewutils.serializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.TemporalAccessor;
import org.threeten.bp.temporal.TemporalQuery;

public class ThreeTenSerializer <T extends TemporalAccessor> implements JsonSerializer<T>, JsonDeserializer<T> {

    private DateTimeFormatter formatter;
    private TemporalQuery<T> query;

    public ThreeTenSerializer(DateTimeFormatter formatter, TemporalQuery<T> query) {
        this.formatter = formatter;
        this.query = query;
    }

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        // The formatter must be able to read every field it prints from src, or format throws.
        return new JsonPrimitive(formatter.format(src));
    }

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Text must match the formatter's whole pattern; otherwise DateTimeParseException
        // propagates from this method.
        return formatter.parse(json.getAsString(),query);
    }
}
