/*
 * Gson adapter that writes a Calendar as ISO-8601 date-time text with an offset and reads such
 * text back into a Calendar. serialize keeps the instant but labels it with the device's current
 * offset. deserialize accepts text with or without an offset and returns a Calendar from
 * Calendar.getInstance(), in the device's default zone.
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
import java.util.Calendar;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;

public class CalendarSerializer implements JsonSerializer<Calendar>, JsonDeserializer<Calendar> {

    @Override
    public JsonElement serialize(Calendar src, Type type, JsonSerializationContext context) {
        // The offset comes from OffsetDateTime.now(), not from the calendar's zone or date, but
        // atOffset keeps the instant: an instant of 08:00 UTC written at offset +02:00 becomes
        // 10:00+02:00.
        return new JsonPrimitive(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(DateTimeUtils.toInstant(src).atOffset(OffsetDateTime.now().getOffset())));
    }

    @Override
    public Calendar deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        Calendar calendar = Calendar.getInstance();
        try {
            // Only the instant is kept: text 10:00+02:00 sets the calendar to 08:00 UTC, shown in
            // the device zone, and the parsed offset is dropped.
            OffsetDateTime t = OffsetDateTime.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(json.getAsString()));
            calendar.setTime(DateTimeUtils.toDate(t.toInstant()));
        } catch(DateTimeParseException exc) {
            // Text without an offset is read as local time at the device zone's offset for that
            // date. Text that fails both formats throws DateTimeParseException out of this method.
            LocalDateTime t = LocalDateTime.from(DateTimeFormatter.ISO_LOCAL_DATE_TIME.parse(json.getAsString()));
            calendar.setTime(DateTimeUtils.toDate(t.atZone(ZoneId.systemDefault()).toInstant()));
        }
        return calendar;
    }
}
