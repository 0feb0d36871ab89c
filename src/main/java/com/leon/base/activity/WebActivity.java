/*
 * Shows a page passed by intent. The "title" extra becomes both the window title and a text
 * header. The "url" extra is loaded into a WebView that fills the rest of the screen, and a
 * missing or empty url leaves it blank.
 */
package com.leon.base.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leon.base.base.BaseActivity;

/**
 * Shows the "title" extra above a WebView loading the "url" extra.
 */
public class WebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        setTitle(title);

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleTv = new TextView(this);
        titleTv.setText(title);
        titleTv.setTextSize(18);
        titleTv.setPadding(pad, pad, pad, pad);
        webView = new WebView(this);
        // With a plain WebViewClient, clicked links load inside this WebView and are not handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        root.addView(titleTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 gives the WebView all the vertical space left under the
        // header.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, so the page stops while the activity still exists.
        webView.destroy();
        super.onDestroy();
    }
}
