/*
 * Gson adapter that converts News to and from JSON. Four scalar fields are read as strings, and
 * three language-keyed objects (name, content, image) each become a String-to-String map.
 * Deserializing is lenient about those objects: a bad or null one is logged and becomes an empty
 * map. Serializing always writes all three as JSON objects, so its output can be read back by
 * deserialize.
 */
package com.allara.imotohrhd.news.service.serializer;

import android.util.Log;

import com.allara.imotohrhd.news.News;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;

public class NewsSerializer
        implements JsonDeserializer<News>, JsonSerializer<News> {
    @Override
    public News deserialize(JsonElement json, Type typeOFObj, JsonDeserializationContext context) throws JsonParseException {
        // The top-level element must be a JSON object, or getAsJsonObject throws and the whole
        // News fails to parse.
        JsonObject jsonNews = json.getAsJsonObject();

        //Getting News attribute
        String newsId = getString(jsonNews, "newsId");
        // Missing keys and JSON null both come back as Java null, and numbers come back as text.
        String publishedAt = getString(jsonNews, "publishedAt");
        String deletedAt = getString(jsonNews, "deletedAt");
        String updatedAt = getString(jsonNews, "updatedAt");

        //Getting name info
        HashMap<String, String> name = new HashMap<>();
        // A JSON null passes this check, because get returns JsonNull rather than Java null. The
        // cast inside the try then fails, is logged, and the empty JsonObject stays, so "name":
        // null gives an empty map.
        if (jsonNews.get("name") != null) {
            JsonObject jsonName = new JsonObject();
            try {
                jsonName = jsonNews.getAsJsonObject("name");
            } catch (Exception e) {
                Log.e("NewsSerializer", e.getMessage(), e);
            }
            name = getHashMap(jsonName);
        }

        //Getting content info
        HashMap<String, String> content = new HashMap<>();
        if (jsonNews.get("content") != null) {
            JsonObject jsonContent = new JsonObject();
            try {
                jsonContent = jsonNews.getAsJsonObject("content");
            } catch (Exception e) {
                Log.e("NewsSerializer", e.getMessage(), e);
            }
            content = getHashMap(jsonContent);
        }

        //Getting image info
        HashMap<String, String> image = new HashMap<>();
        if (jsonNews.get("image") != null) {
            JsonObject jsonImage = new JsonObject();
            try {
                jsonImage = jsonNews.getAsJsonObject("image");
            } catch (Exception e) {
                Log.e("NewsSerializer", e.getMessage(), e);
            }
            image = getHashMap(jsonImage);
        }

        //Constructing a News
        return new News(newsId, publishedAt, deletedAt, updatedAt, name, content, image);
    }

    /**
     * Entries whose value is JSON null are dropped. For example, {"fr":"Salut","en":null} becomes
     * {"fr":"Salut"}.
     */
    private HashMap<String, String> getHashMap(JsonObject jsonObj) {
        HashMap<String, String> hmap = new HashMap<>();

        if (jsonObj != null) {
            String tempValue;
            for (String key : jsonObj.keySet()) {
                tempValue = getString(jsonObj, key);
                if (tempValue != null) {
                    hmap.put(key, tempValue);
                }
            }
        }

        return hmap;
    }

    /**
     * Scalar fields that are null are added as JsonNull. Empty maps are still written as {} rather
     * than left out.
     */
    @Override
    public JsonElement serialize(
            News news, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("newsId", news.getNewsId());
        jsonObject.addProperty("publishedAt", news.getPublishedAt());
        jsonObject.addProperty("deletedAt", news.getDeletedAt());
        jsonObject.addProperty("updatedAt", news.getUpdatedAt());

        JsonObject jsonName = new JsonObject();
        addEntries(jsonName, news.getName());
        jsonObject.add("name", jsonName);

        JsonObject jsonContent = new JsonObject();
        addEntries(jsonContent, news.getContent());
        jsonObject.add("content", jsonContent);

        JsonObject jsonImage = new JsonObject();
        addEntries(jsonImage, news.getImage());
        jsonObject.add("image", jsonImage);

        return jsonObject;
    }

    /**
     * Copies every entry of a language map into jsonObj.
     */
    private void addEntries(JsonObject jsonObj, HashMap<String, String> map) {
        // Insertion order follows the HashMap's iteration order, so the key order in the output is
        // not fixed.
        for(String key: map.keySet()) {
            jsonObj.addProperty(key, map.get(key));
        }
    }

    /**
     * Shared helper that returns null both when the key is absent and when its value is JSON null,
     * and gives the string form of anything else. A value of 5 yields "5".
     */
    public static String getString(JsonObject json, String key) {
        JsonElement jsonElement = json.get(key);

        if (jsonElement == null) {
            return null;
        } else if (jsonElement.isJsonNull()) {
            return null;
        } else {
            return jsonElement.getAsString();
        }
    }
}
