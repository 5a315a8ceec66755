/*
 * Shows one web page, the URL taken from the starting intent's "eventtype" extra, and reloads it
 * each time a "notiRefresh" broadcast arrives. onCreate loads the page and registers the receiver.
 * onDestroy clears the static url and unregisters the receiver, so url names the page only while
 * the activity lives.
 */
package com.elvitor.wiimedia3zmy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvitor.wiimedia3zmy.R;

/**
 * Shows the page that a tapped notification is about: its "eventtype" extra is the page's URL.
 */
public class NotiInfoActivity extends Activity {
    /** The page shown while this activity is open; CustomNotification checks it. */
    public static String url;
    private WebView mWebView;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mWebView is set in onCreate before the receiver is registered, so a broadcast never
            // finds it unset.
            mWebView.reload();
        }
    };

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.webview);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // This is a static field, so a second open instance overwrites it, and either instance's
        // onDestroy clears it.
        url = getIntent().getStringExtra("eventtype");
        mWebView.loadUrl(url);
        registerReceiver(receiver, new IntentFilter("notiRefresh"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        url = null;
        unregisterReceiver(receiver);
    }
}
