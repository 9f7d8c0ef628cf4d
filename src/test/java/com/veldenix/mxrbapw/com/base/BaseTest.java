/*
 * Walks real screens from MainActivity to check that a tap on a trigger reaches the screen its
 * hook opens, and that merely showing a tab or opening a screen starts nothing. The walk runs with
 * ads on and no interval, once with adClosed true and once false. A second test opens
 * AllFolderActivity and posts an Acfinish event on the default EventBus, expecting that screen to
 * finish.
 */
package com.veldenix.mxrbapw.com.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.veldenix.mxrbapw.com.Host;
import com.veldenix.mxrbapw.com.MainActivity;
import com.veldenix.mxrbapw.com.activity.AllFolderActivity;
import com.veldenix.mxrbapw.com.activity.NoteActivity;
import com.veldenix.mxrbapw.com.activity.NoteEditActivity;
import com.veldenix.mxrbapw.com.ad.AppConfig;
import com.veldenix.mxrbapw.com.entity.Acfinish;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yegn.bcuhi.hus.zhaoz.R;

/** The bases join each trigger to its hook and register subscribers. */
@RunWith(RobolectricTestRunner.class)
public class BaseTest {

    @Test
    public void triggersReachTheirHooksOnlyWhenTapped() {
        // Ads on with a zero interval, so any ad path is taken on every trigger.
        BaseActivity.mNetAd = true;
        BaseActivity.mAdInterval = 0;
        // The same walk runs with adClosed true, then false.
        for (boolean closed : new boolean[]{true, false}) {
            AppConfig.adClosed = closed;
            MainActivity main = Host.main();
            // Fragment requestNavigation -> lazyLoad (which also runs on first show, opening nothing).
            android.view.View tab = Host.tab(main, 1).getView();
            // Showing tab 1 alone starts nothing, even though lazyLoad runs on first show.
            assertNull(shadowOf(main).getNextStartedActivity());
            tab.findViewById(R.id.qib4).performClick();
            Host.idle();
            NoteActivity notes = Host.follow(main, NoteActivity.class);
            // Activity showAd -> onPostInit.
            assertNull(shadowOf(notes).getNextStartedActivity());
            notes.findViewById(R.id.top_bar_right_text).performClick();
            Host.idle();
            // Only the tap on the top bar text starts NoteEditActivity.
            assertEquals(NoteEditActivity.class.getName(),
                    shadowOf(notes).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void subscriberScreenReceivesPostedEvent() {
        // Makes all-files access read as granted before the folder screen is opened.
        Host.allFilesAccess();
        MainActivity main = Host.main();
        Host.tab(main, 0).getView().findViewById(R.id.qib3).performClick();
        Host.idle();
        AllFolderActivity folder = Host.follow(main, AllFolderActivity.class);
        EventBus.getDefault().post(new Acfinish());
        // The check follows post directly, with no idle, so the event must be delivered and acted
        // on within post.
        assertTrue(folder.isFinishing());
    }
}
