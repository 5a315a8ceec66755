/*
 * Web view screen whose URL arrives through the static mCommonUrl set by newInstance and loaded in
 * CustumeView. It reloads on returning to resume, on being unhidden, and on a "notiRefresh"
 * broadcast. Navigation requests from the page open new instances through MainActivity: a plain
 * push, a push whose result is passed into this page's setResult, or a push that hides this
 * fragment so it reloads when shown again.
 */
package com.elvitor.wiimedia3zmy.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.elvitor.wiimedia3zmy.content.Constants;

public class FragmentCommonWebView extends FragmentWebViewBase {
    private RefreshReceiver receiver;
    /**
     * Shared by all instances: CustumeView loads whatever value was set last, so a new instance
     * must load before another newInstance call changes it.
     */
    public static String mCommonUrl = "";
    /**
     * False until the first onResume, so the initial load from CustumeView is not followed by an
     * immediate reload.
     */
    private boolean backRefresh = false;

    public static FragmentCommonWebView newInstance(Bundle bundle) {
        FragmentCommonWebView fragmentCommonWebView = new FragmentCommonWebView();
        // A null bundle leaves the previous URL in place.
        if (bundle != null) {
            mCommonUrl = bundle.getString(Constants.COMMONURL);
        }
        return fragmentCommonWebView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.receiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("notiRefresh");
        // Registered on the application context; onDestroy unregisters it.
        mContext.registerReceiver(this.receiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.backRefresh) {
            this.mWebView.reload();
        } else {
            this.backRefresh = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCommonUrl = "";
        mContext.unregisterReceiver(this.receiver);
    }

    @Override
    public void CustumeView() {
        this.mWebView.loadUrl(mCommonUrl);
    }

    @Override
    public void jumpPage(String loadUrl) {
        Log.e("新开页面", "");
        Bundle bundle = new Bundle();
        bundle.putString(Constants.COMMONURL, loadUrl);
        // Goes through onAction's common case: pushed with back stack and right animation, leaving
        // this fragment visible underneath.
        mParentActivity.onAction(null, Constants.FLAG_COMMON, bundle);
    }

    private class OnResultImpl implements FragmentWebViewBase.OnResult {
        @Override
        public void getValue(String value) {
            Log.e("执行回调", "执行回调");
            // Escape the value so it stays a single JavaScript string literal
            String escaped = value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            // Targets this fragment's web view, the page that opened the child, not the child's
            // own.
            FragmentCommonWebView.this.mWebView.loadUrl("javascript:setResult('" + escaped + "')");
        }
    }

    @Override
    public void jumpPageforResult(String loadUrl) {
        Log.e("jumpPageforResult", "jumpPageforResult");
        Bundle bundle = new Bundle();
        bundle.putString(Constants.COMMONURL, loadUrl);
        FragmentCommonWebView commonView = newInstance(bundle);
        commonView.setOnResult(new OnResultImpl());
        mParentActivity.switchContent(commonView, true, Constants.ANIM_RIGHT, 2);
    }

    @Override
    public void jumpPageforRefresh(String loadUrl) {
        Log.e("jumpPageforRefresh", "jumpPageforRefresh");
        Bundle bundle = new Bundle();
        bundle.putString(Constants.COMMONURL, loadUrl);
        // Hides this fragment; popping the child shows it again and onHiddenChanged reloads it.
        mParentActivity.switchContent(newInstance(bundle), this, true, Constants.ANIM_RIGHT, 2);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            this.mWebView.reload();
        }
    }

    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("notiRefresh")) {
                FragmentCommonWebView.this.mWebView.reload();
            }
        }
    }
}
