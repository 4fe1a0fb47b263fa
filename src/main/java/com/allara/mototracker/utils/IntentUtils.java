package com.allara.mototracker.utils;

import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    private IntentUtils() {}

    /**
     * Returns an intent that opens the URL in a browser. Websites are stored without a scheme
     * (HomeActivity adds "http://" to its own), so "http://" is put in front of a URL that has
     * none: "www.example.org" opens "http://www.example.org".
     */
    public static Intent getUrlIntent(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + url);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
