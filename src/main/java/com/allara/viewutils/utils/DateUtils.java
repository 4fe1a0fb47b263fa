/*
 * Registers Gson type adapters for Date, Calendar and seven ThreeTen date-time types. Each
 * register method adds one adapter to the given builder and returns that same builder for
 * chaining. registerAll runs all nine on one builder. The ThreeTen adapters pair an ISO formatter
 * with a TemporalQuery that builds the target type from the parsed fields.
 */
package com.allara.viewutils.utils;

import androidx.annotation.NonNull;

import com.allara.viewutils.serializer.CalendarSerializer;
import com.allara.viewutils.serializer.DateSerializer;
import com.allara.viewutils.serializer.ThreeTenSerializer;
import com.google.gson.GsonBuilder;

import java.util.Calendar;
import java.util.Date;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.OffsetTime;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.TemporalAccessor;
import org.threeten.bp.temporal.TemporalQuery;

public class DateUtils {

    protected DateUtils() {
    }

    @NonNull
    public static GsonBuilder registerDate(@NonNull GsonBuilder builder) {
        return builder.registerTypeAdapter(Date.class, new DateSerializer());
    }

    @NonNull
    public static GsonBuilder registerCalendar(@NonNull GsonBuilder builder) {
        return builder.registerTypeAdapter(Calendar.class, new CalendarSerializer());
    }

    @NonNull
    public static GsonBuilder registerInstant(@NonNull GsonBuilder builder) {
        // ISO_INSTANT writes the instant in UTC with a Z suffix, and Instant.FROM turns the parsed
        // fields back into an Instant.
        return builder.registerTypeAdapter(Instant.class, new ThreeTenSerializer<>(DateTimeFormatter.ISO_INSTANT, Instant.FROM));
    }

    @NonNull
    public static GsonBuilder registerLocalDate(@NonNull GsonBuilder builder) {
        return builder.registerTypeAdapter(LocalDate.class, new ThreeTenSerializer<>(DateTimeFormatter.ISO_LOCAL_DATE, LocalDate.FROM));
    }

    @NonNull
    public static GsonBuilder registerLocalDateTime(@NonNull GsonBuilder builder) {
        // LocalDateTime, OffsetDateTime and OffsetTime use anonymous TemporalQuery classes that
        // call from(temporal), while the other types use their static FROM constants. Both forms
        // build the value from the parsed fields.
        return builder.registerTypeAdapter(LocalDateTime.class, new ThreeTenSerializer<>(DateTimeFormatter.ISO_LOCAL_DATE_TIME, new TemporalQuery<LocalDateTime>() {
            @Override
            public LocalDateTime queryFrom(TemporalAccessor temporal) {
                return LocalDateTime.from(temporal);
            }
        }));
    }

    @NonNull
    public static GsonBuilder registerLocalTime(@NonNull GsonBuilder builder) {
        return builder.registerTypeAdapter(LocalTime.class, new ThreeTenSerializer<>(DateTimeFormatter.ISO_LOCAL_TIME, LocalTime.FROM));
    }

    @NonNull
    public static GsonBuilder registerOffsetDateTime(@NonNull GsonBuilder builder) {
        // ISO_OFFSET_DATE_TIME requires an offset such as +02:00 or Z in the text, so a string
        // without one fails to parse.
        return builder.registerTypeAdapter(OffsetDateTime.class, new ThreeTenSerializer<>(DateTimeFormatter.ISO_OFFSET_DATE_TIME, new TemporalQuery<OffsetDateTime>() {
            @Override
            public OffsetDateTime queryFrom(TemporalAccessor temporal) {
                return OffsetDateTime.from(temporal);
            }
        }));
    }

    @NonNull
    public static GsonBuilder registerOffsetTime(@NonNull GsonBuilder builder) {
        return builder.registerTypeAdapter(OffsetTime.class, new ThreeTenSerializer<>(DateTimeFormatter.ISO_OFFSET_TIME, new TemporalQuery<OffsetTime>() {
            @Override
            public OffsetTime queryFrom(TemporalAccessor temporal) {
                return OffsetTime.from(temporal);
            }
        }));
    }

    @NonNull
    public static GsonBuilder registerZonedDateTime(@NonNull GsonBuilder builder) {
        // ISO_ZONED_DATE_TIME adds a bracketed zone id for region zones, and when parsing it also
        // accepts text with an offset alone.
        return builder.registerTypeAdapter(ZonedDateTime.class, new ThreeTenSerializer<>(DateTimeFormatter.ISO_ZONED_DATE_TIME, ZonedDateTime.FROM));
    }

    @NonNull
    public static GsonBuilder registerAll(@NonNull GsonBuilder builder) {
        // The return values are not needed, because each call adds to the same builder and returns
        // it.
        registerDate(builder);
        registerCalendar(builder);
        registerInstant(builder);
        registerLocalDate(builder);
        registerLocalDateTime(builder);
        registerLocalTime(builder);
        registerOffsetDateTime(builder);
        registerOffsetTime(builder);
        registerZonedDateTime(builder);

        return builder;
    }
}
