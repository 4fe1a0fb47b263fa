/*
 * Network interceptor that logs each request's method and URL, passes it on unchanged, and then
 * logs the response status code.
 */
package com.allara.imotohrhd.news.service.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class DebugInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.d("Request", String.format("%s:%s", chain.request().method(), chain.request().url()));

        // The response is returned as is, and its body is not read, so logging does not consume
        // it.
        Response response = chain.proceed(chain.request());

        Log.d("Response", String.format("%s", response.code()));

        return response;
    }
}
