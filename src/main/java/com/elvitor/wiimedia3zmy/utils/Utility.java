package com.elvitor.wiimedia3zmy.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.elvitor.wiimedia3zmy.content.Constants;

public class Utility {
    public static Handler getMainThreadHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /** Whether url is a page of the portal: only those may use the "Common" interface. */
    public static boolean isPortalPage(String url) {
        return url != null && Uri.parse(Constants.URL).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
    }
}
