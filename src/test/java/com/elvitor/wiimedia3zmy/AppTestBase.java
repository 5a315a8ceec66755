/*
 * Base for Robolectric tests that drive MainActivity. launch starts it from the package's launcher
 * intent with any extras and keeps the controller and activity for subclasses. The other helpers
 * reach the fragment in R.id.content_container, its web view, the URL last loaded into it, and its
 * "Common" object. call invokes that object by reflection, as page script would. launch and call
 * both end by running the main looper's queued work, so results are in place when they return.
 */
package com.elvitor.wiimedia3zmy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.elvitor.wiimedia3zmy.activity.MainActivity;
import com.elvitor.wiimedia3zmy.content.Constants;
import com.elvitor.wiimedia3zmy.fragment.FragmentBase;

import java.lang.reflect.Method;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a launcher does and reaches its screens as a person or a page would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected MainActivity launch(Intent extras) {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (extras != null) {
            // Extras are merged into the launch intent, as PushTest does with the extras of a
            // tapped notification.
            intent.putExtras(extras);
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Starts the app and logs in as the login page does. */
    protected FragmentBase login(Intent extras) throws Exception {
        launch(extras);
        call(top(), "toPage", Constants.URL_MESSAGE);
        return top();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected FragmentBase top() {
        return (FragmentBase) activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    protected static WebView webView(FragmentBase fragment) {
        View view = fragment.getView();
        WebView webView = view.findViewById(R.id.webview);
        // Falls back to R.id.wb_content for layouts that use that id instead.
        return webView != null ? webView : (WebView) view.findViewById(R.id.wb_content);
    }

    protected static String loaded(FragmentBase fragment) {
        return shadowOf(webView(fragment)).getLastLoadedUrl();
    }

    /** Calls the page's "Common" JavaScript interface. */
    protected static Object call(FragmentBase fragment, String name, Object... args) throws Exception {
        Object common = shadowOf(webView(fragment)).getJavascriptInterface("Common");
        // Takes the first public method with the given name. Overloads are not told apart, and
        // args must match that method's parameters or invoke throws.
        for (Method method : common.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                // The interface object is an anonymous, non-public class, so invoking even its
                // public methods reflectively from here needs this.
                method.setAccessible(true);
                Object result = method.invoke(common, args);
                idle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }
}
