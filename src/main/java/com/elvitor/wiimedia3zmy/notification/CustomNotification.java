/*
 * Turns a push item into either a "notiRefresh" broadcast or a system notification. When the event
 * type is empty, the broadcast is used only if the web view's current URL is the email or calendar
 * URL. When the event type is set, the broadcast is used if the event type matches the web view
 * URL or the NotiInfoActivity URL. Otherwise the item's fields are packed into an intent for
 * MainActivity, checked against the user's per-function reminder settings, and posted under the
 * item's object id. The decision reads static URL fields of FragmentCommonWebView and
 * NotiInfoActivity, so the outcome depends on which page is open at that moment.
 */
package com.elvitor.wiimedia3zmy.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.elvitor.wiimedia3zmy.R;
import com.elvitor.wiimedia3zmy.activity.MainActivity;
import com.elvitor.wiimedia3zmy.activity.NotiInfoActivity;
import com.elvitor.wiimedia3zmy.content.Constants;
import com.elvitor.wiimedia3zmy.fragment.FragmentCommonWebView;

public class CustomNotification {
	private Context mContext = null;
	private Notification.Builder builder = null;
    private NotificationManager manager = null;

    public CustomNotification(Context context) {
        mContext = context;
    }

	public void showNotification(NotifityResponse item) {
        Log.i("测试", FragmentCommonWebView.mCommonUrl);
        // With no event type, the item is matched against the email and calendar pages, compared
        // without regard to case, and a match only asks the open page to refresh.
        if (TextUtils.isEmpty(item.mEventType)) {
            if (!TextUtils.isEmpty(FragmentCommonWebView.mCommonUrl)
                    && (FragmentCommonWebView.mCommonUrl.equalsIgnoreCase(Constants.URL_EMAIL) || (FragmentCommonWebView.mCommonUrl.equalsIgnoreCase(Constants.URL_CALENDAR)))) {
                mContext.sendBroadcast(new Intent("notiRefresh"));
                return;
            }
        } else {

            // The event type is compared with the page URLs as a string, so an item whose type
            // equals the open page's URL refreshes that page instead of notifying.
            if (!TextUtils.isEmpty(FragmentCommonWebView.mCommonUrl)
                    && item.mEventType.equalsIgnoreCase(FragmentCommonWebView.mCommonUrl)) {
                mContext.sendBroadcast(new Intent("notiRefresh"));
                return;
            }
            if (!TextUtils.isEmpty(NotiInfoActivity.url)
                    && item.mEventType.equalsIgnoreCase(NotiInfoActivity.url)) {
                mContext.sendBroadcast(new Intent("notiRefresh"));
                return;
            }
        }

        // FLAG_ACTIVITY_NEW_TASK is needed because mContext may be a non-activity context, from
        // which an activity cannot start without a new task.
        Intent intent = new Intent(mContext, MainActivity.class);

        intent.putExtra("eventtype", item.mEventType);
        intent.putExtra("function", item.mFunctionName);
        intent.putExtra("notification_id", item.mObjectId);
        intent.putExtra("msg_content", item.mContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String title = "";
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Every reminder key defaults to true, so a setting never saved still notifies; a function
        // name matching none of these four leaves the title empty but still notifies.
        if ("email".equals(item.mFunctionName)) {
            if (!settings.getBoolean("remind_email", true)) {
                return;
            }
            title = "邮件";
        }
        if ("disk".equals(item.mFunctionName)) {
            if (!settings.getBoolean("remind_disk", true)) {
                return;
            }
            title = "云盘";
        }
        if ("calendar".equals(item.mFunctionName)) {
            if (!settings.getBoolean("remind_calendar", true)) {
                return;
            }
            title = "日程";
        }
        if ("xiezuo".equals(item.mFunctionName)) {
            if (!settings.getBoolean("remind_xiezuo", true)) {
                return;
            }
            title = "协作";
        }
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new Notification.Builder(mContext)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher))
                .setSmallIcon(R.drawable.icon_small)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(item.mContent)
                .setTicker("您有新消息")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(mContext, Integer.valueOf(item.mObjectId),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setDefaults(Notification.DEFAULT_SOUND);
        // Integer.valueOf(mObjectId) serves as both the notification id and the PendingIntent
        // request code, so a later item with the same id replaces the earlier notification, and
        // FLAG_UPDATE_CURRENT refreshes its extras; a non-numeric id throws NumberFormatException.
        manager.notify(Integer.valueOf(item.mObjectId), builder.build());
    }
}
