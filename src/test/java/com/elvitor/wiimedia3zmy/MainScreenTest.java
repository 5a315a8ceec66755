/*
 * Robolectric tests that drive the logged-in main fragment through view clicks, callbacks on the
 * WebView's clients, and page-facing methods invoked by name through call. They then check what
 * results: title text, loaded URL, started intents, toasts, dialogs and cleared session state.
 * Every test begins from the fragment returned by login in logIn and the WebView found inside it.
 * The download test serves files from a local HTTP server on a free port and polls for the
 * outcome, because the result arrives asynchronously.
 */
package com.elvitor.wiimedia3zmy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.elvitor.wiimedia3zmy.content.Constants;
import com.elvitor.wiimedia3zmy.fragment.FragmentBase;
import com.elvitor.wiimedia3zmy.fragment.FragmentCommonWebView;
import com.elvitor.wiimedia3zmy.fragment.FragmentLogin;
import com.elvitor.wiimedia3zmy.utils.ViewUtility;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen after login: its tabs, buttons, the page's "Common" calls, errors and downloads. */
public class MainScreenTest extends AppTestBase {
    /**
     * Both fields are set anew in logIn before each test method, so no test sees another's state.
     */
    private FragmentBase main;
    private WebView webView;

    @Before
    public void logIn() throws Exception {
        main = login(null);
        webView = webView(main);
    }

    @Test
    public void tabsSetTitleAndPage() {
        // The three arrays are parallel: index i pairs a tab button with its expected title and
        // URL.
        int[] tabs = {R.id.toolbar_btn_message, R.id.toolbar_btn_apply, R.id.toolbar_btn_contact, R.id.toolbar_btn_my};
        String[] titles = {"消息", "应用", "通讯录", "我的"};
        String[] urls = {Constants.URL_MESSAGE, Constants.URL_APPLY, Constants.URL_CONTACT, Constants.URL_MY};
        View error = main.getView().findViewById(R.id.v_error);
        // Counting i from 3 down to 0 means every tab, index 0 included, is clicked while a
        // different tab is shown.
        for (int i = 3; i >= 0; i--) {
            // The error view is forced visible before each click, so the GONE check below proves
            // that switching tabs hides it.
            error.setVisibility(View.VISIBLE);
            main.getView().findViewById(tabs[i]).performClick();
            assertEquals(titles[i], ((TextView) main.getView().findViewById(R.id.txt_title)).getText().toString());
            assertEquals(urls[i], loaded(main));
            assertEquals(View.GONE, error.getVisibility());
        }
    }

    @Test
    public void searchAndToPageOpenCommonPages() throws Exception {
        main.getView().findViewById(R.id.btn_search).performClick();
        idle();
        assertTrue(top() instanceof FragmentCommonWebView);
        assertEquals(Constants.URL_SEARCH, loaded(top()));
        // Going back returns to main, so the toPage call below runs on main rather than on the
        // search page.
        activity.onBackPressed();
        idle();
        call(main, "toPage", Constants.URL_DISK);
        assertTrue(top() instanceof FragmentCommonWebView);
        assertEquals(Constants.URL_DISK, loaded(top()));
    }

    @Test
    public void toCallDialsTheNumberOnlyForPortalPages() throws Exception {
        // While the page from login is loaded, toCall starts ACTION_CALL with a tel: URI built
        // from the argument, e.g. 10086 becomes tel:10086.
        call(main, "toCall", "10086");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());

