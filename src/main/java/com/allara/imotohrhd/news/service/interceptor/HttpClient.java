/*
 * Builds the OkHttp client for API calls, adding InfoInterceptor so it runs on every request.
 */
package com.allara.imotohrhd.news.service.interceptor;

import android.content.Context;

import okhttp3.OkHttpClient;

public class HttpClient {
    private HttpClient() {}

    public static OkHttpClient getClient(Context context) {
        // Each call creates a new client, so callers that need one shared client must cache the
        // result, as APIWrapper does.
        return new OkHttpClient.Builder()
                .addInterceptor(new InfoInterceptor(context))
                .build();
    }
}
