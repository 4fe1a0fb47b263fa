/*
 * Shows the app's privacy policy web page in a full-screen WebView, picking a French or English
 * page from the device's default language.
 */
package com.allara.imotohrhd.feature.private_policy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allara.imotohrhd.R;
import com.allara.imotohrhd.core.BaseActivity;

import java.util.Locale;

public class PrivatePolicyActivity extends BaseActivity {

    /**
     * Starts the screen from any Context with a plain explicit intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PrivatePolicyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_policy);

        WebView webView = findViewById(R.id.web);

        webView.setWebChromeClient(new WebChromeClient());
        // Every link the user follows is loaded in this same WebView rather than handed to an
        // external browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (view != null) {
                    view.loadUrl(url);
                }
                return false;
            }
        });

        // JavaScript is on, and pinch zoom works without the on-screen zoom buttons.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webView.loadUrl(getUrl());
    }

    private String getUrl() {
        // Only the language code is compared, so regional French locales such as fr_CA also get
        // the French page. Every other language gets English.
        if (Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage())) {
            return "http://cdn.policy-host.example/private_policy/imotohr_hd_fr.html";
        } else {
            return "http://cdn.policy-host.example/private_policy/imotohr_hd_en.html";
        }
    }
}
