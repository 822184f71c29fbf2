// Stands in for com.brirevan.ui.widget.privacy.PrivacyUriActivity of the watch maker's shared ui library:
// a screen that shows a privacy or user agreement page from its address.
package com.brirevan.ui.widget.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brirevan.ui.widget.R;

public class PrivacyUriActivity extends Activity {

    private static final String TAG = "PrivacyUriActivity";
    private static final String EXTRA_URI = "privacy_uri";
    private static final String EXTRA_TITLE = "privacy_title";
    private static final String EXTRA_TYPE = "privacy_type";

    public static void start(Context context, String uri) {
        start(context, uri, null, 1);
    }

    /** type: 1 privacy policy, 2 user agreement. */
    public static void start(Context context, String uri, String title, int type) {
        Intent intent = new Intent(context, PrivacyUriActivity.class);
        intent.putExtra(EXTRA_URI, uri);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_widget_activity_privacy_uri);
        Intent intent = getIntent();
        String uri = intent.getStringExtra(EXTRA_URI);
        String title = intent.getStringExtra(EXTRA_TITLE);
        Log.i(TAG, "onCreate: type = " + intent.getIntExtra(EXTRA_TYPE, 1) + ", uri = " + uri);
        TextView tvTitle = (TextView) findViewById(R.id.ui_widget_privacy_title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        if (TextUtils.isEmpty(uri)) {
            Log.e(TAG, "no uri, finish");
            finish();
            return;
        }
        WebView webView = (WebView) findViewById(R.id.ui_widget_privacy_web);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(uri);
    }
}
