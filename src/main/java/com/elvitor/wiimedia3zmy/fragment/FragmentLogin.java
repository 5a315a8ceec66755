/*
 * Login screen with no title bar showing the login URL; any plain navigation request from the page
 * resets the stack to the main screen, and result or refresh requests do nothing.
 */
package com.elvitor.wiimedia3zmy.fragment;

import com.elvitor.wiimedia3zmy.content.Constants;

public class FragmentLogin extends FragmentWebViewBase {
    @Override
    public void CustumeView() {
        this.mWebView.loadUrl(Constants.URL_LOGIN);
    }

    @Override
    public int getTitlebarResId() {
        return 0;
    }

    @Override
    public void jumpPage(String loadUrl) {
        mParentActivity.onAction(null, Constants.FLAG_MAIN, null);
    }

    @Override
    public void jumpPageforResult(String loadUrl) {
    }

    @Override
    public void jumpPageforRefresh(String loadUrl) {
    }
}