        // Once the WebView is on an outside URL, toCall and toPage must both do nothing: no intent
        // is started and main stays on top.
        webView.loadUrl("http://other.example/page");
        call(main, "toCall", "10086");
        call(main, "toPage", "http://other.example/next");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertSame(main, top());
    }

    @Test
    public void exitLoginClearsSessionAndShowsLogin() throws Exception {
        // Push must already be running after login, so the false check after exitLogin shows that
        // exitLogin stopped it.
        assertTrue(PushManager.started);
        CookieManager.getInstance().setCookie(Constants.URL, "sid=42");
        call(main, "exitLogin");
        assertNull(CookieManager.getInstance().getCookie(Constants.URL));
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
        assertFalse(PushManager.started);
        assertTrue(top() instanceof FragmentLogin);
        assertEquals(Constants.URL_LOGIN, loaded(top()));
    }

    @Test
    public void versionComesFromManifest() throws Exception {
        assertEquals(1, call(main, "getVersionCode"));
        assertEquals("1.0", call(main, "getVersionName"));
    }

    @Test
    public void loadErrorShowsErrorViewUntilReload() {
        View error = main.getView().findViewById(R.id.v_error);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", Constants.URL_MESSAGE);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The baseline is read before the click, so the button must add exactly one reload to
        // whatever count setup left.
        int reloads = shadowOf(webView).getReloadInvocations();
        main.getView().findViewById(R.id.btn_wv_reload).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void downloadFetchesWithCookieAndOpensApk() throws Exception {
        byte[] apk = "apk bytes".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port, which is read back through getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A request succeeds only when its path ends in client.apk and its Cookie header is
            // exactly sid=42; missing.apk gets 500 with no body (length -1).
            boolean ok = path.endsWith("client.apk") && "sid=42".equals(exchange.getRequestHeaders().getFirst("Cookie"));
            // short.client.apk promises more bytes than it sends, as when the connection drops
            exchange.sendResponseHeaders(ok ? 200 : 500, ok ? apk.length + (path.contains("short") ? 100 : 0) : -1);
            // short.client.apk also ends in client.apk, so it gets 200, but the header declares
            // 109 bytes (9 + 100) while only 9 are written before close.
            exchange.getResponseBody().write(ok ? apk : new byte[0]);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/APPVersion/";
        try {
            // The server requires the Cookie header to be exactly sid=42, so the download must
            // send the cookie stored for base and must not add portal=1.
            CookieManager.getInstance().setCookie(Constants.URL_MESSAGE, "portal=1");
            CookieManager.getInstance().setCookie(base, "sid=42");
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

            // Besides the URL, the user agent, content disposition and mimetype are empty and the
            // content length is 0.
            shadowOf(webView).getDownloadListener().onDownloadStart(base + "client.apk", "", "", "", 0);
            Intent view = awaitActivityOrToast();
            // The saved file is expected at the external storage root under the URL's last path
            // segment.
            File file = new File(Environment.getExternalStorageDirectory(), "client.apk");
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("application/vnd.android.package-archive", view.getType());
            assertEquals(Uri.fromFile(file), view.getData());
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

            shadowOf(webView).getDownloadListener().onDownloadStart(base + "missing.apk", "", "", "", 0);
            // Both the 500 response and the truncated body must end in the connection-error toast
            // with no started activity.
            assertNull(awaitActivityOrToast());
            assertEquals("连接错误！请稍后再试！", ShadowToast.getTextOfLatestToast());
            shadowOf(webView).getDownloadListener().onDownloadStart(base + "short.client.apk", "", "", "", 0);
            assertNull(awaitActivityOrToast());
            assertEquals("连接错误！请稍后再试！", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
        // The toast is asserted without waiting, so the missing-storage check must report
        // synchronously, even though the server is already stopped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(webView).getDownloadListener().onDownloadStart(base + "client.apk", "", "", "", 0);
        assertEquals("无法获取SD卡路径", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clears toasts, then polls up to 400 rounds of 25 ms (about 10 s) until a toast or a started
     * activity appears, and returns the next started intent, or null on a toast or a timeout.
     */
    private Intent awaitActivityOrToast() throws InterruptedException {
        ShadowToast.reset();
        for (int i = 0; i < 400 && ShadowToast.shownToastCount() == 0
                && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageAlertsAreAnsweredAndConfirmAsksTheUser() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The listeners do nothing, so only the state each result records is checked.
        JsResult alert = new JsResult(result -> { });
        JsResult confirm = new JsResult(result -> { });
        JsPromptResult prompt = new JsPromptResult(result -> { });
        assertTrue(chrome.onJsAlert(webView, Constants.URL_MESSAGE, "alert", alert));
        assertTrue(chrome.onJsConfirm(webView, Constants.URL_MESSAGE, "confirm", confirm));
        idle();
        // A confirm waits for the user, so its result is still false before any button is pressed.
        assertFalse(confirm.getResult());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("confirm", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shadowOf(confirm).wasCancelled());
        assertTrue(chrome.onJsPrompt(webView, Constants.URL_MESSAGE, "prompt", "", prompt));
        idle();
        assertEquals("prompt", ShadowToast.getTextOfLatestToast());
        // A count of 2 means the alert also showed a toast, while only the confirm opened a
        // dialog.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(alert.getResult() && prompt.getResult());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundCornerDrawableHasTransparentCorners() {
        // The drawable is requested at the platform app-icon dimension for both width and height,
        // with a corner radius of 10.
        int size = app().getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        Bitmap bitmap = ((BitmapDrawable) ViewUtility.getRoundCornerDrawable(app(), R.drawable.ic_launcher, 10f,
                android.R.dimen.app_icon_size, android.R.dimen.app_icon_size)).getBitmap();
        assertEquals(size, bitmap.getWidth());
        assertEquals(size, bitmap.getHeight());
        // Opposite corners must be fully transparent from the rounding, while the centre stays
        // fully opaque.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(0, Color.alpha(bitmap.getPixel(size - 1, size - 1)));
        assertEquals(255, Color.alpha(bitmap.getPixel(size / 2, size / 2)));
    }
}
