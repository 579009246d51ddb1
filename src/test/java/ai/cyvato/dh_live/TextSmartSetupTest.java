/*
 * Drives the app's room-creation flows under Robolectric: from the home screen's create dialog
 * into the text-speech wizard (live type 2) and the smart-scene setup (live type 3). Each test
 * then checks what the backend server stored. Every test gets a fresh server in setUp, and signIn
 * builds MainActivity, so signIn must come before create. Screens are walked by clicking views and
 * idling the main looper, and asynchronous loads are polled through TestBackend.await. Helpers
 * read server JSON over HTTP with the signed-in token, lay out RecyclerViews so their rows exist,
 * and deliver editor results back to the screen that started them. The screens write into
 * LiveApp's shared editLiveDetail, so assertions read the room being edited from there.
 */
package ai.cyvato.dh_live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import ai.cyvato.dh_live.bean.gpt.AnchorDubBean;
import ai.cyvato.dh_live.bean.live.LiveDetailBean;
import ai.cyvato.dh_live.ui.activity.MainActivity;
import ai.cyvato.dh_live.ui.activity.common.TTSPurchaseActivity;
import ai.cyvato.dh_live.ui.activity.live.AISmartConfigActivity;
import ai.cyvato.dh_live.ui.activity.live.AISmartCustomEditActivity;
import ai.cyvato.dh_live.ui.activity.live.AISmartGoodsEditActivity;
import ai.cyvato.dh_live.ui.activity.live.AISmartGoodsHelpActivity;
import ai.cyvato.dh_live.ui.activity.live.AISmartPrepareEditActivity;
import ai.cyvato.dh_live.ui.activity.live.AudioTextConfigActivity;
import ai.cyvato.dh_live.ui.activity.live.LiveActivity;
import ai.cyvato.dh_live.ui.activity.edit.AISmartConfigDescribeEditActivity;
import ai.cyvato.dh_live.ui.view.gpt.AudioTextAnchorDubView;
import ai.cyvato.dh_live.ui.view.gpt.AudioTextEditView;
import ai.cyvato.dh_live.utils.Constant;
import app.analytics.AppUtils;
import app.audio.group.SceneEditFragment;
import app.cache.ClickThrottle;
import app.display.UserInfo;
import app.live.detail.DubListFragment2;
import app.live.dialog.TypeSelectDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Room setup of types 2 (text-TTS wizard) and 3 (AI smart scenes), from the home page's create button. */
@RunWith(RobolectricTestRunner.class)
public class TextSmartSetupTest {
    /**
     * Backend for the current test; its baseUrl prefixes every relative path in fetch and the
     * media property.
     */
    private backend.BackendServer server;
    /**
     * Set by signIn; its token authorizes the get calls and is what expireToken invalidates.
     */
    private UserInfo user;
    /**
     * Built in signIn after the session exists; create starts every flow from this activity.
     */
    private MainActivity home;

