package com.elvitor.wiimedia3zmy.utils;

import android.os.Handler;
import android.os.Looper;

public class Utility {
    public static Handler getMainThreadHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
