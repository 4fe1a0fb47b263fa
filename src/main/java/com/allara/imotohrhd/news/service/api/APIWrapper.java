/*
 * Builds the Retrofit client used to reach the news API and keeps one shared APIService instance.
 * The service is created on first request, and the Gson instance it uses to turn responses into
 * News objects is public so other code can use the same mapping.
 */
package com.allara.imotohrhd.news.service.api;

import android.content.Context;

import com.allara.imotohrhd.news.News;
import com.allara.imotohrhd.news.service.interceptor.HttpClient;
import com.allara.imotohrhd.news.service.serializer.NewsSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIWrapper {
    /**
     * NewsSerializer is registered here, so News is read and written through its custom adapter
     * rather than by reflection.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(News.class, new NewsSerializer())
            .create();

    private static APIService API_SERVICE;

    public static APIService getService(Context context) {
        // Lazy init: only the Context from the first call builds the HTTP client, and later
        // contexts are ignored.
        if (API_SERVICE == null) {
            API_SERVICE = getRetrofit(context).create(APIService.class);
        }

        return API_SERVICE;
    }

    private static Retrofit getRetrofit(Context context) {
        return getBaseRetrofit()
                .client(HttpClient.getClient(context))
                .build();
    }

    private static Retrofit.Builder getBaseRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("news.server", "https://news-api.example"))
                .addConverterFactory(GsonConverterFactory.create(GSON));
    }
}
