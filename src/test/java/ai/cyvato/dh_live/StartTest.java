/*
 * Runs the splash screen's first-run agreement under Robolectric. A first launch shows a
 * ConfirmDialog2. Confirming stores agreement_version 1 in the device preferences, and after three
 * seconds on the main looper LoginActivity is started and the splash finishes. Declining finishes
 * the splash and stores nothing. A second launch within the same test finds the stored version and
 * skips the dialog, so the two halves of the first test must run in that order.
 */
package ai.cyvato.dh_live;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ai.cyvato.dh_live.ui.activity.common.SplashActivity;
import ai.cyvato.dh_live.ui.activity.login.LoginActivity;
import app.cache.ClickThrottle;
import app.live.dialog.ConfirmDialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        // Resets the backend to its seed state and starts recording this test's activities, so
        // tearDown can close them.
        TestBackend.fresh();
        // The last-click time is static and outlives a test, so it is zeroed to keep this test's
        // first click from being measured against an earlier one.
        ClickThrottle.lastClickTime = 0;
    }

    @After
    public void tearDown() {
        TestBackend.endTest();
    }

    private SplashActivity launch() {
        // setup() takes the activity through create, start and resume, so the dialog is already
        // showing when this returns.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    @Test
    public void firstLaunchAgreeingOpensLoginAndSecondLaunchSkipsTheDialog() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog2 && dialog.isShowing());

        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(1, LiveApp.getDeviceSharedPreferences().getInt("agreement_version", 0));
        // The main looper is paused under Robolectric, so advancing its clock by three seconds is
        // what runs the delayed start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Clears the record of the last dialog, so the null check below can only see a dialog from
        // the second launch.
        ShadowDialog.reset();
        SplashActivity again = launch();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningFinishes() {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(splash.isFinishing());
        // 0 is getInt's default, so this shows that declining stored no version at all.
        assertEquals(0, LiveApp.getDeviceSharedPreferences().getInt("agreement_version", 0));
    }
}
