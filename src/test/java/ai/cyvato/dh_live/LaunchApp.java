/*
 * Starts the app's splash activity under Robolectric with native graphics, after pointing the
 * app's base-address system properties at two local platform servers and at the shared backend. It
 * prints every visible, non-empty text in the activity's window to stdout, and does the same for
 * the latest dialog if it is still showing. It then renders whichever of the two is on top into
 * target/launch.png. The properties are set before the activity is built, so anything read during
 * start-up already sees them.
 */
package ai.cyvato.dh_live;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;

import ai.cyvato.dh_live.ui.activity.common.SplashActivity;
import platforms.ChannelsServer;
import platforms.DouyinServer;

/**
 * Not a test: starts the app from its launcher activity under Robolectric with the backend
 * stand-in, the MQTT broker and the platform stand-ins running, prints what the screen shows
 * and saves it as target/launch.png.
 * Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws IOException {
        System.out.println("backend stand-in at " + TestBackend.get().baseUrl());
        System.out.println("MQTT broker at " + System.getProperty("dh_live.mqtt_url"));
        // Three of the platform HTTP bases below point at the same baseUrl(); only the websocket
        // base comes from wsBase().
        DouyinServer douyin = new DouyinServer();
        ChannelsServer channels = new ChannelsServer();
        System.setProperty("dh_live.douyin_eos_base", douyin.baseUrl());
        System.setProperty("dh_live.douyin_live_base", douyin.baseUrl());
        System.setProperty("dh_live.douyin_short_base", douyin.baseUrl());
        System.setProperty("dh_live.douyin_wss_base", douyin.wsBase());
        System.setProperty("dh_live.channels_base", channels.baseUrl());
        System.setProperty("dh_live.okgo_test_base", TestBackend.get().baseUrl());
        // The base address and "media" are joined with no separator, so the media path is only
        // right if baseUrl() ends with a slash, as the "files/" and "media/stage_" prefixes in the
        // console tests also expect.
        System.setProperty("dh_live.cdn_base", TestBackend.get().baseUrl() + "media");
        System.out.println("Douyin stand-in at " + douyin.baseUrl() + ", Channels stand-in at " + channels.baseUrl());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are inflated and laid out before their texts are read.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("== " + splash.getClass().getSimpleName());
        print(splash.getWindow().getDecorView());
        // getLatestDialog can return a dialog that has already been dismissed, so both uses below
        // also check isShowing().
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog " + dialog.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView());
        }
        View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : splash.getWindow().getDecorView();
        // The size comes from the decor view's last layout pass; Bitmap.createBitmap throws if the
        // width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/launch.png");
    }

    /**
     * Walks the tree depth-first in child order. Any view that is not VISIBLE cuts off its whole
     * subtree, and text views with empty text print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
