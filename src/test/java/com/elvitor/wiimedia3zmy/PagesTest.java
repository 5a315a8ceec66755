/*
 * Checks login and the pages opened through "Common". Each toPage pushes a FragmentCommonWebView
 * onto the back stack. toPageforRefresh makes the opener reload when it is shown again.
 * toPageforResult returns the child's value into the parent as an escaped script call. A
 * "notiRefresh" broadcast reloads the open page. Back pops pages before a double press quits the
 * app.
 */
package com.elvitor.wiimedia3zmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.elvitor.wiimedia3zmy.content.Constants;
import com.elvitor.wiimedia3zmy.fragment.FragmentBase;
import com.elvitor.wiimedia3zmy.fragment.FragmentCommonWebView;
import com.elvitor.wiimedia3zmy.fragment.FragmentMain;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login, the common pages that the pages open, and the back key. */
public class PagesTest extends AppTestBase {
    /**
     * Both URLs sit on the portal host, so their calls pass the host check that other.example
     * fails.
     */
    private static final String PAGE = Constants.URL + "/page/one";
    private static final String CHILD = Constants.URL + "/page/two";

    @Test
    public void loginShowsMainScreenAndStartsPush() throws Exception {
        FragmentBase main = login(null);
        assertTrue(main instanceof FragmentMain);
        assertEquals("消息", ((TextView) main.getView().findViewById(R.id.txt_title)).getText().toString());
        assertTrue(((RadioButton) main.getView().findViewById(R.id.toolbar_btn_message)).isChecked());
        assertEquals(Constants.URL_MESSAGE, loaded(main));
        assertTrue(PushManager.started);
        assertEquals("portal_push_api_key", PushManager.apiKey);
    }

    @Test
    public void commonPageOpensAnotherAndReloadsAfterRefreshPage() throws Exception {
        FragmentBase first = openPage(PAGE);
        call(first, "toPage", CHILD);
        assertTrue(top() instanceof FragmentCommonWebView);
        assertEquals(CHILD, loaded(top()));
        // The first page and the child each add one entry.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity.onBackPressed();
        idle();
        assertSame(first, top());
        call(first, "toPageforRefresh", CHILD);
        assertEquals(CHILD, loaded(top()));
        int reloads = shadowOf(webView(first)).getReloadInvocations();
        activity.onBackPressed();
        idle();
        assertSame(first, top());
        // A page that opened a child with toPageforRefresh reloads once when back uncovers it.
        assertEquals(reloads + 1, shadowOf(webView(first)).getReloadInvocations());

        webView(first).loadUrl("http://other.example/page");
        call(first, "toPage", CHILD);
        assertSame(first, top());
    }

    @Test
    public void childResultIsEscapedIntoParentPage() throws Exception {
        FragmentBase parent = openPage(PAGE);
        call(parent, "toPageforResult", CHILD);
        FragmentBase child = top();
        assertEquals(CHILD, loaded(child));
        // The Java literal holds it's a\b, a newline and c. The parent receives it inside a
        // single-quoted argument, with the quote as \', the backslash doubled and the newline as
        // \n.
        call(child, "setResult", "it's a\\b\nc");
        assertSame(parent, top());
        assertEquals("javascript:setResult('it\\'s a\\\\b\\nc')", loaded(parent));
    }

    @Test
    public void refreshBroadcastReloadsOpenPage() throws Exception {
        FragmentBase page = openPage(PAGE);
        int reloads = shadowOf(webView(page)).getReloadInvocations();
        // Common pages react to the same broadcast that NotiInfoActivity listens for.
        app().sendBroadcast(new Intent("notiRefresh"));
        idle();
        assertEquals(reloads + 1, shadowOf(webView(page)).getReloadInvocations());
    }

    @Test
    public void backPopsPageThenAsksBeforeQuitting() throws Exception {
        FragmentBase main = openPage(PAGE);
        activity.onBackPressed();
        idle();
        assertTrue(top() instanceof FragmentMain);
        // The first back on the main screen only shows the quit tip; a second back finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.main_app_quit_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private FragmentBase openPage(String url) throws Exception {
        // Opens url from the main screen after login and returns the new top fragment.
        call(login(null), "toPage", url);
        return top();
    }
}
