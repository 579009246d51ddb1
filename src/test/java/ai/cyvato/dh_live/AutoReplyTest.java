/*
 * Drives the live room console against TestBackend and a DouyinServer and ChannelsServer. It
 * covers QR logins on both platforms, Douyin comments over the push socket, Channels comments by
 * polling, keyword auto-replies that end in the playback service's queue, and the Douyin group-buy
 * card poll. setUp gives each test a fresh app and puts both servers' addresses in system
 * properties; tearDown destroys any started playback service, ends the backend test and stops both
 * servers. Tests chain the helpers in one order: signIn, openRoom, startService, goLive, then
 * choices in LiveConfigDialog and its tv_right. Results are awaited because they arrive
 * asynchronously.
 */
package ai.cyvato.dh_live;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo;
import ai.cyvato.dh_live.service.LiveMediaPlaybackService;
import ai.cyvato.dh_live.ui.activity.MainActivity;
import ai.cyvato.dh_live.ui.activity.live.LiveActivity;
import ai.cyvato.dh_live.ui.dialog.LiveConfigDialog;
import ai.cyvato.dh_live.utils.Constant;
import app.analytics.AppUtils;
import app.cache.ClickThrottle;
import app.display.UserInfo;
import platforms.ChannelsServer;
import platforms.DouyinServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoReplyTest {
    private backend.BackendServer server;
    private DouyinServer douyin;
    private ChannelsServer channels;
    /**
     * Kept so tearDown can destroy the service; it stays null in tests that never start one.
     */
    private ServiceController<LiveMediaPlaybackService> service;

    @Before
    public void setUp() {
        server = TestBackend.freshApp();
        douyin = new DouyinServer();
        channels = new ChannelsServer();
        // All three Douyin HTTP bases point at the one DouyinServer; the wss base takes its socket
        // address instead.
        System.setProperty("dh_live.douyin_eos_base", douyin.baseUrl());
        System.setProperty("dh_live.douyin_live_base", douyin.baseUrl());
        System.setProperty("dh_live.douyin_short_base", douyin.baseUrl());
        System.setProperty("dh_live.douyin_wss_base", douyin.wsBase());
        System.setProperty("dh_live.channels_base", channels.baseUrl());
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        TestBackend.endTest();
        douyin.stop();
        channels.stop();
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in through the stand-in's HTTP API and keeps the user the way the app does. */
    private UserInfo signIn(String phone, int userId) {
        // Every sign-in here uses the local-life login type.
        return TestBackend.signIn(phone, userId, Constant.LoginTypes.LOCAL_LIFE);
    }

    private JSONObject http(String method, String path, JSONObject body) {
        return TestBackend.http(method, path, body, null);
    }

    private static void click(View view) {
        // Unlike AccountTest's click, this neither asserts that a listener ran nor idles the
        // looper, so results are checked only through later waits.
        ClickThrottle.lastClickTime = 0;
        view.performClick();
    }

    /** Home → the room's row → LiveActivity as the app started it. */
    private LiveActivity openRoom(int roomId) {
        return LiveConsoleTest.openRoom(roomId);
    }

    /** 开播 → validity check → the platform dialog. */
    private LiveConfigDialog goLive(LiveActivity live) {
        click(live.findViewById(R.id.tv_gpt_live));
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof LiveConfigDialog);
        return (LiveConfigDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the platform's row in the dialog's list (0 抖音, 1 视频号, 2 其他平台). */
    private void choosePlatform(LiveConfigDialog dialog, int index) {
        RecyclerView rv = dialog.findViewById(R.id.rv_live_config_platform);
        // Measuring and laying out the list makes it create its rows. Up to 2000 px tall holds all
        // three, so the child index equals the adapter position with no scrolling.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        click(rv.getChildAt(index));
    }

    private static boolean shown(LiveConfigDialog dialog, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE are both treated as hidden.
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The playback service from the intent the console sent (see TestBackend). */
    private LiveMediaPlaybackService startService() {
        service = TestBackend.startPlaybackService();
        return service.get();
    }

    /**
     * Room 1 (audio live, rules 价格 and 地址) from home, its playback service, 开播 with the
     * Douyin room link typed in the dialog; the countdown then starts the comment auto-reply.
     */
    private LiveActivity liveWithDouyinLink(String link) {
        signIn("13800000001", 1001);
        LiveActivity live = openRoom(1);
        startService();
        LiveConfigDialog dialog = goLive(live);
        ((android.widget.EditText) dialog.findViewById(R.id.et_reply_link)).setText("直播间分享 " + link + " 快来看");
        click(dialog.findViewById(R.id.tv_right));
        return live;
    }

    private static String text(LiveActivity live, int id) {
        return ((android.widget.TextView) live.findViewById(id)).getText().toString();
    }

    /** The reply audio taken by the audio live player (queued, playing or announced as played), by its text. */
    private static boolean queued(LiveMediaPlaybackService svc, String content) {
        // A copy, so adding the current item and the broadcast items leaves the service's queue
        // alone.
        List<AILivePlayInfo> seen = new ArrayList<>(svc.aiPlayController.playQueue);
        // currentPlayInfo can be null when nothing plays; the loop below skips nulls.
        seen.add(svc.aiPlayController.currentPlayInfo);
        for (Intent sent : TestBackend.broadcasts()) {
            // An item already played is seen only in refreshAIStatus broadcasts, so those count
            // too.
            if ("refreshAIStatus".equals(sent.getStringExtra("type"))) {
                seen.add((AILivePlayInfo) sent.getSerializableExtra("AILivePlayInfo"));
            }
        }
        for (AILivePlayInfo info : seen) {
            // Both the reply text and the reply audio file must match; the same text with other
            // audio does not count.
            if (info != null && content.equals(info.content) && info.audioUrl.endsWith("media/reply_price.mp3")) return true;
        }
        return false;
    }

    /** For a path with a retry delay in it (5 s on the main looper): twice TestBackend's wait. */
    private static void awaitLonger(java.util.function.BooleanSupplier condition) {
        // Allows one extra full wait: the first timeout is swallowed, and a second one propagates
        // as the failure.
        try {
            TestBackend.await(condition);
        } catch (AssertionError first) {
            TestBackend.await(condition);
        }
    }

    private int repliesOnTheBackend() {
        // Counts the entries in the backend's stub/autoReplies list.
        // commentsMatchingNoRuleGetNoReply shows that a matched rule without a reply still adds
        // one.
        return http("GET", "stub/autoReplies", null).getJSONArray("data").size();
    }

    /** The gallery: rows and bytes of what the app saves to MediaStore. */
    public static final class MediaProvider extends ContentProvider {
        /**
         * rows and files run in parallel: the i-th insert's values and bytes share index i.
         */
        final List<ContentValues> rows = new ArrayList<>();
        final List<ByteArrayOutputStream> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The new id is the row count after adding, so the first insert gets id 1.
            Uri row = ContentUris.withAppendedId(uri, rows.size());
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            files.add(file);
            // Registering the buffer under the new row's Uri makes openOutputStream on that Uri
            // write into it.
            shadowOf(getContext().getContentResolver()).registerOutputStream(row, file);
            return row;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Query, getType, delete and update do nothing and return null or 0.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static void assertSavedJpeg(MediaProvider gallery) {
        // The toast marks the end of saving, so the row and bytes are checked only after it.
        TestBackend.await(() -> "二维码保存成功,请到相册查看".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, gallery.rows.size());
        // Only the Live_qr_code_ prefix is fixed; the rest of the name varies.
        assertTrue(gallery.rows.get(0).getAsString("_display_name").startsWith("Live_qr_code_"));
        assertEquals("Pictures", gallery.rows.get(0).getAsString("relative_path"));
        byte[] jpeg = gallery.files.get(0).toByteArray();
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved bytes are JPEG-encoded.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{jpeg[0], jpeg[1]});
    }

    // ---------------------------------------------------------------- 36. QR logins

    /** Douyin group-buy login: QR from eos shown, scanned, confirmed → session kept for submit; saved to the gallery. */
    @Test
    public void douyinQrLoginKeepsTheSessionAndSavesTheQr() {
        signIn("13800000002", 2001);
        LiveActivity live = openRoom(4);
        LiveConfigDialog dialog = goLive(live);
        click(dialog.findViewById(R.id.iv_switch_douyin_group));
        TestBackend.await(() -> shown(dialog, R.id.iv_douyin_groupon_qr_code) && dialog.getDouyinQrBitmap() != null);
        // The token of the QR now shown; the server side scans and confirms it.
        String token = douyin.lastQrToken();

        Application app = RuntimeEnvironment.getApplication();
        // "media" is MediaStore's authority, so the app's gallery inserts land in this provider.
        MediaProvider gallery = Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Granted so the save is not blocked by a missing storage permission.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(dialog.findViewById(R.id.tv_douyin_groupon_save_code));
        assertSavedJpeg(gallery);

        douyin.scan(token);
        // Confirming as account 880001 must show up as user_id_str "880001" in the dialog and as
        // user_id 880001 in the activity.
        douyin.confirm(token, new DouyinServer.Account(880001L, "138****0002", false));
        TestBackend.await(() -> dialog.getDouyinSessionInfo() != null);
        assertTrue(shown(dialog, R.id.layout_douyin_groupon_success));
        assertEquals("880001", dialog.getDouyinSessionInfo().getUser_id_str());

        click(dialog.findViewById(R.id.tv_right));
        // tv_right hands the dialog's session over to LiveActivity.
        assertNotNull(live.getMDYLocalLiveSessionInfo());
        assertEquals(880001L, live.getMDYLocalLiveSessionInfo().getUser_id());
    }

    /** Channels login: auth_login_code's QR shown, status polled until confirmed → tencentSessionInfo; saved to the gallery. */
    @Test
    public void channelsQrLoginKeepsTheSessionAndSavesTheQr() {
        signIn("13800000001", 1001);
        LiveActivity live = openRoom(1);
        LiveConfigDialog dialog = goLive(live);
        // Row 1 is Channels.
        choosePlatform(dialog, 1);
        TestBackend.await(() -> shown(dialog, R.id.iv_tencent_qr_code) && dialog.getTencentQrBitmap() != null);
        String token = channels.lastQrToken();

        MediaProvider gallery = Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(dialog.findViewById(R.id.tv_tencent_save_code));
        assertSavedJpeg(gallery);

        channels.scan(token);
        channels.confirm(token, "wxuin_1001");
        TestBackend.await(() -> dialog.getTencentSessionInfo() != null);
        assertTrue(shown(dialog, R.id.layout_tencent_success));
        assertEquals("wxuin_1001", dialog.getTencentSessionInfo().getWxuin());
        // The server's call log holds auth_login_status, showing the session arrived through
        // status polling.
        assertTrue(channels.calls().contains("auth/auth_login_status"));

        click(dialog.findViewById(R.id.tv_right));
        // The Channels row, index 1 in the list, becomes platform id 2.
        assertEquals(2, live.getMPlatformId());
        assertEquals("wxuin_1001", live.getMTencentLoginSessionInfo().getWxuin());
    }

    /** Grouped: an expired QR shows the retry panel on both platforms; retry fetches a new QR. */
    @Test
    public void expiredQrCodesOfferARetry() {
        signIn("13800000002", 2001);
        LiveConfigDialog dialog = goLive(openRoom(4));
        click(dialog.findViewById(R.id.iv_switch_douyin_group));
        TestBackend.await(() -> douyin.lastQrToken() != null && shown(dialog, R.id.iv_douyin_groupon_qr_code));
        String first = douyin.lastQrToken();
        // An expired QR must bring the lose panel with no session kept; tapping that panel must
        // fetch a QR with a new token.
        douyin.expire(first);
        TestBackend.await(() -> shown(dialog, R.id.layout_douyin_groupon_lose));
        assertNull(dialog.getDouyinSessionInfo());
        click(dialog.findViewById(R.id.layout_douyin_groupon_lose));
        TestBackend.await(() -> !first.equals(douyin.lastQrToken()) && shown(dialog, R.id.iv_douyin_groupon_qr_code));

        choosePlatform(dialog, 1);
        TestBackend.await(() -> channels.lastQrToken() != null && shown(dialog, R.id.iv_tencent_qr_code));
        String wx = channels.lastQrToken();
        channels.expire(wx);
        TestBackend.await(() -> shown(dialog, R.id.layout_tencent_lose));
        assertNull(dialog.getTencentSessionInfo());
        click(dialog.findViewById(R.id.layout_tencent_lose));
        TestBackend.await(() -> !wx.equals(channels.lastQrToken()) && shown(dialog, R.id.iv_tencent_qr_code));
        assertNotEquals(wx, channels.lastQrToken());
    }

    // ---------------------------------------------------------------- 34. Douyin room comments

    /** Plan A: room page (ttwid) → analyze → push socket → comment acked → backend reply → queued; debug panel. */
    @Test
    public void douyinCommentsGetKeywordRepliesIntoPlayback() {
        // The room number is the link's last path segment, and the server counts sockets by it.
        LiveActivity live = liveWithDouyinLink("https://live.douyin.com/615189692839");
        LiveMediaPlaybackService svc = service.get();
        TestBackend.await(() -> douyin.sockets("615189692839") == 1);

        // comment returns the message's log id, which the server marks once the app acks it.
        long logId = douyin.comment("615189692839", "小王", "这个套餐多少钱");
        TestBackend.await(() -> douyin.acked(logId));
        TestBackend.await(() -> queued(svc, "套餐现在直播间下单立减二十元"));
        TestBackend.await(() -> text(live, R.id.tv_reply_debug).contains("套餐现在直播间下单立减二十元"));
        assertTrue(text(live, R.id.tv_barrage_debug).contains("小王：这个套餐多少钱"));
        // One comment with a matching rule leaves exactly one reply record on the backend.
        assertEquals(1, repliesOnTheBackend());
    }

    /** Grouped: a comment that matches no rule (or a rule without replies) gets no reply. */
    @Test
    public void commentsMatchingNoRuleGetNoReply() {
        LiveActivity live = liveWithDouyinLink("https://live.douyin.com/615189692839");
        LiveMediaPlaybackService svc = service.get();
        TestBackend.await(() -> douyin.sockets("615189692839") == 1);

        douyin.comment("615189692839", "路人", "主播晚上好");
        // Each comment is awaited in the barrage panel before the next is sent, so they arrive in
        // order.
        TestBackend.await(() -> text(live, R.id.tv_barrage_debug).contains("路人：主播晚上好"));
        douyin.comment("615189692839", "路人", "门店在哪");
        TestBackend.await(() -> text(live, R.id.tv_barrage_debug).contains("路人：门店在哪"));
        douyin.comment("615189692839", "小王", "优惠还有吗");
        // The last comment's reply being queued is the point after which the backend count is
        // read.
        TestBackend.await(() -> queued(svc, "套餐现在直播间下单立减二十元"));
        // 地址 matched but has no reply to play; 主播晚上好 matched nothing
        assertEquals(2, repliesOnTheBackend());
    }

    /** Grouped: plan B after the socket closes with 1002 (the push socket wants a signature). */
    @Test
    public void a1002CloseSwitchesToPlanB() {
        // Makes the push socket refuse unsigned connections.
        douyin.requireSignature(true);
        liveWithDouyinLink("https://live.douyin.com/615189692839");
        LiveMediaPlaybackService svc = service.get();
        // awaitLonger covers the retry delay before plan B opens its socket.
        awaitLonger(() -> douyin.sockets("615189692839") == 1);
        long logId = douyin.comment("615189692839", "小王", "多少钱");
        TestBackend.await(() -> douyin.acked(logId) && queued(svc, "套餐现在直播间下单立减二十元"));
    }

    /** Grouped: a short link (not a room number) goes to plan B at once; the backend follows it. */
    @Test
    public void shortLinksGoStraightToPlanB() {
        // shortLink maps a new code to room 700100200300, so the socket opens for that room
        // although the link never names it.
        String code = douyin.shortLink("700100200300");
        liveWithDouyinLink("https://v.douyin.com/" + code + "/");
        LiveMediaPlaybackService svc = service.get();
        TestBackend.await(() -> douyin.sockets("700100200300") == 1);
        long logId = douyin.comment("700100200300", "小李", "价格");
        TestBackend.await(() -> douyin.acked(logId) && queued(svc, "套餐现在直播间下单立减二十元"));
    }

    // ---------------------------------------------------------------- 35. WeChat Channels comments

    /** After the Channels login: live status, info and messages polled (cursor kept) → batch over MQTT → reply queued. */
    @Test
    public void channelsCommentsGetKeywordRepliesIntoPlayback() {
        signIn("13800000001", 1001);
        LiveActivity live = openRoom(1);
        LiveMediaPlaybackService svc = startService();
        LiveConfigDialog dialog = goLive(live);
        choosePlatform(dialog, 1);
        TestBackend.await(() -> channels.lastQrToken() != null && shown(dialog, R.id.iv_tencent_qr_code));
        channels.confirm(channels.lastQrToken(), "wxuin_1001");
        TestBackend.await(() -> dialog.getTencentSessionInfo() != null);
        // Marked live before tv_right, so the first live-status poll finds the account on air.
        channels.setLive("wxuin_1001", true);
        click(dialog.findViewById(R.id.tv_right));
        // Comments are posted only after live/msg appears among the server's calls, so the message
        // poll is already running.
        awaitLonger(() -> channels.calls().contains("live/msg"));

        channels.comment("wxuin_1001", "小李", "团购价格怎么样");
        // Only the first comment matches a rule; the second must still reach the barrage panel but
        // add no reply.
        channels.comment("wxuin_1001", "小张", "主播好");
        TestBackend.await(() -> queued(svc, "套餐现在直播间下单立减二十元"));
        TestBackend.await(() -> text(live, R.id.tv_reply_debug).contains("套餐现在直播间下单立减二十元"));
        assertTrue(text(live, R.id.tv_barrage_debug).contains("小张：主播好"));
        assertEquals(1, repliesOnTheBackend());
    }

    // ---------------------------------------------------------------- 37. Douyin group-buy goods poll

    /** Group-buy login → live status and shelf polled → cards kept → the goods segment switches its card. */
    @Test
    public void groupBuyCardsArePolledAndTheGoodsSegmentSwitchesItsCard() {
        DouyinServer.Account anchor = new DouyinServer.Account(880002L, "138****0002", false);
        douyin.goLive(anchor);
        // addCard returns the card id used below; with two cards the shelf poll has two entries.
        String earphones = douyin.addCard(anchor, "g1001", "蓝牙耳机", 9900);
        douyin.addCard(anchor, "g1002", "保温杯", 5900);
        signIn("13800000002", 2001);
        LiveActivity live = openRoom(4);
        LiveMediaPlaybackService svc = startService();
        LiveConfigDialog dialog = goLive(live);
        click(dialog.findViewById(R.id.iv_switch_douyin_group));
        TestBackend.await(() -> douyin.lastQrToken() != null && shown(dialog, R.id.iv_douyin_groupon_qr_code));
        douyin.confirm(douyin.lastQrToken(), anchor);
        TestBackend.await(() -> dialog.getDouyinSessionInfo() != null);
        click(dialog.findViewById(R.id.tv_right));

        // Both cards on the shelf must be kept in the live manager's list.
        TestBackend.await(() -> svc.localLiveManager.mCardList.size() == 2);
        // The server reports the earphones card as showing once the app has switched to it.
        awaitLonger(() -> earphones.equals(douyin.showing(anchor)));
        // Each switch is recorded as roomId/cardId; the first must be the earphones card in the
        // app's room.
        assertEquals(svc.localLiveManager.mRoomId + "/" + earphones, douyin.switches().get(0));
    }
}
