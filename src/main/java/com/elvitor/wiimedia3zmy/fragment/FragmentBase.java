/*
 * Base for every screen fragment. On creation it binds to the hosting MainActivity through static
 * fields and tells it, via Callback, that this fragment is current. Its view is a shared frame
 * with an optional title bar and a content area, each filled from a layout id the subclass
 * returns. runForPortalPage lets subclasses run a web view call on the UI thread only while the
 * page is the portal's.
 */
package com.elvitor.wiimedia3zmy.fragment;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvitor.wiimedia3zmy.R;
import com.elvitor.wiimedia3zmy.activity.MainActivity;
import com.elvitor.wiimedia3zmy.utils.Utility;

public abstract class FragmentBase extends Fragment {
    /**
     * Static and shared by all fragments, so the most recently created fragment sets them;
     * mContext is the application context.
     */
    protected static Context mContext;
    protected static MainActivity mParentActivity;
    protected Callback mCallback;
    protected ContentResolver mContentResolver;
    protected ViewGroup mContentView;
    protected View mRootView;
    protected TextView mTitle;
    protected ViewGroup mTitlebarView;
    private static final String TAG = FragmentBase.class.getSimpleName();

    public abstract int getContentResId();

    public abstract String getTitle();

    public abstract int getTitlebarResId();

    public interface Callback {
        void onAction(FragmentBase src, int targetId, Bundle bundle);

        void toBeCurFragment(FragmentBase src);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // The instance survives configuration changes, and onCreate is not run again when it is
        // re-attached.
        setRetainInstance(true);
        // The host must be MainActivity or this cast throws.
        mParentActivity = (MainActivity) getActivity();
        mContext = mParentActivity.getApplicationContext();
        if (mParentActivity instanceof Callback) {
            this.mCallback = mParentActivity;
            this.mCallback.toBeCurFragment(this);
            return;
        }
        this.mCallback = null;
        Log.w(TAG, "the hosted Activity not implemet interface FragmentBase.Callback.");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @SuppressLint({"InflateParams"})
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        // Inflated without a parent; the fragment manager attaches the returned root to the
        // container.
        this.mRootView = layoutInflater.inflate(R.layout.fragment_base, null);
        ViewGroup toolbarView = (ViewGroup) this.mRootView.findViewById(R.id.titlebar);
        ViewGroup contentView = (ViewGroup) this.mRootView.findViewById(R.id.content);
        int titlebarResId = getTitlebarResId();
        // Id 0 means no title bar: the bar is hidden and mTitlebarView and mTitle stay null, so
        // subclasses returning 0 must not use them.
        if (titlebarResId != 0) {
            // With attachToRoot true, inflate returns the parent, so mTitlebarView is the title
            // bar container holding the inflated layout; the same holds for mContentView below.
            this.mTitlebarView = (ViewGroup) layoutInflater.inflate(titlebarResId, toolbarView, true);
            this.mTitle = (TextView) this.mTitlebarView.findViewById(R.id.txt_title);
            this.mTitle.setText(getTitle());
        } else {
            toolbarView.setVisibility(View.GONE);
            this.mTitlebarView = null;
        }
        this.mContentView = (ViewGroup) layoutInflater.inflate(getContentResId(), contentView, true);
        // Setting a listener makes the root clickable, so touches stop here instead of reaching
        // fragments added underneath.
        this.mRootView.setOnClickListener(null);
        return this.mRootView;
    }

    public int getActionbarResId() {
        return 0;
    }

    /** Runs a "Common" call of the page in webView on the UI thread, if that page is the portal's. */
    protected void runForPortalPage(final WebView webView, final Runnable call) {
        // The URL is read when the posted runnable runs, on the UI thread that WebView calls
        // require, not when it is posted.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Utility.isPortalPage(webView.getUrl())) {
                    call.run();
                }
            }
        });
    }
}
