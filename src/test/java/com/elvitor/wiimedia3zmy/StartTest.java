/*
 * Launches the app with no argument and prints which application, activity and fragment are up and
 * what the web view loaded. It then draws the window's decor view into an ARGB_8888 bitmap saved
 * as target/start.png, and asserts that the login page is shown with its title bar hidden and no
 * action bar.
 */
package com.elvitor.wiimedia3zmy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import com.elvitor.wiimedia3zmy.content.Constants;
import com.elvitor.wiimedia3zmy.fragment.FragmentBase;
import com.elvitor.wiimedia3zmy.fragment.FragmentLogin;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: starts the app, prints what the screen shows and writes target/start.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {
    @Test
    public void startShowsLoginPage() throws Exception {
        launch(null);
        FragmentBase shown = top();
        View decor = activity.getWindow().getDecorView();
        System.out.println("App: " + PaoPao.getInstance().getClass().getSimpleName()
                + ", activity: " + activity.getClass().getSimpleName()
                + ", fragment: " + shown.getClass().getSimpleName() + ", web view loaded: " + loaded(shown));
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        // The relative path resolves against the working directory, so the target folder must
        // already exist there or the stream fails to open.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());

        assertTrue(shown instanceof FragmentLogin);
        assertEquals(Constants.URL_LOGIN, loaded(shown));
        assertEquals(View.GONE, shown.getView().findViewById(R.id.titlebar).getVisibility());
        assertNull(activity.getActionBar());
    }
}
