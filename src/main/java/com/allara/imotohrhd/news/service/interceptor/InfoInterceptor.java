package com.allara.imotohrhd.news.service.interceptor;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's request information to every call: JSON is asked for (the responses are read
 * with Gson), in the app's language, chosen as elsewhere in the app: "fr" for French, "en" for
 * any other language.
 */
public class InfoInterceptor implements Interceptor {

    private final Context context;

    public InfoInterceptor(Context context) {
        // The application context is kept, since the client may outlive the caller.
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("Accept-Language", getLanguage())
                .build();
        return chain.proceed(request);
    }

    private String getLanguage() {
        Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        boolean french = locale != null && locale.getLanguage().equals(Locale.FRENCH.getLanguage());
        return french ? "fr" : "en";
    }
}