    @Before
    public void setUp() {
        // A fresh server per test, so rooms saved by one test are not seen by the next.
        server = TestBackend.freshApp();
        // Set before any activity is built in the test, so screens created later see the server's
        // media path.
        System.setProperty("dh_live.cdn_base", server.baseUrl() + "media");
        // audio the app plays is the stand-in's WAV: its length is read from the served bytes
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(wavMillis(url(source)), 0));
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including failing ones.
        TestBackend.endTest();
    }

    // ---------------------------------------------------------------- helpers

    private void signIn(String phone, int userId) {
        // Stores the session for later token use; the advance login type is passed for every user
        // in these tests.
        user = TestBackend.signIn(phone, userId, Constant.LoginTypes.ADVANCE);
        // setup() drives create, start and resume, so the home views exist before create clicks
        // them.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private JSONObject get(String path, String token) {
        // Decodes the body as UTF-8 JSON; the tests read the payload from its "data" key.
        return JSON.parseObject(new String(fetch("GET", path, null, token), StandardCharsets.UTF_8));
    }

    private byte[] fetch(String method, String path, JSONObject body, String token) {
        try {
            // Absolute URLs, such as media URLs taken from a DataSource, are used as they are;
            // anything else is appended to the server's base URL.
            HttpURLConnection c = (HttpURLConnection) new URL(path.startsWith("http") ? path : server.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            // The header is sent only when a token is given; wavMillis passes null, so media
            // fetches carry no token.
            if (token != null) c.setRequestProperty("token", token);
            if (body != null) {
                // setDoOutput must be set before getOutputStream, and the JSON body is written as
                // UTF-8.
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // HttpURLConnection throws an IOException from getInputStream on an error status, so a
            // failed request ends up as an AssertionError below.
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            // Rethrown as an assertion so the helpers need no checked exceptions and a network
            // failure fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Recovers the URL a media player was given, so the duration provider can fetch the same
     * bytes.
     */
    private static String url(DataSource source) {
        try {
            // Robolectric's DataSource keeps its string in a private field named dataSource;
            // reflection reads it, and a renamed field turns into an AssertionError.
            java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(source);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Length of a served WAV: data bytes over the byte rate of its header. */
    private int wavMillis(String url) {
        // WAV header fields are little-endian, so the buffer order must be set before the getInt
        // calls.
        ByteBuffer wav = ByteBuffer.wrap(fetch("GET", url, null, null)).order(ByteOrder.LITTLE_ENDIAN);
        // Checks the RIFF magic in the first four bytes, so a non-WAV response fails here instead
        // of yielding a nonsense length.
        assertEquals("RIFF", new String(wav.array(), 0, 4, StandardCharsets.US_ASCII));
        // Reads the canonical 44-byte PCM header: byte rate at offset 28, data chunk size at
        // offset 40. For example, 96000 data bytes at 32000 bytes per second gives 96000 * 1000 /
        // 32000 = 3000 ms. The multiply is done in long so large files do not overflow before the
        // divide.
        return (int) (wav.getInt(40) * 1000L / wav.getInt(28));
    }

    /** Home → "创建直播间" → the type's icon → the setup screen the app starts. */
    private <T extends Activity> T create(int typeIcon, Class<T> screen) {
        // This button opens the type chooser dialog, which the next line expects to be the latest
        // dialog shown.
        click(home.findViewById(R.id.layout_create_gpt));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TypeSelectDialog);
        click(dialog.findViewById(typeIcon));
        // Under Robolectric the click only records the started Intent, so the test builds the
        // target screen from that Intent and its extras reach the screen.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs the work that onCreate and onResume posted, such as initial loads, before the
        // caller inspects the screen.
        idle();
        return activity;
    }

    private static void idle() {
        // The main looper is paused in Robolectric, so posted runnables and callbacks run only
        // when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        // Clears the shared throttle timestamp, so quick successive clicks in a test are not
        // swallowed as double taps.
        ClickThrottle.lastClickTime = 0;
        // performClick returns true only when a listener ran, so clicking a view with no handler
        // fails the test.
        assertTrue(view.performClick());
        idle();
    }

    /** Lays the list out so its rows exist, and answers the row at position. */
    static View row(RecyclerView rv, int position) {
        // RecyclerView creates rows only on layout, so a fixed 1080 by 4000 pixel measure and
        // layout binds the visible rows; a position below that height would have no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        // Null when the adapter has no such position or the row was not laid out; the assertion
        // reports which position was missing.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The view under root showing this text (a list row, a menu entry). */
    static View withText(View root, String text) {
        // Depth-first search in child order that needs the whole text to match; the first match
        // wins when several views show the same text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void clickText(View root, String text) {
        View view = withText(root, text);
        assertNotNull("nothing shows " + text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        click(view);
    }

    private static Intent awaitStarted(Activity activity) {
        // A one-element array lets the lambda keep the Intent it found while polling.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the Intent it returns, so the found value has to be
        // stored in the same step as the check.
        TestBackend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void awaitToast(String text) {
        // Compares only against the latest toast, so an earlier toast with this text does not
        // satisfy the wait.
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static DubListFragment2 voiceTab(Activity activity, int position) {
        // Voice tabs are told apart by their "position" argument; requireArguments throws for a
        // matching fragment that has none.
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DubListFragment2 && f.requireArguments().getInt("position") == position) return (DubListFragment2) f;
        }
        throw new AssertionError("no voice tab " + position);
    }

    /** The row of a voice tab at position, laid out once the tab's list has loaded that far. */
    private static View voiceRow(DubListFragment2 tab, int position) {
        RecyclerView rv = tab.requireView().findViewById(R.id.rv_dub);
        // Polls until the adapter exists and has more than position items, because the list is
        // filled by an asynchronous load.
        TestBackend.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        return row(rv, position);
    }

    private static AnchorDubBean voice(DubListFragment2 tab, int position) {
        voiceRow(tab, position);
        // Reads the bean behind the row straight from the adapter's items; the row is laid out
        // first so the data for that position has arrived.
        return ((app.ui.adapter.AnchorDubAdapter) ((RecyclerView) tab.requireView().findViewById(R.id.rv_dub)).getAdapter())
                .items.get(position);
    }

    /** Texts step with the given texts, then on to the voice step; answers the voice view. */
    private AudioTextAnchorDubView textsThenVoice(AudioTextConfigActivity wizard, String... texts) {
        // Each text is added, typed and confirmed with tv_next. The extra tv_next after the loop,
        // with every text committed, moves the wizard from step 0 to the voice step, step 1.
        AudioTextEditView edit = wizard.getAudioTextEditView();
        for (String text : texts) {
            click(edit.findViewById(R.id.iv_audio_add));
            ((EditText) edit.findViewById(R.id.et_input_text)).setText(text);
            click(edit.findViewById(R.id.tv_next));
        }
        click(edit.findViewById(R.id.tv_next));
        assertEquals(1, wizard.getCurrentStep());
        return wizard.getAudioTextAnchorDubView();
    }

    // ---------------------------------------------------------------- type 2: texts step

    @Test
    public void textStepAddsEditsDeletesClearsAndOrdersTheTexts() {
        // Signs in, then opens the text wizard; the room type is already 2 before any text exists.
        signIn("13800000001", 1001);
        AudioTextConfigActivity wizard = create(R.id.iv_type_text, AudioTextConfigActivity.class);
        // The app-wide room being edited; the wizard writes into this bean, so the text list and
        // play order are read from it.
        LiveDetailBean config = LiveApp.getAppContext().editLiveDetail;
        assertEquals(2, config.getLiveType());
        AudioTextEditView edit = wizard.getAudioTextEditView();
        EditText input = edit.findViewById(R.id.et_input_text);

        // With no texts, tv_next shows the add-text toast and stays on this step.
        click(edit.findViewById(R.id.tv_next));
        assertEquals("请添加文本话术", ShadowToast.getTextOfLatestToast());
        // layout_start opens the editor area for the first text.
        click(edit.findViewById(R.id.layout_start));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.layout_edit).getVisibility());
        input.setText("第一条");
        click(edit.findViewById(R.id.tv_next));
        // Starts a second text; tv_clear only empties the input, so the stored first text is kept.
        click(edit.findViewById(R.id.iv_audio_add));
        input.setText("写错了");
        click(edit.findViewById(R.id.tv_clear));
        assertEquals("", input.getText().toString());
        input.setText("第二条");
        click(edit.findViewById(R.id.tv_next));
        // Texts are stored in the order they were confirmed.
        assertEquals(java.util.List.of("第一条", "第二条"), config.getTextList());

        RecyclerView rv = edit.findViewById(R.id.rv_text);
        // Editing row 0 loads its text back into the input, and the following tv_next replaces
        // that entry instead of appending one.
        click(row(rv, 0).findViewById(R.id.layout_item_edit));
        assertEquals("第一条", input.getText().toString());
        input.setText("欢迎来到直播间。今天有优惠");
        click(edit.findViewById(R.id.tv_next));
        // Removing a row goes through a confirmation dialog whose right button deletes, leaving
        // the single edited text.
        click(row(rv, 1).findViewById(R.id.layout_remove));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        assertEquals(java.util.List.of("欢迎来到直播间。今天有优惠"), config.getTextList());
        assertEquals("已移除播放列表", ShadowToast.getTextOfLatestToast());

        // The order icon sets play order 2 with the random label; tapping the label afterwards
        // sets 0.
        click(edit.findViewById(R.id.iv_audio_order));
        assertEquals(2, config.getPlayOrder());
        assertEquals(wizard.getString(R.string.txt_audio_order_rand), ((TextView) edit.findViewById(R.id.tv_audio_order)).getText().toString());
        click(edit.findViewById(R.id.tv_audio_order));
        assertEquals(0, config.getPlayOrder());

        // Deleting everything also asks for confirmation, and an empty list shows the start layout
        // again.
        click(edit.findViewById(R.id.iv_audio_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertTrue(config.getTextList().isEmpty());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.layout_start).getVisibility());
    }

    // ---------------------------------------------------------------- type 2: voice step

    @Test
    public void voiceStepMarksFollowTheTapAndAuditionsTrialSettingsAndPaidVoiceWork() {
        signIn("13800000001", 1001);
        AudioTextConfigActivity wizard = create(R.id.iv_type_text, AudioTextConfigActivity.class);
        AudioTextAnchorDubView view = textsThenVoice(wizard, "欢迎来到直播间。今天有优惠");
        TextView current = view.findViewById(R.id.tv_current_dub);
        // The first voice is preselected once the list has loaded, so the test waits for its name
        // before checking selection.
        TestBackend.await(() -> "小星".equals(current.getText().toString()));
        DubListFragment2 all = voiceTab(wizard, 0);
        assertTrue(voice(all, 0).select);

        // Tapping another row moves the selection and starts its sample; only the selected row
        // shows the frame.
        click(voiceRow(all, 1));
        assertEquals("阿河", current.getText().toString());
        assertFalse(voice(all, 0).select);
        assertTrue(voice(all, 1).select && voice(all, 1).playing);
        assertEquals(View.VISIBLE, voiceRow(all, 1).findViewById(R.id.iv_frame).getVisibility());
        assertEquals(View.GONE, voiceRow(all, 0).findViewById(R.id.iv_frame).getVisibility());
        assertTrue(view.getMediaPlayer().isPlaying());
        // 3000 ms is the length wavMillis computes from the sample's served bytes.
        assertEquals(3000, view.getMediaPlayer().getDuration());
        // A second tap on the playing row stops playback but keeps it selected.
        click(voiceRow(all, 1));
        assertFalse(voice(all, 1).playing);
        assertFalse(view.getMediaPlayer().isPlaying());

        click(view.findViewById(R.id.layout_try_play));
        // The trial uses a second player, separate from the sample player.
        MediaPlayer trial = view.getMediaPlayer2();
        TestBackend.await(trial::isPlaying);
        assertEquals(2600, trial.getDuration()); // 13 characters at 0.2 s each, synthesized by the stand-in

        // The settings dialog's volume of 80 is copied onto the selected voice only when iv_ok is
        // pressed.
        click(view.findViewById(R.id.iv_volume_control));
        Dialog settings = view.getConfigDialog();
        assertTrue(settings.isShowing());
        ((android.widget.SeekBar) settings.findViewById(R.id.seek_volume)).setProgress(80);
        click(settings.findViewById(R.id.layout_play));
        TestBackend.await(() -> view.getConfigDialog().getMediaPlayer().isPlaying());
        click(settings.findViewById(R.id.iv_ok));
        assertEquals(80, view.getSelectedBean().volume);

        // The tab list's row 3 switches the pager to page 3; that page's fragment is found by its
        // position argument.
        clickText(row(view.findViewById(R.id.rv_tab), 3), "定制");
        assertEquals(3, ((androidx.viewpager2.widget.ViewPager2) view.findViewById(R.id.vp_dub)).getCurrentItem());
        DubListFragment2 custom = voiceTab(wizard, 3);
        click(voiceRow(custom, 0));
        assertEquals("小雨", current.getText().toString());
        // A paid voice shows the pay icon. Confirming it opens the purchase screen with a positive
        // order id and that voice, while the wizard stays on step 1.
        assertEquals(View.VISIBLE, voiceRow(custom, 0).findViewById(R.id.iv_pay).getVisibility());
        click(view.findViewById(R.id.tv_sure));
        Intent purchase = awaitStarted(wizard);
        assertEquals(TTSPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        assertTrue(purchase.getIntExtra("orderId", 0) > 0);
        assertEquals("xiaoyu", ((AnchorDubBean) purchase.getSerializableExtra("anchorDub")).ttsSpeaker);
        assertEquals(1, wizard.getCurrentStep());

        // After going back to a free voice, confirming moves the wizard to step 2 and stores that
        // voice's speaker on the room's anchor.
        click(voiceRow(all, 1));
        click(view.findViewById(R.id.tv_sure));
        assertEquals(2, wizard.getCurrentStep());
        assertEquals("ahe", LiveApp.getAppContext().editLiveDetail.getAnchor().rolePepole);
    }

    @Test
    public void voiceStepRefusesToGoOnWithoutAVoice() {
        signIn("13800000001", 1001);
        AudioTextConfigActivity wizard = create(R.id.iv_type_text, AudioTextConfigActivity.class);
        // Expiring the token before the voice step makes the voice list load fail, so no voice
        // gets preselected.
        server.expireToken(user.token);
        AudioTextAnchorDubView view = textsThenVoice(wizard, "欢迎");
        RecyclerView list = voiceTab(wizard, 0).requireView().findViewById(R.id.rv_dub);
        TestBackend.await(() -> list.getVisibility() == View.GONE);
        // Without a selection, tv_sure shows the choose-a-voice toast and the step does not
        // change.
        click(view.findViewById(R.id.tv_sure));
        assertEquals("请选择一个主播配音", ShadowToast.getTextOfLatestToast());
        assertEquals(1, wizard.getCurrentStep());
    }

    // ---------------------------------------------------------------- type 2: replies, display and save

    /** Voice step → auto-reply card: one rule and a 3-minute interval → display step. */
    private void repliesThenDisplay(AudioTextConfigActivity wizard, AudioTextAnchorDubView voice) {
        TextView current = voice.findViewById(R.id.tv_current_dub);
        // Waiting for the default voice means tv_sure has a selection to confirm.
        TestBackend.await(() -> "小星".equals(current.getText().toString()));
        click(voice.findViewById(R.id.tv_sure));
        View card = wizard.getAudioAutoReplyCardView();
        // The reply card opens in edit mode with its editing rows shown.
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_edit).getVisibility());
        RecyclerView edit = card.findViewById(R.id.rv_edit);
        ((EditText) row(edit, 2).findViewById(R.id.tab_left)).setText("今天下单立减二十");
        click(card.findViewById(R.id.tv_btn_1));
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        ((EditText) row(edit, 0).findViewById(R.id.reply_keyword_content)).setText("价格，多少钱");
        click(card.findViewById(R.id.tv_btn_1));
        assertEquals(1, ((RecyclerView) card.findViewById(R.id.rv_reply)).getAdapter().getItemCount());
        // The interval options load asynchronously; the third of four options is picked by its
        // text, and the card shows it in seconds (3 minutes gives 180s).
        click(card.findViewById(R.id.tv_interval_content));
        Dialog intervals = ShadowDialog.getLatestDialog();
        RecyclerView options = intervals.findViewById(R.id.rv_trade);
        TestBackend.await(() -> options.getAdapter().getItemCount() == 4);
        clickText(row(options, 2), "3分钟");
        assertEquals("180s", ((TextView) card.findViewById(R.id.tv_interval_content)).getText().toString());
        // The third press, with a rule and interval set, moves the wizard to the display step,
        // step 3.
        click(card.findViewById(R.id.tv_btn_1));
        assertEquals(3, wizard.getCurrentStep());
    }

    @Test
    public void textRoomSubmittedFromTheDisplayStepIsSavedAndOpensInLiveActivity() {
        // Two texts are entered, so the server's text list for the saved room is expected to hold
        // two entries.
        signIn("13800000001", 1001);
        AudioTextConfigActivity wizard = create(R.id.iv_type_text, AudioTextConfigActivity.class);
        repliesThenDisplay(wizard, textsThenVoice(wizard, "欢迎来到直播间", "今天的套餐限时优惠"));
        View display = wizard.getAudioLiveDisplayView();

        // The external camera choice needs an address; confirming without one shows the address
        // toast.
        click(display.findViewById(R.id.tv_external_camera));
        assertEquals(View.VISIBLE, display.findViewById(R.id.layout_rtmp).getVisibility());
        click(display.findViewById(R.id.tv_sure));
        assertEquals("请输入摄像头地址", ShadowToast.getTextOfLatestToast());

        // Storage permission is granted first, so the local-video option goes on to launch the
        // media picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(display.findViewById(R.id.tv_local_video));
        assertEquals(View.VISIBLE, display.findViewById(R.id.layout_local_video).getVisibility());
        // The picker starts for a result asking for media type 2; clearing the recorded starts
        // keeps it from being returned to a later getNextStartedActivity.
        Intent picker = shadowOf(wizard).getNextStartedActivityForResult().intent;
        shadowOf(wizard).clearNextStartedActivities();
        assertEquals(ai.cyvato.dh_live.ui.activity.common.MediaSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(2, picker.getIntExtra("mediaType", 0));
        ai.cyvato.dh_live.bean.bg.MediaInfo video = new ai.cyvato.dh_live.bean.bg.MediaInfo(
                ai.cyvato.dh_live.bean.bg.MediaInfo.MediaType.VIDEO, 7, "门店.mp4", "/sdcard/DCIM/门店.mp4", 720, 1280, 1024, 0);
        video.duration = 15000;
        // The selection is handed over through LiveApp's mediaInfos, not through the result
        // Intent, so it is set before RESULT_OK is delivered with an empty Intent.
        LiveApp.getAppContext().mediaInfos = new java.util.ArrayList<>(java.util.List.of(video));
        shadowOf(wizard).receiveResult(picker, Activity.RESULT_OK, new Intent());
        RecyclerView videos = display.findViewById(R.id.rv_video);
        assertEquals(1, videos.getAdapter().getItemCount());
        // Tapping the chosen video opens the preview screen.
        click(row(videos, 0));
        assertEquals(ai.cyvato.dh_live.ui.activity.common.VideoPreviewActivity.class.getName(),
                shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        // Play order is toggled to random and the volume dialog's 40 is stored in the room's
        // display info only after its sure button.
        click(display.findViewById(R.id.iv_play_order));
        assertEquals("已开启随机播放", ShadowToast.getTextOfLatestToast());
        click(display.findViewById(R.id.iv_volume));
        Dialog volume = ShadowDialog.getLatestDialog();
        ((android.widget.SeekBar) volume.findViewById(R.id.seek_bar_audio_volume)).setProgress(40);
        click(volume.findViewById(R.id.tv_sure));
        assertEquals(40, LiveApp.getAppContext().editLiveDetail.getDisplayInfo(wizard).volume);

        // The front camera is chosen last, replacing the earlier source choices; confirming saves
        // the room, starts LiveActivity and finishes the wizard.
        click(display.findViewById(R.id.tv_front_camera));
        click(display.findViewById(R.id.tv_sure));
        Intent live = awaitStarted(wizard);
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertTrue(wizard.isFinishing());

        LiveDetailBean saved = LiveApp.getAppContext().editLiveDetail;
        // Reads the saved room back from the server: type 2, the frame value sent after the
        // front-camera choice, and 180 seconds from the 3-minute interval.
        JSONObject room = get("live/detail/" + saved.getId(), user.token).getJSONObject("data");
        assertEquals(2, room.getIntValue("liveType"));
        assertEquals(2, room.getIntValue("liveFrame"));
        assertEquals(180, room.getIntValue("replyInterval"));
        // No voice was changed in this flow, so the default voice's speaker is what gets saved.
        assertEquals("xiaoxing", room.getJSONObject("anchor").getString("rolePepole"));
        JSONArray texts = get("live/audioText/" + saved.getId(), user.token).getJSONArray("data");
        assertEquals(2, texts.size());
        // Texts are stored in entry order, so the second entered text is at index 1.
        assertEquals("今天的套餐限时优惠", texts.getJSONObject(1).getString("textContext"));
        JSONArray rules = get("live/autoReply/" + saved.getId(), user.token).getJSONArray("data");
        // The full-width-comma keywords are stored joined by "|".
        assertEquals("价格|多少钱", rules.getJSONObject(0).getString("expressionValue"));

        // LiveActivity is built from the Intent the wizard sent, so it shows the saved room's
        // name.
        LiveActivity opened = Robolectric.buildActivity(LiveActivity.class, live).setup().get();
        assertEquals(saved.getLiveName(), ((TextView) opened.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(2, saved.getTextList().size());
        assertEquals(2, saved.getLiveFrame());
    }

    @Test
    public void savingFromAnEarlierStepStoresTheRoomAndGoesBack() {
        signIn("13800000001", 1001);
        AudioTextConfigActivity wizard = create(R.id.iv_type_text, AudioTextConfigActivity.class);
        AudioTextAnchorDubView voice = textsThenVoice(wizard, "欢迎", "下单有礼");
        TextView current = voice.findViewById(R.id.tv_current_dub);
        TestBackend.await(() -> "小星".equals(current.getText().toString()));
        // The early save from the voice step stores the room and finishes the wizard without
        // starting another screen.
        click(voice.findViewById(R.id.tv_first_save));
        TestBackend.await(wizard::isFinishing);
        assertEquals(null, shadowOf(wizard).getNextStartedActivity());
        int id = LiveApp.getAppContext().editLiveDetail.getId();
        // A positive id shows the server assigned one to the room kept in editLiveDetail.
        assertTrue(id > 0);
        assertEquals(2, get("live/audioText/" + id, user.token).getJSONArray("data").size());

        // saved again from the texts step: the old texts are removed first, not added to
        AudioTextConfigActivity again = Robolectric.buildActivity(AudioTextConfigActivity.class).setup().get();
        // Lets the new wizard finish its posted setup before its save button is pressed.
        idle();
        click(again.getAudioTextEditView().findViewById(R.id.tv_save));
        TestBackend.await(again::isFinishing);
        // The count stays at two after the second save, so saving again replaced the room's texts
        // instead of adding to them.
        assertEquals(2, get("live/audioText/" + id, user.token).getJSONArray("data").size());
    }

    // ---------------------------------------------------------------- type 3: scenes

    private static SceneEditFragment scenesStep(AISmartConfigActivity smart) {
        // The scenes step lives in the container; later steps replace it there with the anchor and
        // reply fragments.
        return (SceneEditFragment) smart.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Scenes step → "添加" → the kind chosen → its editor, built from the Intent the step sent. */
    private static <T extends Activity> T addScene(AISmartConfigActivity smart, int choice, Class<T> editor) {
        // tv_add opens a chooser dialog; in these tests choice4 is the custom editor, choice3 the
        // preset one and choice1 the goods one.
        click(scenesStep(smart).requireView().findViewById(R.id.tv_add));
        click(ShadowDialog.getLatestDialog().findViewById(choice));
        return editorFor(smart, editor);
    }

    private static <T extends Activity> T editorFor(Activity caller, Class<T> editor) {
        // Editors are started for a result; clearing the recorded starts stops a later lookup from
        // returning this Intent again.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).clearNextStartedActivities();
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        // The editor is built from the exact recorded Intent, because done passes that Intent back
        // to receiveResult to match the original request.
        return Robolectric.buildActivity(editor, intent).setup().get();
    }

    /** A finished editor's result goes back to its caller, as the system hands it on. */
    private static void done(Activity caller, Activity editor) {
        // The editor must have called finish, or no result is ready to hand back.
        assertTrue(editor.isFinishing());
        // The result code and data are read from the editor's shadow and delivered to the caller
        // as the platform would.
        shadowOf(caller).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle();
    }

    private static void customScene(AISmartConfigActivity smart, String title, String speech) {
        AISmartCustomEditActivity custom = addScene(smart, R.id.choice4, AISmartCustomEditActivity.class);
        ((EditText) custom.findViewById(R.id.et_title)).setText(title);
        ((EditText) custom.findViewById(R.id.et_content)).setText(speech);
        click(custom.findViewById(R.id.tv_sure));
        done(smart, custom);
    }

    /** Preset-speech scene of the group at tab position. */
    private static AISmartPrepareEditActivity presetScene(AISmartConfigActivity smart, int tab) {
        AISmartPrepareEditActivity prepare = addScene(smart, R.id.choice3, AISmartPrepareEditActivity.class);
        TestBackend.await(() -> prepare.getGroupList().size() == 2); // the withdrawn group is not offered
        // Tapping a group's tab selects that group before confirming.
        click(row(prepare.findViewById(R.id.rv_tab), tab).findViewById(R.id.layout_prepare_type));
        click(prepare.findViewById(R.id.tv_sure));
        done(smart, prepare);
        return prepare;
    }

    @Test
    public void smartScenesAreAddedRenamedDeletedReorderedAndEdited() {
        signIn("13800000002", 2002);
        AISmartConfigActivity smart = create(R.id.iv_type_smart, AISmartConfigActivity.class);
        SceneEditFragment step = scenesStep(smart);
        // With no scenes, tv_next shows the add-speech toast.
        click(step.requireView().findViewById(R.id.tv_next));
        assertEquals("请先添加话术", ShadowToast.getTextOfLatestToast());

        AISmartCustomEditActivity custom = addScene(smart, R.id.choice4, AISmartCustomEditActivity.class);
        // An empty title is refused and the editor stays open.
        click(custom.findViewById(R.id.tv_sure));
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) custom.findViewById(R.id.et_title)).setText("福利预告");
        ((EditText) custom.findViewById(R.id.et_content)).setText("整点有抽奖");
        // The counter shows the content length over a 150-character limit: the five characters
        // typed give 5/150.
        assertEquals("5/150", ((TextView) custom.findViewById(R.id.tv_content_length)).getText().toString());
        click(custom.findViewById(R.id.tv_sure));
        done(smart, custom);

        AISmartPrepareEditActivity prepare = addScene(smart, R.id.choice3, AISmartPrepareEditActivity.class);
        TextView count = prepare.findViewById(R.id.tv_count);
        // The count text is formatted from the selected group's script count: the first group,
        // preselected, has 2, and the second has 3.
        TestBackend.await(() -> prepare.getString(R.string.prepare_script_count, 2).equals(count.getText().toString()));
        assertEquals("欢迎话术", prepare.getSelectedGroup().name);
        assertEquals(2, prepare.getGroupList().size());
        RecyclerView tabs = prepare.findViewById(R.id.rv_tab);
        // Row 0 carries the selection marker because its group is preselected.
        assertEquals(View.VISIBLE, row(tabs, 0).findViewById(R.id.iv_prepare_type).getVisibility());
        clickText(row(tabs, 1), "促单话术");
        assertEquals(prepare.getString(R.string.prepare_script_count, 3), count.getText().toString());
        click(prepare.findViewById(R.id.tv_sure));
        done(smart, prepare);

        AISmartGoodsEditActivity goods = addScene(smart, R.id.choice1, AISmartGoodsEditActivity.class);
        // The help page is a plain start, not for a result; its image loads asynchronously and its
        // back button finishes it.
        click(goods.findViewById(R.id.tv_goods_name_help));
        Intent help = shadowOf(goods).getNextStartedActivity();
        assertEquals(AISmartGoodsHelpActivity.class.getName(), help.getComponent().getClassName());
        AISmartGoodsHelpActivity helpPage = Robolectric.buildActivity(AISmartGoodsHelpActivity.class, help).setup().get();
        TestBackend.await(() -> ((android.widget.ImageView) helpPage.findViewById(R.id.iv_content)).getDrawable() != null); // the help image loads
        click(helpPage.findViewById(R.id.iv_back));
        assertTrue(helpPage.isFinishing());
        ((EditText) goods.findViewById(R.id.et_goods_name)).setText("蓝牙耳机");
        // The industry picker loads 3 groups; choosing a group and then one of its trades fills
        // the field as group/trade.
        click(goods.findViewById(R.id.layout_industry_category));
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView industries = picker.findViewById(R.id.rv_group);
        TestBackend.await(() -> industries.getAdapter().getItemCount() == 3);
        clickText(row(industries, 1), "数码");
        clickText(row(picker.findViewById(R.id.rv_trade), 0), "耳机");
        assertEquals("数码/耳机", ((TextView) goods.findViewById(R.id.tv_industry_category)).getText().toString());
        // The describe editor is started for a result by the goods editor, so its result goes to
        // goods first, and only then goods' result goes to the scenes step.
        click(goods.findViewById(R.id.tv_describe));
        AISmartConfigDescribeEditActivity describe = editorFor(goods, AISmartConfigDescribeEditActivity.class);
        ((EditText) describe.findViewById(R.id.et_describe)).setText("降噪长续航");
        click(describe.findViewById(R.id.tv_sure));
        done(goods, describe);
        done(smart, goods);

        RecyclerView list = step.requireView().findViewById(R.id.rv_group);
        // Scenes are listed in the order added: custom, preset, goods.
        assertEquals(3, step.getScenes().size());
        assertEquals("预设话术-促单话术(1/3)", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("数码/耳机", ((TextView) row(list, 2).findViewById(R.id.tv_industry)).getText().toString());

        // Tapping a scene opens a menu dialog; its entries are found by their text inside the
        // menu's first row.
        click(row(list, 0));
        clickText(row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_list), 0), "重命名");
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name_input)).setText("整点福利");
        click(rename.findViewById(R.id.sure_action));
        assertEquals("整点福利", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());

        click(row(list, 1));
        clickText(row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_list), 0), "删除");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        // The delete confirmation drops the preset scene, leaving two.
        assertEquals(2, step.getScenes().size());

        // Calling the drag callback's onMove directly swaps positions 1 and 0 without any touch
        // events, moving the goods scene (type 1) to the top.
        new app.audio.group.SceneDragCallback(step).onMove(list, list.findViewHolderForAdapterPosition(1),
                list.findViewHolderForAdapterPosition(0));
        assertEquals(1, step.getScenes().get(0).sceneType);
        // iv_more reopens that scene's editor with editPosition 0, so confirming replaces the
        // scene at that index.
        click(row(list, 0).findViewById(R.id.iv_more));
        AISmartGoodsEditActivity again = editorFor(smart, AISmartGoodsEditActivity.class);
        assertEquals(0, again.getIntent().getIntExtra("editPosition", -1));
        ((EditText) again.findViewById(R.id.et_goods_name)).setText("降噪耳机");
        click(again.findViewById(R.id.tv_sure));
        done(smart, again);
        assertEquals("降噪耳机", step.getScenes().get(0).goodsDto.goodsName);
    }

    @Test
    public void presetPickerRefusesWhenTheServerGivesNoGroups() {
        signIn("13800000002", 2002);
        AISmartConfigActivity smart = create(R.id.iv_type_smart, AISmartConfigActivity.class);
        // The token expires before the preset editor opens, so its group load fails with the
        // session-expired toast.
        server.expireToken(user.token);
        AISmartPrepareEditActivity prepare = addScene(smart, R.id.choice3, AISmartPrepareEditActivity.class);
        awaitToast("登录已过期，请重新登录");
        // With no groups loaded, sure refuses with the choose-preset toast and the editor stays
        // open.
        click(prepare.findViewById(R.id.tv_sure));
        assertEquals("请先选择预设话术", ShadowToast.getTextOfLatestToast());
        assertFalse(prepare.isFinishing());
    }

    @Test
    public void smartRoomIsSavedWithScenesAnchorAndRulesAndOpensInLiveActivity() {
        signIn("13800000002", 2002);
        AISmartConfigActivity smart = create(R.id.iv_type_smart, AISmartConfigActivity.class);
        // One custom scene and the preset group from tab 1 are added before moving on.
        customScene(smart, "福利预告", "整点有抽奖");
        presetScene(smart, 1);
        // tv_next replaces the scenes step in the container with the anchor page.
        click(scenesStep(smart).requireView().findViewById(R.id.tv_next));

        View anchorPage = smart.getSupportFragmentManager().findFragmentById(R.id.container).requireView();
        app.audio.group.AnchorDubDialog anchor = (app.audio.group.AnchorDubDialog) smart.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waits for the anchor's voice to load before the name and style are set.
        TestBackend.await(() -> anchor.getDubBean() != null);
        ((EditText) anchorPage.findViewById(R.id.et_anchor_name_content)).setText("小智");
        click(anchorPage.findViewById(R.id.tv_explain_style_content));
        // Style options load asynchronously; three are expected and the first is picked by its
        // text.
        RecyclerView styles = ShadowDialog.getLatestDialog().findViewById(R.id.rv_trade);
        TestBackend.await(() -> styles.getAdapter().getItemCount() == 3);
        clickText(row(styles, 0), "沉稳");
        click(anchorPage.findViewById(R.id.tv_next));

        app.audio.group.AutoReplyListFragment replies = (app.audio.group.AutoReplyListFragment) smart.getSupportFragmentManager().findFragmentById(R.id.container);
        click(replies.requireView().findViewById(R.id.tv_add));
        // The reply editor is started for a result; the test builds the rule itself and returns it
        // with editPosition -1, an index no existing rule has.
        Intent editor = shadowOf(smart).getNextStartedActivityForResult().intent;
        shadowOf(smart).clearNextStartedActivities();
        ai.cyvato.dh_live.bean.gpt.AutoReplyInfo rule = new ai.cyvato.dh_live.bean.gpt.AutoReplyInfo();
        rule.content = "发货，快递";
        ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo reply = new ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo();
        reply.text = "下单后四十八小时内发货";
        rule.audioList.add(reply);
        // The rule's full-width-comma keywords are later stored on the server joined by "|".
        shadowOf(smart).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("item", rule).putExtra("editPosition", -1));
        idle();
        // The final tv_next saves the room and starts LiveActivity.
        click(replies.requireView().findViewById(R.id.tv_next));

        Intent live = awaitStarted(smart);
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        LiveDetailBean saved = LiveApp.getAppContext().editLiveDetail;
        JSONObject room = get("live/detail/" + saved.getId(), user.token).getJSONObject("data");
        assertEquals(3, room.getIntValue("liveType"));
        assertEquals("小智", room.getJSONObject("anchor").getString("roleNicename"));
        assertEquals("沉稳", room.getJSONObject("anchor").getString("roleStyleName"));
        JSONArray scenes = room.getJSONArray("scenes");
        assertEquals("福利预告", scenes.getJSONObject(0).getString("customTitle"));
        // The preset scene is saved with the related group id 12 and its three speech details.
        assertEquals(12, scenes.getJSONObject(1).getIntValue("relateId"));
        assertEquals(3, scenes.getJSONObject(1).getJSONArray("predefineSpeechDetails").size());
        assertEquals("发货|快递", get("live/autoReply/" + saved.getId(), user.token).getJSONArray("data").getJSONObject(0).getString("expressionValue"));
        // The room kept in editLiveDetail also carries the preset scene's three details.
        assertEquals(3, saved.getScenes().get(1).predefineSpeechDetails.size());
        LiveActivity opened = Robolectric.buildActivity(LiveActivity.class, live).setup().get();
        assertEquals(saved.getLiveName(), ((TextView) opened.findViewById(R.id.tv_name)).getText().toString());
    }
}
