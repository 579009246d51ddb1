/*
 * Robolectric tests for screens outside the main flows: about, contact, video courses, two
 * developer screens and the AI-live guide. Each test gets a fresh backend, plus PickerTest's
 * media-store provider registered under the media authority. Images saved to the gallery therefore
 * land in PickerTest's in-memory image list, where the test can read them back. Most steps click a
 * view and then poll TestBackend.await until asynchronous work shows up in views, toasts, logs,
 * started intents or files.
 */
package ai.cyvato.dh_live;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ai.cyvato.dh_live.js.DouyinMessageProxy;
import ai.cyvato.dh_live.ui.activity.OkGoTestActivity;
import ai.cyvato.dh_live.ui.activity.TestActivity;
import ai.cyvato.dh_live.ui.activity.common.VideoCourseActivity;
import ai.cyvato.dh_live.ui.activity.live.AIAutoConfigActivity;
import ai.cyvato.dh_live.ui.activity.live.CourseActivity;
import ai.cyvato.dh_live.ui.activity.mine.GuideGPTActivity;
import ai.cyvato.dh_live.ui.activity.mine.AboutUsActivity;
import ai.cyvato.dh_live.ui.activity.mine.ContactServerActivity;
import ai.cyvato.dh_live.ui.activity.common.WebActivity;
import app.live.dialog.UpgradeDialog;
import app.live.detail.GuideCaseFragment;
import app.live.detail.GuideCaseFragment2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    private backend.BackendServer server;

    @Before
    public void setUp() throws IOException {
        // A fresh backend per test, released in tearDown by endTest.
        server = TestBackend.fresh();
        // The provider is seeded first, then created under the media authority, so gallery inserts
        // made by the screens reach PickerTest.MediaStoreProvider.
        PickerTest.MediaStoreProvider.seed();
        Robolectric.buildContentProvider(PickerTest.MediaStoreProvider.class).create("media");
    }

    @After
    public void tearDown() {
        TestBackend.endTest();
    }

    /**
     * Delegates to PickerTest's click, so all tests in this class share one way of clicking.
     */
    private static void click(View view) {
        PickerTest.click(view);
    }

    private static ContactServerActivity contact() {
        return Robolectric.buildActivity(ContactServerActivity.class).setup().get();
    }

    // ---------------------------------------------------------------- 1. about us

    @Test
    public void aboutShowsTheVersionAndAgreementsAndDownloadsANewerOne() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The newest version equals the installed version shown as V3.6.7, so the upgrade check
        // has to report no change.
        server.setNewestVersion("3.6.7");
        AboutUsActivity same = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("V3.6.7", ((TextView) same.findViewById(R.id.tv_version)).getText().toString());
        click(same.findViewById(R.id.rl_user_agree));
        Intent page = shadowOf(same).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // Both agreement pages open WebActivity with URLs built on the backend base.
        assertEquals(server.baseUrl() + "h5/userAgreement.html", page.getStringExtra("url"));
        click(same.findViewById(R.id.rl_secret_agree));
        assertEquals(server.baseUrl() + "h5/privacyPolicy.html", shadowOf(same).getNextStartedActivity().getStringExtra("url"));
        // Polls until more than 500 ms of wall-clock time has passed before the upgrade click.
        long start = System.currentTimeMillis();
        TestBackend.await(() -> System.currentTimeMillis() - start > 500);
        click(same.findViewById(R.id.rl_version_upgrade));
        assertEquals(same.getString(R.string.version_nochange), ShadowToast.getTextOfLatestToast());

        server.setNewestVersion("99.0.0", 1);
        // Storage and install permissions are granted up front, so the download does not stop at a
        // permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The red point appears once the screen learns of the newer version 99.0.0.
        TestBackend.await(() -> a.findViewById(R.id.view_point).getVisibility() == View.VISIBLE);
        click(a.findViewById(R.id.rl_version_upgrade));
        UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        java.io.File apk = new java.io.File(app.getExternalFilesDir("apk"), "dh_live.apk");
        // Deletes any earlier file, so apk.exists() can only become true through this download.
        apk.delete();
        click(dialog.findViewById(R.id.tv_confirm));
        // downloaded; the installer it is handed to is HomeTest's
        TestBackend.await(apk::exists);
        // The file must hold exactly the bytes the backend served for version 99.0.0.
        assertEquals("PK stand-in dh_live apk, version 99.0.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        server.setNewestVersion("3.7.0", 1);
    }

    // ---------------------------------------------------------------- 2. contact service

    @Test
    public void contactSavesTheQrCodeAndSendsTheForm() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContactServerActivity a = contact();
        ((EditText) a.findViewById(R.id.et_name)).setText("王经理");
        // The counters show length over limit. The name has 3 characters of 10, and the note has 8
        // of 200.
        assertEquals("3/10", ((TextView) a.findViewById(R.id.tv_num)).getText().toString());
        ((EditText) a.findViewById(R.id.et_content)).setText("想了解数字人直播");
        assertEquals("8/200", ((TextView) a.findViewById(R.id.tv_num_note)).getText().toString());

        // the QR code from the server goes into the gallery
        click(a.findViewById(R.id.tv_save_qrcode));
        TestBackend.await(() -> a.getString(R.string.qr_save_success).equals(ShadowToast.getTextOfLatestToast()));
        // The newest inserted image row is the last one. Index 1 holds its file path and index 2
        // its display name, which must look like Live_*.png.
        Object[] saved = PickerTest.MediaStoreProvider.images.get(PickerTest.MediaStoreProvider.images.size() - 1);
        assertTrue(((String) saved[2]).matches("Live_.*\\.png"));
        assertTrue(Files.size(new java.io.File((String) saved[1]).toPath()) > 0);

        // With both fields filled in, submit shows the success toast and the screen finishes.
        click(a.findViewById(R.id.tv_submit));
        TestBackend.await(a::isFinishing);
        assertEquals(a.getString(R.string.contact_submit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactWithoutANameIsNotSent() {
        // Only the note is filled in. Submit shows the enter-name toast and the screen is still
        // open half a second later.
        ContactServerActivity a = contact();
        ((EditText) a.findViewById(R.id.et_content)).setText("留言");
        click(a.findViewById(R.id.tv_submit));
        assertEquals(a.getString(R.string.contact_input_name), ShadowToast.getTextOfLatestToast());
        long start = System.currentTimeMillis();
        TestBackend.await(() -> System.currentTimeMillis() - start > 500);
        assertFalse(a.isFinishing());
    }

    // ---------------------------------------------------------------- 3. video courses

    @Test
    public void courseTabsAndTypesOpenAPlayerThatReachesReady() {
        // TAG_URL carries the video the course screen opens first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCourseActivity.class)
                .putExtra("TAG_URL", server.baseUrl() + "media/course_intro.mp4");
        VideoCourseActivity a = Robolectric.buildActivity(VideoCourseActivity.class, intent).setup().get();
        // Two course tabs are expected; the first tab's label is checked.
        RecyclerView tabs = PickerTest.rows(a, a.findViewById(R.id.rv_course_tab), 2);
        assertEquals("新手入门", ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_item)).getText().toString());
        RecyclerView types = PickerTest.rows(a, a.findViewById(R.id.rv_course_detail), 1);
        // Clicking the second tab reloads the type list, so the test waits until its first type
        // name changes.
        click(tabs.getChildAt(1));
        TestBackend.await(() -> "自动回复设置".equals(a.getDetailAdapter().getTypes().get(0).getType_name()));
        // Advancing the main looper 100 ms lets pending UI work run before the type row is
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        click(types.getChildAt(0));
        Intent next = shadowOf(a).getNextStartedActivity();
        // The type row opens CourseActivity with that type's own video URL in TAG_URL.
        assertEquals(CourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.baseUrl() + "media/course_reply.mp4", next.getStringExtra("TAG_URL"));

        CourseActivity course = Robolectric.buildActivity(CourseActivity.class, next).setup().get();
        // The loading view stays visible until the player is ready, then it is gone.
        assertEquals(View.VISIBLE, course.findViewById(R.id.loading).getVisibility());
        TestBackend.await(() -> course.findViewById(R.id.loading).getVisibility() == View.GONE);
        click(course.findViewById(R.id.img_back));
        assertTrue(course.isFinishing());
    }

    // ---------------------------------------------------------------- 8. developer screens

    @Test
    public void okGoTestScreenGetsTheBannerConfigFromTheSetting() {
        // The system property points the test screen at the backend, and the success result is
        // logged under the activity's class name.
        System.setProperty("dh_live.okgo_test_base", server.baseUrl());
        ShadowLog.clear();
        Robolectric.buildActivity(OkGoTestActivity.class).setup();
        String tag = OkGoTestActivity.class.getName();
        TestBackend.await(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith("onSuccess")));
        String log = ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith("onSuccess")).findFirst().get().msg;
        // The logged body must contain both the banner config value and "code":0.
        assertTrue(log, log.contains("live-banner3.6.7") && log.contains("\"code\":0"));
    }

    @Test
    public void douyinTestScreenLoadsTheRoomPageAndItsBridgeReportsMessages() throws IOException {
        // The room page URL is this base plus the room id, as the assertion below spells out.
        System.setProperty("dh_live.douyin_live_base", server.baseUrl() + "douyin/");
        ShadowLog.clear();
        TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) a.findViewById(R.id.wv_reply));
        String page = server.baseUrl() + "douyin/10000000000";
        assertEquals(page, web.getLastLoadedUrl());
        // Fetches the page directly to confirm the backend serves the chat room list markup the
        // screen looks for.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("class=\"webcast-chatroom___items\""));
        }

        // two seconds on, the screen looks for the chat list; the page answers through the bridge
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:"));
        // The bridge is registered as storeProxy. The test calls it directly, as the page's script
        // would.
        DouyinMessageProxy bridge = (DouyinMessageProxy) web.getJavascriptInterface("storeProxy");
        // With false (not found), one lookup is logged at once, and another follows two seconds
        // later.
        bridge.findViewInfo(false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // not found yet: it looks again two seconds later
        assertEquals(1, lookups());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(2, lookups());
        // With true (found), the screen injects the mutation observer script.
        bridge.findViewInfo(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("mutationObserver.observe(targetNode, options)"));
        // A message passed through webCallApp is logged under tag 123 with a DouyinMessageProxy
        // onMessage prefix.
        bridge.webCallApp("观众1：你好");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("123").stream().anyMatch(l -> l.msg.equals("DouyinMessageProxy onMessage 观众1：你好")));
    }

    private static long lookups() {
        // Counts only log lines under tag 123 whose message is exactly the lookup text.
        return ShadowLog.getLogsForTag("123").stream().filter(l -> l.msg.equals("发起抖音聊天控件查询")).count();
    }

    // ---------------------------------------------------------------- 4. AI-live guide

    @Test
    public void guideShowsHowToUseAndLoopingCasesThenGoesLiveAsAnAiRoom() {
        String base = server.baseUrl();
        // A type 0 entry lists two guide images. A type 1 entry lists two case videos, each with a
        // name and detail.
        String resource = "[{\"type\":0,\"gptType\":[{\"url\":\"" + base + "media/guide_1.png\"},{\"url\":\"" + base + "media/guide_2.png\"}]},"
                + "{\"type\":1,\"gptType\":[{\"url\":\"" + base + "media/case_1.mp4\",\"name\":\"服装店\",\"detail\":\"AI 讲解新品\"},"
                + "{\"url\":\"" + base + "media/case_2.mp4\",\"name\":\"餐饮\",\"detail\":\"AI 介绍套餐\"}]}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideGPTActivity.class).putExtra("resource", resource);
        GuideGPTActivity a = Robolectric.buildActivity(GuideGPTActivity.class, intent).setup().get();
        TestBackend.await(() -> a.findViewById(R.id.rv_how_to_use) != null);
        PickerTest.rows(a, a.findViewById(R.id.rv_how_to_use), 2);

        // The sample button moves the pager to page 1. The test waits until the case fragment
        // there is resumed.
        click(a.findViewById(R.id.tv_live_sample));
        ViewPager2 pages = a.findViewById(R.id.vp_guide);
        TestBackend.await(() -> pages.getCurrentItem() == 1 && caseFragment(a) != null);
        GuideCaseFragment cases = caseFragment(a);
        PickerTest.rows(a, cases.requireView().findViewById(R.id.rv_point), 2);
        // A one-element array lets the lambda keep the page it found.
        GuideCaseFragment2[] shown = new GuideCaseFragment2[1];
        TestBackend.await(() -> (shown[0] = playing(cases)) != null);
        GuideCaseFragment2 page = shown[0];
        assertEquals("服装店", ((TextView) page.requireView().findViewById(R.id.tv_name)).getText().toString());
        // Repeat mode one makes the case video loop.
        assertEquals(Player.REPEAT_MODE_ONE, page.getPlayer().getRepeatMode());
        // The play icon is hidden while the video plays. One control click pauses it and shows the
        // icon, and a second click resumes playback.
        TestBackend.await(() -> page.requireView().findViewById(R.id.iv_play).getVisibility() == View.GONE);

        click(page.requireView().findViewById(R.id.control));
        TestBackend.await(() -> page.requireView().findViewById(R.id.iv_play).getVisibility() == View.VISIBLE);
        click(page.requireView().findViewById(R.id.control));
        TestBackend.await(() -> page.getPlayer().isPlaying());

        // Going live finishes the guide, sets the edited live type to 1 and opens
        // AIAutoConfigActivity.
        click(a.findViewById(R.id.tv_live));
        assertTrue(a.isFinishing());
        assertEquals(1, LiveApp.instance.editLiveDetail.getLiveType());
        assertEquals(AIAutoConfigActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Only a resumed GuideCaseFragment counts, since the pager may hold other fragments that are
     * not on show.
     */
    private static GuideCaseFragment caseFragment(GuideGPTActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof GuideCaseFragment && f.isResumed()) return (GuideCaseFragment) f;
        }
        return null;
    }

    /** The case page on show, once its player plays. */
    private static GuideCaseFragment2 playing(GuideCaseFragment cases) {
        for (Fragment f : cases.getChildFragmentManager().getFragments()) {
            if (f instanceof GuideCaseFragment2 && f.isResumed() && ((GuideCaseFragment2) f).getPlayer() != null
                    && ((GuideCaseFragment2) f).getPlayer().isPlaying()) return (GuideCaseFragment2) f;
        }
        return null;
    }
}
