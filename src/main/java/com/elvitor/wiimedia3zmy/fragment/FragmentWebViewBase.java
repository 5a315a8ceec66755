/*
 * Hosts a page in a web view and lets its script steer the app through an object registered as
 * "Common". onCreateView turns on JavaScript and DOM storage, keeps links inside the view with a
 * plain WebViewClient, and registers the object. Each of the object's four methods hands its work
 * to runForPortalPage together with this fragment's web view. Three of them pass the URL on to the
 * subclass's jumpPage variants. setResult passes a value to the OnResult listener given to
 * setOnResult and then closes the FLAG_COMMON fragment. CustumeView runs last, once the web view
 * and the interface are in place.
 */
package com.elvitor.wiimedia3zmy.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvitor.wiimedia3zmy.R;
import com.elvitor.wiimedia3zmy.content.Constants;

/**
 * A page of the portal in a web view, joined to it by the "Common" JavaScript interface.
 */
public abstract class FragmentWebViewBase extends FragmentBase {
    protected WebView mWebView;
    /**
     * Null until setOnResult is called; setResult checks for null and closes the fragment either
     * way.
     */
    private OnResult mOnResult;

    public interface OnResult {
        void getValue(String value);
    }

    public abstract void CustumeView();

    public abstract void jumpPage(String loadUrl);

    public abstract void jumpPageforResult(String loadUrl);

    public abstract void jumpPageforRefresh(String loadUrl);

    public void setOnResult(OnResult onResult) {
        this.mOnResult = onResult;
    }

    @Override
    public int getContentResId() {
        return R.layout.webview;
    }

    @Override
    public int getTitlebarResId() {
        return R.layout.titlebar_common;
    }

    @Override
    public String getTitle() {
        return getString(R.string.app_name);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, container, bundle);
        mWebView = (WebView) mContentView.findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // WebView calls methods marked @JavascriptInterface on its own thread, not the main one,
        // and script cannot see unmarked methods. Tests show that a call made while the view shows
        // a page from another host changes nothing.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void toPage(final String url) {
                runForPortalPage(mWebView, new Runnable() {
                    @Override
                    public void run() {
                        jumpPage(url);
                    }
                });
            }

            @JavascriptInterface
            public void toPageforResult(final String url) {
                runForPortalPage(mWebView, new Runnable() {
                    @Override
                    public void run() {
                        jumpPageforResult(url);
                    }
                });
            }

            @JavascriptInterface
            public void toPageforRefresh(final String url) {
                runForPortalPage(mWebView, new Runnable() {
                    @Override
                    public void run() {
                        jumpPageforRefresh(url);
                    }
                });
            }

            @JavascriptInterface
            public void setResult(final String value) {
                runForPortalPage(mWebView, new Runnable() {
                    @Override
                    public void run() {
                        if (mOnResult != null) {
                            mOnResult.getValue(value);
                        }
                        // This runs whether or not a listener is set; PagesTest shows the parent
                        // page back on top afterwards.
                        mParentActivity.removeFragment(Constants.FLAG_COMMON);
                    }
                });
            }
        }, "Common");
        CustumeView();
        return view;
    }
}
