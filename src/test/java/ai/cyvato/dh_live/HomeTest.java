/*
 * Robolectric tests drive the home screen of MainActivity end to end against a backend server
 * created for each test. They cover the startup dialogs and tab switching, the upgrade offer,
 * reloading the live-room list and token errors, creating, opening, renaming and deleting rooms,
 * the mine page, banners, and the ACache size accounting. Each test signs in through TestBackend,
 * builds a fresh activity with main(), and then checks views, dialogs, started intents or server
 * data. Tests change server behaviour through the shared server field. The click() helper clears
 * the shared throttle timestamp so that back-to-back clicks within a test still reach the views.
 */
package ai.cyvato.dh_live;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;
import ai.cyvato.dh_live.service.LiveMediaPlaybackService;
import ai.cyvato.dh_live.ui.activity.MainActivity;
import ai.cyvato.dh_live.ui.activity.common.VideoCourseActivity;
import ai.cyvato.dh_live.ui.activity.live.AIAutoConfigActivity;
import ai.cyvato.dh_live.ui.activity.live.AISmartConfigActivity;
import ai.cyvato.dh_live.ui.activity.live.AudioLiveConfigActivity;
import ai.cyvato.dh_live.ui.activity.live.AudioTextConfigActivity;
import ai.cyvato.dh_live.ui.activity.live.LiveActivity;
import ai.cyvato.dh_live.ui.activity.mine.AboutUsActivity;
import ai.cyvato.dh_live.ui.activity.mine.ContactServerActivity;
import ai.cyvato.dh_live.ui.activity.mine.MyOrderActivity;
import ai.cyvato.dh_live.ui.activity.setting.SettingActivity;
import ai.cyvato.dh_live.ui.fragment.common.AdvFragment;
import ai.cyvato.dh_live.utils.Constant;
import app.analytics.AppUtils;
import app.cache.ACache;
import app.cache.ClickThrottle;
import app.callback.EventBus;
import app.display.UserInfo;
import app.live.detail.LiveListFragment;
import app.live.detail.MineFragment;
import app.live.dialog.DetailDialog;
import app.live.dialog.EditNameDialog;
import app.live.dialog.MessageDialog;
import app.live.dialog.TypeSelectDialog;
import app.live.dialog.UpgradeDialog;
import app.store.industry.IndustryContainerFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set in setUp for every test; tests use it to change what the server answers (newest version,
     * token expiry, config availability) and to read its base URL.
     */
    private backend.BackendServer server;

    /**
     * Runs before each test, so every test starts against a new server from TestBackend.freshApp()
     * and never sees rooms renamed or deleted by another test.
     */
    @Before
    public void setUp() {
        server = TestBackend.freshApp();
    }

    /**
     * Pairs with setUp; TestBackend.endTest() runs after every test, including ones that failed an
     * assertion.
     */
    @After
    public void tearDown() {
        TestBackend.endTest();
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in through the stand-in's HTTP API and keeps the user the way the app does. */
    private UserInfo signIn(String phone, int userId, Constant.LoginTypes type) {
        return TestBackend.signIn(phone, userId, type);
    }

    /**
     * Calls the server directly with a user's token, bypassing the UI, so tests can change data
     * behind the app's back or read it afterwards; callers read the payload from the "data" object
     * of the returned JSON.
     */
    private JSONObject http(String method, String path, JSONObject body, String token) {
        return TestBackend.http(method, path, body, token);
    }

    /**
     * Each call builds and runs a new MainActivity through setup(), so a test that signs in as
     * another user calls this again to get a screen loaded for that user.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Scans the attached fragments and returns the first LiveListFragment, or null when none is
     * attached; the tab test relies on a non-null result after returning to the live tab.
     */
    private static LiveListFragment liveList(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveListFragment) return (LiveListFragment) f;
        }
        return null;
    }

    /** Waits until the list holds the given number of rows and lays them out. */
    private static RecyclerView rows(MainActivity activity, int count) {
        RecyclerView rv = activity.findViewById(R.id.rl_live);
        // The wait also requires that the refresh spinner has stopped, so the count is the settled
        // result of a load rather than a list caught in the middle of reloading.
        TestBackend.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count
                && !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) activity.findViewById(R.id.sl_fresh)).isRefreshing());
        // RecyclerView attaches row views only after a measure and layout pass, and getChildAt in
        // row() sees only attached views; the fixed 1080 by 4000 size leaves room for every row
        // these tests expect.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /**
     * Matches rows by their zero-padded id text; room 7 must show "00007". Only laid-out children
     * are searched, and a missing row fails with an AssertionError that names the room.
     */
    private static View row(RecyclerView rv, int roomId) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (((TextView) child.findViewById(R.id.tv_id)).getText().toString().equals(String.format("%05d", roomId))) {
                return child;
            }
        }
        throw new AssertionError("no row for room " + roomId);
    }

    private static void click(View view) {
        // Zeroes ClickThrottle.lastClickTime before each click so that clicks fired one right
        // after another in a test are not held back by the timestamp of the previous click.
        ClickThrottle.lastClickTime = 0;
        view.performClick();
    }

    private static Intent awaitStarted(Activity activity) {
        // A one-element array lets the lambda store its result. getNextStartedActivity removes the
        // intent from the queue, so the value caught inside the wait is the one returned.
        Intent[] next = new Intent[1];
        TestBackend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String className(Intent intent) {
        // Gives the explicit component class of a started intent, which the tests compare with
        // Class.getName() of the expected screen.
        return intent.getComponent().getClassName();
    }

    // ---------------------------------------------------------------- 1. main tabs

    @Test
    public void mainTabsSwitchPagesAndShowTheStartDialogs() {
        signIn("13800000001", 1001, Constant.LoginTypes.LOCAL_LIFE);
        // With notifications disabled, MainActivity opens confirmDialog with the permission text;
        // its right button must lead to the app details settings screen.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        MainActivity activity = main();

        assertTrue(activity.confirmDialog.isShowing());
        assertEquals(activity.getString(R.string.ui_common_dialog_content_permission),
                ((TextView) activity.confirmDialog.findViewById(R.id.tv_content)).getText().toString());
        click(activity.confirmDialog.findViewById(R.id.tv_right));
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // The battery-optimization dialog has no field on the activity, so it is found among all
        // shown dialogs by its content text; if none matches, battery stays null and the click
        // below fails.
        Dialog battery = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView content = d.findViewById(R.id.tv_content);
            if (content != null && content.getText().toString().equals(activity.getString(R.string.battery_optimization_tip))) battery = d;
        }
        click(battery.findViewById(R.id.tv_right));
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // Startup also stops LiveMediaPlaybackService, and the test reads that stop from the
        // application's queue of stopped services.
        assertEquals(LiveMediaPlaybackService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        ViewPager2 vp = activity.findViewById(R.id.vp);
        assertTrue(activity.findViewById(R.id.tv_digital).isSelected());
        click(activity.findViewById(R.id.layout_select_mine));
        // Idling the main looper lets the ViewPager2 page change and its fragment commit finish;
        // only after that can the "f1" and "f2" tags be looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, vp.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("f1") instanceof MineFragment);
        assertTrue(activity.findViewById(R.id.tv_create).isSelected());
        // Selected tabs use their select icon while the others return to normal; the check
        // compares the resource id each ImageView drawable was created from.
        assertEquals(R.mipmap.main_tab_mine_select, shadowOf(((ImageView) activity.findViewById(R.id.img_check_create)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.main_tab_live_normal, shadowOf(((ImageView) activity.findViewById(R.id.img_check_digital)).getDrawable()).getCreatedFromResId());

        click(activity.findViewById(R.id.layout_select_store));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, vp.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("f2") instanceof IndustryContainerFragment);
        assertEquals(R.mipmap.main_tab_store_select, shadowOf(((ImageView) activity.findViewById(R.id.img_check_store)).getDrawable()).getCreatedFromResId());

        click(activity.findViewById(R.id.layout_select_live));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, vp.getCurrentItem());
        assertTrue(liveList(activity) != null);
        assertEquals(R.mipmap.main_tab_live_select, shadowOf(((ImageView) activity.findViewById(R.id.img_check_digital)).getDrawable()).getCreatedFromResId());
        assertTrue(activity.findViewById(R.id.tv_digital).isSelected());

        // The back key does not finish MainActivity; it starts a home-category intent and leaves
        // the activity running.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }

    // ---------------------------------------------------------------- 2. version check

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalledAndCancelRemembersIt() {
        signIn("13800000001", 1001, Constant.LoginTypes.LOCAL_LIFE);
        server.setNewestVersion("99.0.0", 1);
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions, install permission and a registered activity for ACTION_VIEW on
        // content URIs of the APK MIME type all let the install intent resolve after the download.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        android.content.ComponentName installer = new android.content.ComponentName("com.android.packageinstaller", "InstallStart");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        try {
            filter.addDataType("application/vnd.android.package-archive");
        } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);

        // Deleting any earlier file makes sure the bytes checked below come from this download.
        java.io.File apk = new java.io.File(app.getExternalFilesDir("apk"), "dh_live.apk");
        apk.delete();
        MainActivity activity = main();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog && ShadowDialog.getLatestDialog().isShowing());
        UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the server's version name with a "V" prefix.
        assertEquals("V99.0.0", ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());
        click(dialog.findViewById(R.id.tv_confirm));
        // Confirming downloads the file into the "apk" external files directory and then starts a
        // view intent with a content URI under the app's provider authority, whose path names that
        // file.
        Intent intent = awaitStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("ai.cyvato.dh_live.provider", intent.getData().getAuthority());
        assertEquals("/apk/dh_live.apk", intent.getData().getPath());
        assertEquals("PK stand-in dh_live apk, version 99.0.0", new String(readAll(apk), StandardCharsets.UTF_8));

        // Resetting the shadow dialogs makes getLatestDialog refer only to dialogs opened by the
        // next activity.
        ShadowDialog.reset();
        MainActivity again = main();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        // Cancel records the declined version under "show_upgrade_dialog"; the next launch waits
        // 1.5 seconds and sees no upgrade dialog, so a declined version is not offered again.
        assertEquals("99.0.0", LiveApp.getDeviceSharedPreferences().getString("show_upgrade_dialog", ""));
        ShadowDialog.reset();
        main();
        long start = System.currentTimeMillis();
        TestBackend.await(() -> System.currentTimeMillis() - start > 1500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);

        // a release that only adds a segment to the installed 3.6.7 is offered too
        server.setNewestVersion("3.6.7.1", 1);
        main();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        server.setNewestVersion("3.7.0", 1);
    }

    /**
     * Turns an IOException into an AssertionError so the test methods need no throws clause.
     */
    private static byte[] readAll(java.io.File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- 3. live-room list

    @Test
    public void liveListShowsRoomsReloadsOnRefreshAndEventAndOpensTokenDialogs() {
        UserInfo user = signIn("13800000001", 1001, Constant.LoginTypes.LOCAL_LIFE);
        MainActivity activity = main();
        // User 1001 has two rooms: room 1 must show its name and the audio type label, and room 2
        // the text type label.
        RecyclerView rv = rows(activity, 2);
        View first = row(rv, 1);
        assertEquals("门店音频直播", ((TextView) first.findViewById(R.id.tv_live_name)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.tv_live_type)).getText().toString().contains("音频开播"));
        assertTrue(((TextView) row(rv, 2).findViewById(R.id.tv_live_type)).getText().toString().contains("文本开播"));

        JSONObject rename = new JSONObject();
        rename.put("id", 1);
        rename.put("liveName", "门店直播改名");
        http("POST", "live/updateName", rename, user.token);
        // The name is changed on the server first; posting this event on EventBus is what makes
        // the list reload and show the new name.
        EventBus.getInstance().post("直播间信息更新了", null);
        TestBackend.await(() -> "门店直播改名".equals(liveRow(activity, 1).getLiveName()));

        rename.put("liveName", "门店音频直播");
        http("POST", "live/updateName", rename, user.token);
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout refresh = activity.findViewById(R.id.sl_fresh);
        // Calls the listener the activity registered, just as a swipe gesture would, and waits
        // until the reload shows the restored name.
        refreshListener(refresh).onRefresh();
        TestBackend.await(() -> "门店音频直播".equals(liveRow(activity, 1).getLiveName()));

        // An expired token makes the refresh show tokenDialog with the timeout text; after logout,
        // the same dialog shows the invalid-token text instead, and switching to the mine tab also
        // brings it up.
        server.expireToken(user.token);
        click(activity.findViewById(R.id.iv_refresh));
        TestBackend.await(() -> activity.tokenDialog != null && activity.tokenDialog.isShowing());
        assertEquals(activity.getString(R.string.ui_common_dialog_token_error_timeout),
                ((TextView) activity.tokenDialog.findViewById(R.id.tv_content)).getText().toString());
        activity.tokenDialog.dismiss();
        http("POST", "user/logout", new JSONObject(), user.token);
        click(activity.findViewById(R.id.iv_refresh));
        TestBackend.await(() -> activity.tokenDialog.isShowing());
        assertEquals(activity.getString(R.string.ui_common_dialog_token_error_invalid),
                ((TextView) activity.tokenDialog.findViewById(R.id.tv_content)).getText().toString());
        activity.tokenDialog.dismiss();
        click(activity.findViewById(R.id.layout_select_mine));
        TestBackend.await(() -> activity.tokenDialog.isShowing());
    }

    /**
     * SwipeRefreshLayout offers no getter for its listener, so the private mListener field is read
     * by reflection; if the library renames the field, this fails with an AssertionError.
     */
    private static androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refreshListener(
            androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        try {
            java.lang.reflect.Field f = layout.getClass().getDeclaredField("mListener");
            f.setAccessible(true);
            return (androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns an empty bean instead of null when the id is absent, so the await conditions can
     * keep calling getLiveName while the list is still reloading.
     */
    private static LiveDetailBean liveRow(MainActivity activity, int id) {
        for (LiveDetailBean bean : liveList(activity).getLiveAdapter().getLiveList()) if (bean.getId() == id) return bean;
        return new LiveDetailBean();
    }

    // ---------------------------------------------------------------- 4. create a room

    @Test
    public void createPicksATypeAndOpensItsSetupScreen() {
        signIn("13800000001", 1001, Constant.LoginTypes.LOCAL_LIFE);
        MainActivity activity = main();
        // The two arrays run in parallel, indexed by type. Each pass also checks that
        // editLiveDetail gets the same index as its live type: audio 0, AI 1, text 2, smart 3.
        int[] buttons = {R.id.iv_type_audio, R.id.iv_type_ai, R.id.iv_type_text, R.id.iv_type_smart};
        Class<?>[] screens = {AudioLiveConfigActivity.class, AIAutoConfigActivity.class,
                AudioTextConfigActivity.class, AISmartConfigActivity.class};
        for (int type = 0; type < 4; type++) {
            click(activity.findViewById(R.id.layout_create_gpt));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof TypeSelectDialog);
            click(dialog.findViewById(buttons[type]));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[type].getName(), className(intent));
            assertEquals(type, LiveApp.getAppContext().editLiveDetail.getLiveType());
            // The intent is passed to the chosen setup screen, which must inflate a non-empty
            // content view.
            Activity screen = (Activity) Robolectric.buildActivity((Class<? extends Activity>) screens[type], intent).setup().get();
            assertNotNull(screen.findViewById(android.R.id.content));
            assertTrue(((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
        }
    }

    // ---------------------------------------------------------------- 5. open a room

    @Test
    public void openingARoomOfflineShowsTheNetworkDialogOnlineLoadsIt() {
        signIn("13800000001", 1001, Constant.LoginTypes.LOCAL_LIFE);
        MainActivity activity = main();
        RecyclerView rv = rows(activity, 2);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is saved first so it can be restored after the offline click.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.DISCONNECTED));
        // While disconnected, a row click shows the list's DetailDialog with the failure text and
        // starts no activity.
        click(row(rv, 1));
        DetailDialog offline = liveList(activity).dialog;
        assertTrue(offline.isShowing());
        assertEquals(activity.getString(R.string.dialog_fail_content), ((TextView) offline.findViewById(R.id.tv_content)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Once back online, the click shows the loading MessageDialog; it is dismissed by the time
        // LiveActivity is started.
        click(row(rv, 1));
        MessageDialog loading = liveList(activity).getLoadingDialog();
        assertEquals("读取中", loading.message);
        assertTrue(loading.isShowing());
        Intent intent = awaitStarted(activity);
        assertFalse(loading.isShowing());
        assertEquals(LiveActivity.class.getName(), className(intent));
    }

    /** Each seed room's type and completeness leads to its screen; LiveActivity opens with the detail. */
    @Test
    public void openingRoomsRoutesByTypeAndCompleteness() {
        // Each case gives the phone, user id, room id and the screen that room must open. Rooms 1,
        // 3 and 4 open LiveActivity directly, while rooms 2, 5 and 6 open their setup screens.
        Object[][] cases = {
                {"13800000001", 1001, 1, LiveActivity.class}, {"13800000001", 1001, 2, AudioTextConfigActivity.class},
                {"13800000002", 2001, 3, LiveActivity.class}, {"13800000002", 2001, 4, LiveActivity.class},
                {"13800000002", 2002, 5, AISmartConfigActivity.class}, {"13800000002", 2002, 6, AIAutoConfigActivity.class}};
        for (Object[] c : cases) {
            signIn((String) c[0], (Integer) c[1], Constant.LoginTypes.ADVANCE);
            MainActivity activity = main();
            RecyclerView rv = rows(activity, 2);
            click(row(rv, (Integer) c[2]));
            Intent intent = awaitStarted(activity);
            assertEquals("room " + c[2], ((Class<?>) c[3]).getName(), className(intent));
            LiveDetailBean detail = LiveApp.getAppContext().editLiveDetail;
            assertEquals((int) (Integer) c[2], detail.getId());
            // Checks how much of the detail was parsed: room 1 needs groups plus auto-replies
            // equal to 4, room 2 needs two text entries, and room 4 needs three scenes. Rooms 3, 5
            // and 6 take the fixed value 3, so for them only the id and the screen are checked.
            int parsed = (Integer) c[2] == 1 ? detail.getGroups().size() + detail.getAutoReplyList().size()
                    : (Integer) c[2] == 2 ? detail.getTextList().size() : (Integer) c[2] == 4 ? detail.getScenes().size() : 3;
            assertEquals("room " + c[2], (Integer) c[2] == 1 ? 4 : (Integer) c[2] == 2 ? 2 : 3, parsed);
            // LiveActivity is also built from the intent, to check that its title shows the parsed
            // room name.
            if (c[3] == LiveActivity.class) {
                LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
                assertEquals(detail.getLiveName(), ((TextView) live.findViewById(R.id.tv_name)).getText().toString());
            }
        }
    }

    // ---------------------------------------------------------------- 6. rename and delete

    @Test
    public void renameAndDeleteChangeTheRoomOnTheServerAndInTheList() {
        UserInfo user = signIn("13800000002", 2002, Constant.LoginTypes.LOCAL_LIFE);
        MainActivity activity = main();
        RecyclerView rv = rows(activity, 2);
        click(row(rv, 6).findViewById(R.id.iv_edit_name));
        EditNameDialog edit = (EditNameDialog) ShadowDialog.getLatestDialog();
        assertEquals("团购带货直播", edit.nameEt.getText().toString());
        // The name field's filter rejects input that contains a space, leaving it empty. It also
        // cuts longer input to ten characters, so the twelve-character text keeps only its first
        // ten.
        edit.nameEt.setText("夜市 直播");
        assertEquals("", edit.nameEt.getText().toString());
        edit.nameEt.setText("夜市直播间名字超过十个字");
        assertEquals("夜市直播间名字超过十", edit.nameEt.getText().toString());
        edit.nameEt.setText("夜市直播");
        click(edit.okBtn);
        // Saving shows a success toast; both the reloaded row 6 and the server's detail must then
        // carry the new name.
        TestBackend.await(() -> "直播间名称修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("夜市直播", ((TextView) row(rows(activity, 2), 6).findViewById(R.id.tv_live_name)).getText().toString());
        assertEquals("夜市直播", http("GET", "live/detail/6", null, user.token).getJSONObject("data").getString("liveName"));

        // User 2003 has one room, 7. Cancel on the delete dialog closes it and deletes nothing;
        // the right button confirms the delete.
        UserInfo trial = signIn("13800000002", 2003, Constant.LoginTypes.LOCAL_LIFE);
        activity = main();
        rv = rows(activity, 1);
        click(row(rv, 7).findViewById(R.id.iv_delete));
        DetailDialog confirm = liveList(activity).getDeleteDialog();
        assertEquals(activity.getString(R.string.tv_cancel), ((TextView) confirm.findViewById(R.id.tv_left)).getText().toString());
        click(confirm.findViewById(R.id.tv_left));
        assertFalse(confirm.isShowing());
        click(row(rv, 7).findViewById(R.id.iv_delete));
        click(liveList(activity).getDeleteDialog().findViewById(R.id.tv_right));
        MainActivity list = activity;
        // Deletion finishes asynchronously, so the empty layout is still hidden right after the
        // confirm click. Once the list view is gone, the empty layout shows and the server reports
        // a total of 0.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());
        TestBackend.await(() -> list.findViewById(R.id.rl_live).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(0, http("POST", "live/list?userId=2003", new JSONObject(), trial.token).getJSONObject("data").getIntValue("total"));
    }

    // ---------------------------------------------------------------- 7. mine page

    @Test
    public void minePageShowsTheUserAndRestTimeAndOpensItsEntries() {
        signIn("13800000001", 1001, Constant.LoginTypes.LOCAL_LIFE);
        MainActivity activity = main();
        click(activity.findViewById(R.id.layout_select_mine));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View page = activity.getSupportFragmentManager().findFragmentByTag("f1").requireView();
        // A local-life user sees the local-life label, and the advance layout stays hidden.
        assertEquals("13800000001", ((TextView) page.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_login_type_local_life).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_login_type_advance).getVisibility());
        TextView rest = page.findViewById(R.id.tv_time_rest);
        // The remaining time counts down from 30 days, so the pattern accepts any value between 29
        // days 23:50:00 and 29 days 23:59:59 seen shortly after sign-in.
        TestBackend.await(() -> rest.getText().toString().matches("29天23:5\\d:\\d\\d"));

        // Parallel arrays: each entry must start the screen at the same index, read synchronously
        // after the click.
        int[] entries = {R.id.rl_my_order, R.id.iv_setting, R.id.rl_about, R.id.rl_contact};
        Class<?>[] screens = {MyOrderActivity.class, SettingActivity.class, AboutUsActivity.class, ContactServerActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(page.findViewById(entries[i]));
            assertEquals(screens[i].getName(), className(shadowOf(activity).getNextStartedActivity()));
        }
        click(page.findViewById(R.id.rl_teach));
        Intent course = awaitStarted(activity);
        assertEquals(VideoCourseActivity.class.getName(), className(course));
        // The course entry starts VideoCourseActivity asynchronously, with a video URL built from
        // the server's base URL.
        assertEquals(server.baseUrl() + "media/course_intro.mp4", course.getStringExtra("TAG_URL"));
    }

    // ---------------------------------------------------------------- 8. banners

    /** The cache counts a rewritten key once, so rewriting it evicts no other entry. */
    @Test
    public void rewritingACacheKeyKeepsTheOtherEntries() throws IOException {
        java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "acache-rewrite");
        dir.mkdirs();
        // A 10-byte file already in the directory must be counted before anything is put, which is
        // why the test waits for fileCount to reach 1.
        Files.write(new java.io.File(dir, "other").toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));
        ACache cache = new ACache(dir, 100, Integer.MAX_VALUE);
        TestBackend.await(() -> cache.sizeLimiter.fileCount.get() == 1);
        // Against the limit of 100, the existing file plus k take 10 + 50 = 60. Counting the
        // rewrite of k as a new entry would give 110, past the limit, and could evict "other".
        cache.put("k", "a".repeat(50));
        cache.put("k", "b".repeat(50));
        assertEquals("0123456789", new String(Files.readAllBytes(new java.io.File(dir, "other").toPath()), StandardCharsets.UTF_8));
        assertEquals("b".repeat(50), cache.getAsString("k"));
    }

    @Test
    public void bannersComeFromTheServerByLoginTypeAndFromTheCacheWhenItFails() {
        // An advance-login user gets one banner from the server, and the response is cached under
        // "banner".
        signIn("13800000002", 2001, Constant.LoginTypes.ADVANCE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        AdvFragment adv = (AdvFragment) liveList(activity).getChildFragmentManager().findFragmentById(R.id.fragment_adv);
        TestBackend.await(() -> adv.adapter != null);
        assertEquals(1, adv.adapter.getItemCount());
        assertEquals(1, adv.slideshowView.getBannerCount());
        assertTrue(ACache.getInstance(activity).getAsString("banner").contains("live-bannerv1"));
        assertTrue(adv.slideshowView.isPlaying());
        // The slideshow follows the activity lifecycle: it stops on pause and plays again on
        // resume.
        controller.pause();
        assertFalse(adv.slideshowView.isPlaying());
        controller.resume();
        assertTrue(adv.slideshowView.isPlaying());

        signIn("13800000001", 1001, Constant.LoginTypes.LOCAL_LIFE);
        AdvFragment local = (AdvFragment) liveList(main()).getChildFragmentManager().findFragmentById(R.id.fragment_adv);
        TestBackend.await(() -> local.adapter != null);
        // A local-life user gets two banners; after three seconds of main-looper time, the
        // adapter's selection moves from 0 to 1.
        assertEquals(2, local.slideshowView.getBannerCount());
        assertEquals(0, local.adapter.selected);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(1, local.adapter.selected);

        // With the config endpoint failing, the banners come from the cache, which still holds the
        // two from the previous load. The finally block turns the endpoint back on even if the
        // check fails.
        server.setConfigAvailable(false);
        try {
            AdvFragment offline = (AdvFragment) liveList(main()).getChildFragmentManager().findFragmentById(R.id.fragment_adv);
            TestBackend.await(() -> offline.adapter != null);
            assertEquals(2, offline.slideshowView.getBannerCount());
        } finally {
            server.setConfigAvailable(true);
        }
    }
}
