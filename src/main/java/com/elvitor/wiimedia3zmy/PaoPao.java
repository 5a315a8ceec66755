/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns that instance afterwards and null before it.
 */
package com.elvitor.wiimedia3zmy;

import android.app.Application;

public class PaoPao extends Application {
    public static boolean DEBUG = BuildConfig.DEBUG;
    public static int ORIENTATION = 1;

    private static PaoPao mInstance = null;
    private CharSequence[] mErrorTranslates;

    public static PaoPao getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }
}
