/*
 * Checks the push path end to end. A message broadcast raises a notification, reloads a page that
 * already shows the same content, or starts WebData for disk shares. A tapped notification's
 * extras make MainActivity open either NotiInfoActivity on the event page or the list page of the
 * message's function.
 */
package com.elvitor.wiimedia3zmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.elvitor.wiimedia3zmy.activity.MainActivity;
import com.elvitor.wiimedia3zmy.activity.NotiInfoActivity;
import com.elvitor.wiimedia3zmy.content.Constants;
import com.elvitor.wiimedia3zmy.fragment.FragmentCommonWebView;
import com.elvitor.wiimedia3zmy.notification.WebData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;

/** Pushed messages, their notifications and what a tap on one opens. */
public class PushTest extends AppTestBase {
    private static final String EVENT_PAGE = Constants.URL + "/email/read?id=7";
    private ShadowNotificationManager notifications;

    @Before
    public void noPageOpen() {
        // Both statics mark a page as open; clearing them means no page counts as open when a test
        // starts.
        FragmentCommonWebView.mCommonUrl = "";
        NotiInfoActivity.url = null;
        notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void push(String function, String event) {
        // objectId becomes the notification id and content becomes its text, so the first test
        // reads back id 7 and "hi".
        String xml = "<CommonNoticeResponse><functionName>" + function + "</functionName><eventType>" + event
                + "</eventType><objectId>7</objectId><content>hi</content><fromName>Li</fromName></CommonNoticeResponse>";
        // Delivered like a real push: a broadcast carrying the XML in EXTRA_MESSAGE.
        app().sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).putExtra(PushMessageReceiver.EXTRA_MESSAGE, xml));
        idle();
    }

    private static Bundle tap(String function, String event) {
        // These are the extras a notification tap puts on MainActivity's intent, as the first test
        // reads them from the saved content intent.
        Bundle extras = new Bundle();
        extras.putString("function", function);
        extras.putString("notification_id", "7");
        extras.putString("msg_content", "hi");
        extras.putString("eventtype", event);
        return extras;
    }

    @Test
    public void pushRaisesNotificationThatOpensMainActivity() {
        push("email", EVENT_PAGE);
        Notification notification = notifications.getNotification(7);
        assertEquals("邮件", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hi", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("您有新消息", notification.tickerText.toString());
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(EVENT_PAGE, tapped.getStringExtra("eventtype"));
        assertEquals("email", tapped.getStringExtra("function"));
        assertEquals("7", tapped.getStringExtra("notification_id"));
        assertEquals("hi", tapped.getStringExtra("msg_content"));
    }

    @Test
    public void reminderOffRaisesNothing() {
        // Turning off the email reminder preference suppresses the notification for email pushes.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(Constants.REMIND_EMAIL, false).commit();
        push("email", EVENT_PAGE);
        assertEquals(0, notifications.size());
    }

    @Test
    public void openListPageIsRefreshedInstead() throws Exception {
        call(login(null), "toPage", Constants.URL_EMAIL);
        WebView page = webView(top());
        int reloads = shadowOf(page).getReloadInvocations();
        // With the email list open in a common page, an email push without an event reloads it and
        // raises nothing.
        push("email", "");
        assertEquals(0, notifications.size());
        assertEquals(reloads + 1, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void openEventPageIsRefreshedInstead() {
        Intent intent = new Intent(app(), NotiInfoActivity.class).putExtras(tap("email", EVENT_PAGE));
        ActivityController<NotiInfoActivity> info = Robolectric.buildActivity(NotiInfoActivity.class, intent).setup();
        WebView page = info.get().findViewById(R.id.webview);
        assertEquals(EVENT_PAGE, shadowOf(page).getLastLoadedUrl());
        // The open NotiInfoActivity shows EVENT_PAGE, so a push for that event reloads it once
        // instead of notifying.
        push("email", EVENT_PAGE);
        assertEquals(0, notifications.size());
        assertEquals(1, shadowOf(page).getReloadInvocations());
        info.destroy();
        assertNull(NotiInfoActivity.url);
    }

    @Test
    public void diskShareStartsWebData() {
        // A disk push with the event "share" starts the WebData service and passes the event as
        // EVENTTYPE.
        push("disk", "share");
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(WebData.class.getName(), service.getComponent().getClassName());
        assertEquals("share", service.getStringExtra("EVENTTYPE"));
        // a sticky service that the system restarts after killing the process gets no intent
        Robolectric.buildService(WebData.class).create().get().onStartCommand(null, 0, 1);
    }

    @Test
    public void tapWithEventShowsEventPageThenList() throws Exception {
        login(new Intent().putExtras(tap("email", EVENT_PAGE)));
        // A tap with an event makes MainActivity start NotiInfoActivity for a result, which is
        // built here from that intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<NotiInfoActivity> info = Robolectric.buildActivity(NotiInfoActivity.class, started.intent).setup();
        assertEquals(EVENT_PAGE, NotiInfoActivity.url);
        info.get().onBackPressed();
        assertTrue(info.get().isFinishing());
        // Hands the finished activity's result code back. MainActivity then shows the list page of
        // the function, here email.
        shadowOf(activity).receiveResult(started.intent, shadowOf(info.get()).getResultCode(), null);
        idle();
        assertEquals(Constants.URL_EMAIL, loaded(top()));

        // A later tap with an event, arriving as a new intent, opens NotiInfoActivity on the event
        // page again.
        controller.newIntent(new Intent().putExtras(tap("calendar", EVENT_PAGE)));
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotiInfoActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(EVENT_PAGE, reopened.getStringExtra("eventtype"));
    }

    @Test
    public void tapWithoutEventShowsFunctionList() throws Exception {
        login(new Intent().putExtras(tap("email", "")));
        idle();
        assertEquals(Constants.URL_EMAIL, loaded(top()));
        // Without an event, each function opens its list: disk, calendar and xiezuo map to
        // URL_DISK, URL_CALENDAR and URL_COOP, each sent as a new intent to the running activity.
        String[] functions = {"disk", "calendar", "xiezuo"};
        String[] urls = {Constants.URL_DISK, Constants.URL_CALENDAR, Constants.URL_COOP};
        for (int i = 0; i < functions.length; i++) {
            controller.newIntent(new Intent().putExtras(tap(functions[i], "")));
            idle();
            assertEquals(urls[i], loaded(top()));
        }
    }
}
