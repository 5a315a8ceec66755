/*
 * Stand-in for the Baidu push SDK's PushManager, which no registry serves. It reaches no push
 * cloud: it only keeps whether work is started and with which api key.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    public static boolean started;
    public static String apiKey;

    public static void startWork(Context context, int loginType, String key) {
        started = true;
        apiKey = key;
    }

    public static void stopWork(Context context) {
        started = false;
    }
}
