/*
 * The config address points at a port nothing listens on, so the launcher runs against a server
 * that refuses connections, while the OCR address points at a live local server. After the
 * launcher hands over, MainActivity is built from the intent it sent. Each tab is tapped in turn
 * and checked to be the only visible, resumed fragment in fl_main. Finally the decor view is drawn
 * into a bitmap with native graphics and saved.
 */
package com.veldenix.mxrbapw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.veldenix.mxrbapw.com.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

/**
 * Started the way the host starts the app: LauncherActivity with no config server answering
 * goes on to MainActivity, whose six tabs each show their fragment. It prints the screen reached
 * and the tab titles and writes target/main-screen.png (the README's start command runs it, with
 * the OCR stand-in server the scan screen talks to).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launcherReachesMainWithSixTabs() throws Exception {
        ocr.OcrServer ocrServer = ocr.OcrServer.start(0);
        // The port is read back from the running server, not assumed.
        App.ocrUrl = "http://127.0.0.1:" + ocrServer.getPort() + "/ocr";
        // A socket opened and closed at once leaves a local port with no listener, so requests to
        // baseUrl are refused quickly instead of hanging.
        try (ServerSocket closed = new ServerSocket(0)) {
            App.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The launcher may leave only after network attempts on other threads, hence the polling
        // for up to 20 s. peek leaves the intent in place for getNextStartedActivity below.
        Host.waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null, 20000);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("the launcher never left the splash", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Confirms the launcher closed itself after starting the main screen.
        assertTrue(launcher.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup tabs = main.findViewById(yegn.bcuhi.hus.zhaoz.R.id.ll_tabs);
        // Six tabs, indices 0 to 5.
        assertEquals(6, tabs.getChildCount());
        System.out.println("Reached: " + main.getClass().getName());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.performClick();
            Host.idle();
            Fragment shown = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.getId() == yegn.bcuhi.hus.zhaoz.R.id.fl_main && !f.isHidden()) {
                    // Checked inside the loop, so a second visible fragment fails at once.
                    assertTrue("two tabs shown at once", shown == null);
                    shown = f;
                }
            }
            assertNotNull(shown);
            // Resumed alone is not enough: the fragment's view must also be attached and shown.
            assertTrue(shown.isResumed() && shown.getView().isShown());
            System.out.println("Tab " + tab.getText() + ": " + shown.getClass().getSimpleName());
        }
        // Goes back to the first tab before the capture.
        tabs.getChildAt(0).performClick();
        Host.idle();
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes draw paint
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there or
        // the stream cannot open.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        ocrServer.stop();
    }
}
