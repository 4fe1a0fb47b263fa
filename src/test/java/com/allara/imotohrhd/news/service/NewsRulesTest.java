/*
 * Checks how `News` crosses each of its boundaries. JSON is parsed and written through
 * `APIWrapper.GSON`, a date is formatted in the device's zone, and the language maps go to and
 * from a stored string through `Converters.HashMapStringConverter`. Parsing is held to keep only
 * string values in each language map and to fall back to an empty map when a field is not an
 * object.
 */
package com.allara.imotohrhd.news.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allara.imotohrhd.AppTestRunner;
import com.allara.imotohrhd.news.News;
import com.allara.imotohrhd.news.service.api.APIWrapper;
import com.allara.imotohrhd.news.service.database.Converters;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;
import java.util.HashMap;
import java.util.TimeZone;

@RunWith(AppTestRunner.class)
public class NewsRulesTest {

    @Test
    public void deserializeReadsFieldsAndKeepsOnlyStringLanguageEntries() {
        // The `newsId` is a JSON number, the "de" entry is null and `content` is a plain string,
        // so each lenient path of the parser is hit at once.
        News news = APIWrapper.GSON.fromJson("{\"newsId\":7,\"publishedAt\":\"2026-12-05T14:30:00-05:00\","
                + "\"updatedAt\":\"2026-12-08T10:00:00-05:00\",\"deletedAt\":null,"
                + "\"name\":{\"fr\":\"Bonjour\",\"en\":\"Hello\",\"de\":null},\"content\":\"not an object\"}", News.class);
        // A numeric id 7 is read back as the string "7".
        assertEquals("7", news.getNewsId());
        assertEquals("2026-12-05T14:30:00-05:00", news.getPublishedAt());
        assertEquals("2026-12-08T10:00:00-05:00", news.getUpdatedAt());
        assertNull(news.getDeletedAt());
        HashMap<String, String> name = new HashMap<>();
        name.put("fr", "Bonjour");
        name.put("en", "Hello");
        // The null "de" entry is dropped, so only "fr" and "en" are left.
        assertEquals(name, news.getName());
        // Content that is not an object gives an empty map rather than an error, and the absent
        // image also gives an empty map.
        assertTrue(news.getContent().isEmpty());
        assertTrue(news.getImage().isEmpty());
    }

    @Test
    public void serializeWritesTheIdAndEachLanguageMapUnderItsOwnName() {
        News news = APIWrapper.GSON.fromJson("{\"newsId\":\"7\",\"name\":{\"fr\":\"Titre\"},"
                + "\"content\":{\"fr\":\"<p>Texte</p>\"},\"image\":{\"fr\":\"aW1n\"}}", News.class);
        // Serializing through the same `Gson` writes each language map back as a nested object
        // under its own field name.
        JsonObject json = APIWrapper.GSON.toJsonTree(news).getAsJsonObject();
        assertEquals("7", json.get("newsId").getAsString());
        assertEquals("Titre", json.getAsJsonObject("name").get("fr").getAsString());
        assertEquals("<p>Texte</p>", json.getAsJsonObject("content").get("fr").getAsString());
        assertEquals("aW1n", json.getAsJsonObject("image").get("fr").getAsString());
    }

    @Test
    public void formattedDateIsTakenInTheDeviceZoneWhenDatedWithAnOffset() {
        // The default zone is global to the JVM, so it is saved here and restored in `finally` so
        // other tests run in their usual zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/Toronto"));
            // "2026-12-06T02:00:00Z" is 21:00 on 5 December in Toronto (UTC−5 in winter), so the
            // shown day moves back one day.
            assertEquals("5 December 2026", new News(null, "2026-12-06T02:00:00Z", null, null, null, null, null).getFormattedDate());
            // Without an offset the stamp is taken as local time, and the day stays 6 December.
            assertEquals("6 December 2026", new News(null, "2026-12-06T02:00:00", null, null, null, null, null).getFormattedDate());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void languageMapsRoundTripThroughTheStoreDroppingNonStrings() {
        Converters.HashMapStringConverter converter = new Converters.HashMapStringConverter();
        HashMap<String, String> content = new HashMap<>();
        // The quotes and the accented "é" check that escaping survives the trip to the stored
        // string and back.
        content.put("fr", "<p>Sentier \"52\" fermé</p>");
        content.put("en", "<p>Trail 52 closed</p>");
        assertEquals(content, converter.convertToEntityProperty(converter.convertToDatabaseValue(content)));
        // The number, null and object values are dropped, and only the string entry "fr":"a" comes
        // back.
        assertEquals(Collections.singletonMap("fr", "a"), converter.convertToEntityProperty("{\"fr\":\"a\",\"n\":1,\"x\":null,\"o\":{}}"));
    }
}
