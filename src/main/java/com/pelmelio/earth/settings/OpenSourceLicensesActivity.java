/*
 * Shows the open source licenses: the HTML held in the licenses_text string resource is loaded
 * into the layout's WebView, under the opensource_licenses title.
 */
package com.pelmelio.earth.settings;

import android.os.Bundle;
import android.webkit.WebView;

import android.support.v7.app.AppCompatActivity;

import com.pelmelio.earth.R;

/**
 * Activity to show the open source licenses text
 */
public class OpenSourceLicensesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.opensource_licenses));
        setContentView(R.layout.activity_open_source_licenses);

        WebView webView = findViewById(R.id.webViewOpenSourceLicenses);
        // The string is loaded directly as UTF-8 HTML with no base URL.
        webView.loadDataWithBaseURL(null, getString(R.string.licenses_text), "text/html", "utf-8", null);
    }
}
