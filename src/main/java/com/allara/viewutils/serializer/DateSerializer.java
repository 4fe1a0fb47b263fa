/*
 * Gson adapter converting between Date and ISO-8601 date-time text. Writing labels the Date's
 * instant with the device's current offset. Reading tries the offset format first and falls back
 * to local date-time text read in the device's zone.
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
import java.util.Date;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;

public class DateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date>
{

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // atOffset changes only the label, not the instant, so a Date of 08:00 UTC written while
        // the device is at +02:00 reads 10:00+02:00 and parses back to the same Date.
        return new JsonPrimitive(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(DateTimeUtils.toInstant(src).atOffset(OffsetDateTime.now().getOffset()))); //convert to ISO 8601 format
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // A parsed offset only shifts the instant; the returned Date carries no zone.
            OffsetDateTime t = OffsetDateTime.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(json.getAsString()));
            return DateTimeUtils.toDate(t.toInstant());
        } catch(DateTimeParseException exc) {
            // Fallback for text without an offset, read in the device's zone at that date's offset.
            // Text that matches neither format lets DateTimeParseException escape.
            LocalDateTime t = LocalDateTime.from(DateTimeFormatter.ISO_LOCAL_DATE_TIME.parse(json.getAsString()));
            return DateTimeUtils.toDate(t.atZone(ZoneId.systemDefault()).toInstant());
        }
    }

}
