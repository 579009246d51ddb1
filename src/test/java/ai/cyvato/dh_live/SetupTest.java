/*
 * Robolectric tests that create and edit live rooms of types 0 and 1 through their setup screens,
 * starting from MainActivity's create button, and then check what the backend server stored by
 * calling its HTTP API with the signed-in token. Helpers find rows by their exact text, drive a
 * child screen started for a result and feed its result back, drag and swipe-delete rows through
 * their library hooks, and open a saved room at a given step via LiveApp's editLiveDetail. setUp
 * gives the media player shadow a length for every source, reading WAV headers for files the
 * server serves, so preview and upload steps complete. signIn must run before http() or room(),
 * since both send the stored token.
 */
package ai.cyvato.dh_live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ai.cyvato.dh_live.bean.live.LiveDetailBean;
import ai.cyvato.dh_live.ui.activity.MainActivity;
import ai.cyvato.dh_live.ui.activity.common.TTSPurchaseActivity;
import ai.cyvato.dh_live.ui.activity.edit.AIAutoConfigDescribeEditActivity;
import ai.cyvato.dh_live.ui.activity.live.AIAutoConfigActivity;
import ai.cyvato.dh_live.ui.activity.live.LiveActivity;
import ai.cyvato.dh_live.utils.Constant;
import app.analytics.AppUtils;
import app.audio.group.AnchorDubDialog;
import app.cache.ClickThrottle;
import app.display.UserInfo;
import app.live.detail.DubListFragment;
import app.live.dialog.DubSettingsDialog;
import app.live.dialog.ExtendStyleDialog;
import app.live.dialog.IndustryPickerDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Room setup of types 0 and 1, from the home tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    /**
     * The server for this test; its baseUrl prefixes the file URLs that uploads and synthesis
     * return.
     */
    private backend.BackendServer server;
    /**
     * Null until signIn; every http() call sends it.
     */
    private String token;

    @Before
    public void setUp() {
        server = TestBackend.freshApp();
        // every audio the screens play is known to the media player shadow; a WAV the stand-in serves has its own length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(wavMillis(source), 0));
    }

    @After
    public void tearDown() {
        TestBackend.endTest();
    }

    // ---------------------------------------------------------------- helpers

    /** The length of a WAV the stand-in serves (from its header), 3 s for any other source. */
    private static int wavMillis(DataSource source) {
        // The URL is read from the data source's private field by reflection; a local path or null
        // gets a fixed 3000 ms.
        String url = org.robolectric.util.ReflectionHelpers.getField(source, "dataSource");
        if (url == null || !url.startsWith("http")) return 3000;
        try (InputStream in = new URL(url).openStream()) {
            // The standard 44-byte WAV header is little-endian, with the byte rate at offset 28
            // and the data size at offset 40; the length is size × 1000 / rate, so 64_000 data
            // bytes at 32_000 bytes per second give 2000 ms, computed in long to avoid overflow.
            java.nio.ByteBuffer head = java.nio.ByteBuffer.wrap(in.readNBytes(44)).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            return (int) (head.getInt(40) * 1000L / head.getInt(28));
        } catch (IOException e) {
            // A WAV that cannot be read fails the test instead of returning a guessed length.
            throw new AssertionError(e);
        }
    }

    /** Signs in through the stand-in's HTTP API and keeps the user the way the app does. */
    private void signIn(String phone, int userId) {
        token = TestBackend.signIn(phone, userId, Constant.LoginTypes.ADVANCE).token;
    }

    private JSONObject http(String method, String path, String body) {
        // The body is given as JSON text and parsed here; a null body is passed on as null.
        return TestBackend.http(method, path, body == null ? null : JSON.parseObject(body), token);
    }

    private static void click(View view) {
        ClickThrottle.lastClickTime = 0;
        // performClick is true only when a click listener ran, so tapping a view with no handler
        // fails the test at this point.
        assertTrue(view.performClick());
    }

    /** Lays out a list until it shows the given number of rows (the rows of a page or dialog). */
    private static RecyclerView rows(RecyclerView rv, int count) {
        // Only the adapter count is awaited; the exact 1080 × 4000 measure and layout then attach
        // the rows even for lists in dialogs or pages, so row() and getChildAt can see them.
        TestBackend.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The row showing the given text somewhere in it. */
    private static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            // The first row, in child order, with a text view matching exactly is returned; a
            // missing text fails with the text named.
            if (shows(rv.getChildAt(i), text)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The text view showing the given text (for rows whose text view takes the click). */
    private static TextView label(View v, String text) {
        // The match is on the full text and the search is depth-first, so the first matching text
        // view in child order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = label(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        return label(v, text) != null;
    }

    /** Taps the first item of a row's swipe menu (the menu views sit beside the row while it is closed). */
    private static void swipeMenuItem(RecyclerView rv, int position) {
        // The row at that child position is searched for its menu; the menu's first child is its
        // first item.
        View menu = menuOf(rv.getChildAt(position));
        assertNotNull("no swipe menu", menu);
        click(((ViewGroup) menu).getChildAt(0));
    }

    private static View menuOf(View v) {
        // A menu view with no children does not count, so the search goes on into its siblings and
        // deeper levels.
        if (v instanceof com.yanzhenjie.recyclerview.SwipeMenuView && ((ViewGroup) v).getChildCount() > 0) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = menuOf(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Drags a row onto another through the list's own ItemTouchHelper callback, then lets go. */
    private static void drag(RecyclerView rv, int from, int to) {
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            // ItemTouchHelper registers itself as an item decoration, which is how the list's
            // helper is found here.
            if (rv.getItemDecorationAt(i) instanceof androidx.recyclerview.widget.ItemTouchHelper) {
                androidx.recyclerview.widget.ItemTouchHelper.Callback callback =
                        org.robolectric.util.ReflectionHelpers.getField(rv.getItemDecorationAt(i), "mCallback");
                RecyclerView.ViewHolder held = rv.findViewHolderForAdapterPosition(from);
                // onMove must accept the move; clearView then runs the callback's end-of-drag
                // handling for the held row.
                assertTrue(callback.onMove(rv, held, rv.findViewHolderForAdapterPosition(to)));
                callback.clearView(rv, held);
                return;
            }
        }
        throw new AssertionError("no drag helper");
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The home tab's "create" button, the type dialog and the setup screen of the type's button. */
    private <T extends Activity> ActivityController<T> create(Class<T> screen, int typeButton) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new MainActivity is built on every call, so each screen starts from a fresh home tab
        // and its own type dialog.
        click(main.findViewById(R.id.layout_create_gpt));
        click(ShadowDialog.getLatestDialog().findViewById(typeButton));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The type dialog's button must start exactly the expected setup screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static <F extends Fragment> F fragment(androidx.fragment.app.FragmentActivity a, Class<F> type) {
        // Idling the main looper first commits pending fragment transactions, so a page added
        // during a click is already in the manager.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A saved room opened on its setup screen at one step, as the console's edit icons do. */
    private <T extends Activity> T openSaved(Class<T> screen, int id, int type, int step, java.util.function.Consumer<LiveDetailBean> resources) {
        LiveDetailBean detail = new LiveDetailBean();
        detail.setLiveType(type);
        // Name, reply interval and extended info come from the server's stored room, so the screen
        // opens on what was saved.
        JSONObject seed = room(id);
        detail.setId(id);
        detail.setLiveName(seed.getString("liveName"));
        detail.setReplyInterval(seed.getIntValue("replyInterval"));
        detail.parseExtendInfo(seed);
        // The consumer adds the resources the step needs, such as stages or reply rules, before
        // the detail is handed over.
        resources.accept(detail);
        // The setup screen opened below receives only the step in its intent; the room itself is
        // taken from this LiveApp field.
        LiveApp.getAppContext().editLiveDetail = detail;
        return savedScreen(screen, step).get();
    }

    /** The room being edited opened again on its setup screen at one step. */
    private static <T extends Activity> ActivityController<T> savedScreen(Class<T> screen, int step) {
        // Nothing but the step travels in the intent, so the room must already be in
        // editLiveDetail.
        return Robolectric.buildActivity(screen, new Intent(LiveApp.getAppContext(), screen).putExtra("step", step)).setup();
    }

    private JSONObject room(int id) {
        return http("GET", "live/detail/" + id, null).getJSONObject("data");
    }

    // ---------------------------------------------------------------- AI auto live

    /** Runs the screen the host started for a result and hands its result back to the host. */
    private static <E extends Activity> E editor(Activity host, Class<E> screen, java.util.function.Consumer<E> drive) {
        // The request comes from the started-for-result record, so the request code and intent
        // match what the host expects back.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), request.getComponent().getClassName());
        assertEquals(request, shadowOf(host).getNextStartedActivity()); // the started list holds it as well
        // visible() attaches the window, which the keyboard helper's layout passes need.
        E e = Robolectric.buildActivity(screen, request).setup().visible().get();
        drive.accept(e);
        // Every driven screen must have finished itself before its result is handed back.
        assertTrue(e.isFinishing());
        shadowOf(host).receiveResult(request, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        // Idling lets the host's result handling and any work it posts run before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return e;
    }

    /** The soft keyboard opens (the window's visible frame gets shorter) and closes again. */
    private static void keyboardShownThenClosed(View closeButton) {
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int height = ShadowDisplay.getDefaultDisplay().getHeight();
        // Halving the display height makes the window's visible frame shorter, as when the soft
        // keyboard opens.
        display.setHeight(height / 2);
        closeButton.getRootView().requestLayout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(closeButton);
        // The original height is restored and laid out again, so later steps see the full-size
        // window.
        display.setHeight(height);
        closeButton.getRootView().requestLayout();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static <T extends Dialog> T latest(Class<T> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The failure message names the dialog that was showing instead.
        assertTrue(String.valueOf(d), type.isInstance(d));
        return type.cast(d);
    }

    /** The anchor page's first list tab, once its voices are in. */
    private static DubListFragment voiceTab(AnchorDubDialog page, int count) {
        // Voices load asynchronously, so the wait ends once any list tab holds the expected
        // number.
        TestBackend.await(() -> page.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DubListFragment && ((DubListFragment) f).getDubList().size() == count));
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            // The first tab with that many voices is returned, the same condition the wait used.
            if (f instanceof DubListFragment && ((DubListFragment) f).getDubList().size() == count) return (DubListFragment) f;
        }
        throw new AssertionError();
    }

    /** A rotation rebuilds each setup screen on the page it showed, where the fragment manager restores the old pages first. */
    @Test
    @SuppressWarnings("unchecked")
    public void setupPagesComeBackAfterARotation() {
        signIn("13800000002", 2001);
        ActivityController<?> audio = create(ai.cyvato.dh_live.ui.activity.live.AudioLiveConfigActivity.class, R.id.iv_type_audio);
        ActivityController<?> goods = create(AIAutoConfigActivity.class, R.id.iv_type_ai);
        ActivityController<?> scenes = create(ai.cyvato.dh_live.ui.activity.live.AISmartConfigActivity.class, R.id.iv_type_smart);
        // Puts room 3, type 1, into editLiveDetail for the two saved screens opened at steps 1 and
        // 2 below.
        openSaved(AIAutoConfigActivity.class, 3, 1, 1, d -> { });
        ActivityController<?>[] screens = {audio, goods, scenes, savedScreen(AIAutoConfigActivity.class, 1), savedScreen(AIAutoConfigActivity.class, 2)};
        // Each screen is matched by index to the page it must show: step 1 of the saved room shows
        // the anchor page, step 2 the reply list.
        Class<?>[] pages = {app.audio.group.AudioGroupFragment.class, app.audio.group.IndustryFragment.class,
                app.audio.group.SceneEditFragment.class, AnchorDubDialog.class, app.audio.group.AutoReplyListFragment.class};
        for (int i = 0; i < screens.length; i++) {
            // recreate runs the configuration-change path, destroying and rebuilding the activity
            // with its saved state.
            screens[i].recreate();
            Fragment page = fragment((androidx.fragment.app.FragmentActivity) screens[i].get(), (Class<? extends Fragment>) pages[i]);
            // The page must be both resumed and visible; an old page restored behind a new one
            // would fail the second check.
            assertTrue(pages[i].getSimpleName(), page.isResumed() && page.getView().isShown());
        }
    }

    // ---------------------------------------------------------------- AI auto live

    @Test
    public void aiAutoRoomGoesFromGoodsToVoiceToRepliesAndIsSaved() {
        signIn("13800000001", 1001);
        AIAutoConfigActivity a = create(AIAutoConfigActivity.class, R.id.iv_type_ai).get();
        // goods form: name cut to 10, description from its editor, industry from the picker, discount
        ((EditText) a.findViewById(R.id.et_product_name_content)).setText("保温杯保温杯保温杯保温杯");
        // The name field keeps at most ten characters: the twelve typed become the first ten.
        assertEquals("保温杯保温杯保温杯保", text(a.findViewById(R.id.et_product_name_content)));
        click(a.findViewById(R.id.tv_describe));
        editor(a, AIAutoConfigDescribeEditActivity.class, e -> {
            // the filter drops a character it refuses, and only that one
            ((EditText) e.findViewById(R.id.et_describe)).setText("能装热水?12小时");
            assertEquals("能装热水12小时", text(e.findViewById(R.id.et_describe)));
            ((EditText) e.findViewById(R.id.et_describe)).setText("316不锈钢，12小时保温");
            keyboardShownThenClosed(e.findViewById(R.id.iv_keyboard_down));
        });
        // The editor's text comes back through its result into the goods form.
        assertEquals("316不锈钢，12小时保温", text(a.findViewById(R.id.tv_describe)));
        // The counter shows the description's 13 characters against a cap of 500.
        assertEquals("13/500", text(a.findViewById(R.id.tv_describe_length)));
        click(a.findViewById(R.id.tv_next));
        // Moving on without an industry is refused with a toast, before any other field of the
        // form is checked.
        assertEquals("请选择行业类目", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.tv_category_content));
        IndustryPickerDialog picker = latest(IndustryPickerDialog.class);
        // The picker lists three groups; choosing one fills the second list, where choosing a
        // trade closes the picker.
        click(row(rows(picker.findViewById(R.id.rv_group), 3), "数码"));
        click(row(rows(picker.findViewById(R.id.rv_trade), 2), "耳机"));
        assertFalse(picker.isShowing());
        assertEquals("数码-耳机", text(a.findViewById(R.id.tv_category_content)));
        ((EditText) a.findViewById(R.id.et_preferential_info)).setText("第二件半价");
        click(a.findViewById(R.id.tv_next));

        // anchor voice: the first voice is chosen and auditioned; another one picked, a name and a style
        AnchorDubDialog page = fragment(a, AnchorDubDialog.class);
        DubListFragment all = voiceTab(page, 4);
        // The first voice is chosen once the list loads, so its name shows as the current voice.
        TestBackend.await(() -> page.getDubBean() != null);
        assertEquals("小星", text(page.requireView().findViewById(R.id.tv_current_dub)));
        click(row(rows(all.requireView().findViewById(R.id.rv_dub), 4), "阿河"));
        assertEquals("阿河", text(page.requireView().findViewById(R.id.tv_current_dub)));
        click(page.requireView().findViewById(R.id.tv_next));
        // The anchor page checks its fields in order: the name first, then the style, each refusal
        // with its own toast.
        assertEquals("请输入主播名称", ShadowToast.getTextOfLatestToast());
        ((EditText) page.requireView().findViewById(R.id.et_anchor_name_content)).setText("阿河主播");
        click(page.requireView().findViewById(R.id.tv_next));
        assertEquals("请选择讲解风格", ShadowToast.getTextOfLatestToast());
        click(page.requireView().findViewById(R.id.tv_explain_style_content));
        ExtendStyleDialog styles = latest(ExtendStyleDialog.class);
        click(row(rows(styles.findViewById(R.id.rv_trade), 3), "热情"));
        assertEquals("热情", text(page.requireView().findViewById(R.id.tv_explain_style_content)));
        click(page.requireView().findViewById(R.id.tv_next));

        // replies, then the save opens the console; the room lists and opens with goods and anchor
        app.audio.group.AutoReplyListFragment replies = fragment(a, app.audio.group.AutoReplyListFragment.class);
        click(replies.requireView().findViewById(R.id.tv_add));
        // The rule editor starts its own content editor; the inner result reaches the rule editor
        // before it saves and finishes.
        editor(a, ai.cyvato.dh_live.ui.activity.live.AutoReplyTextScriptEditActivity.class, rule -> {
            ((EditText) rule.findViewById(R.id.et_keys)).setText("发货，包邮");
            click(rule.findViewById(R.id.tv_add_script));
            editor(rule, ai.cyvato.dh_live.ui.activity.edit.AutoReplyContentEditActivity.class, content -> {
                ((EditText) content.findViewById(R.id.et_describe)).setText("下单后48小时内发货");
                click(content.findViewById(R.id.tv_edit_script_sure));
            });
        });
        click(replies.requireView().findViewById(R.id.tv_next));
        // Saving starts the live console asynchronously, so the started intent is polled for.
        Intent live = awaitStarted(a);
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        LiveDetailBean detail = LiveApp.getAppContext().editLiveDetail;
        JSONObject stored = room(detail.getId());
        assertEquals("阿河主播", stored.getJSONObject("anchor").getString("roleNicename"));
        assertEquals("ahe", stored.getJSONObject("anchor").getString("rolePepole"));
        assertEquals("热情", stored.getJSONObject("anchor").getString("roleStyleName"));
        // The chosen style is stored as code 2 with its name alongside.
        assertEquals(2, stored.getJSONObject("anchor").getIntValue("roleStyle"));
        JSONObject goods = stored.getJSONArray("goodsDtos").getJSONObject(0);
        assertEquals("保温杯保温杯保温杯保", goods.getString("goodsName"));
        assertEquals("第二件半价", goods.getString("discountInfo"));
        assertEquals("耳机", goods.getJSONObject("industryDto").getString("industryName"));
        // The local detail in LiveApp carries the same industry the server stored.
        assertEquals("耳机", detail.getGoodsDtos().get(0).industryDto.industryName);
        JSONObject rule = http("GET", "live/autoReply/" + detail.getId(), null).getJSONArray("data").getJSONObject(0);
        // Keywords typed with a full-width comma are stored joined by "|": "发货，包邮" becomes
        // "发货|包邮".
        assertEquals("发货|包邮", rule.getString("expressionValue"));
        // A text reply rule is stored as type 1; the file reply in the audio room test is type 2.
        assertEquals(1, rule.getIntValue("ruleTalkingType"));
        assertEquals("下单后48小时内发货", rule.getJSONArray("ruleTalkingDtoList").getJSONObject(0).getString("content"));
    }

    /** Anchor page branches: search, voice settings with a synthesized preview, paid voice ordered, old room's anchor updated. */
    @Test
    public void anchorPageSearchesPreviewsSettingsOrdersPaidVoicesAndUpdatesARoom() {
        signIn("13800000002", 2001);
        // Room 3 opens at step 1 with no extra resources, so the anchor page is filled from the
        // stored anchor.
        AIAutoConfigActivity a = openSaved(AIAutoConfigActivity.class, 3, 1, 1, d -> { });
        AnchorDubDialog page = fragment(a, AnchorDubDialog.class);
        DubListFragment all = voiceTab(page, 4);
        assertEquals("小星", text(page.requireView().findViewById(R.id.et_anchor_name_content)));
        assertEquals("热情", text(page.requireView().findViewById(R.id.tv_explain_style_content)));

        // search by name
        click(page.requireView().findViewById(R.id.btn_search));
        EditText search = page.requireView().findViewById(R.id.et_search);
        search.setText("小");
        // Enter on the search field runs the search; filtering leaves two of the four voices.
        search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        TestBackend.await(() -> all.getDubList().size() == 2);
        click(row(rows(all.requireView().findViewById(R.id.rv_dub), 2), "小雨"));
        assertEquals("小雨", text(page.requireView().findViewById(R.id.tv_current_dub)));

        // voice settings: the preview plays the WAV the synthesis answers
        click(page.requireView().findViewById(R.id.iv_setting));
        DubSettingsDialog settings = latest(DubSettingsDialog.class);
        click(settings.findViewById(R.id.layout_play));
        // Playing the preview requests a synthesis and plays the WAV URL it answers; the shadow
        // player gets its length from that WAV's header.
        TestBackend.await(() -> settings.getMediaPlayer().isPlaying());
        String wav = org.robolectric.util.ReflectionHelpers.getField(shadowOf(settings.getMediaPlayer()).getDataSource(), "dataSource");
        assertTrue(wav, wav.contains(server.baseUrl() + "files/"));
        assertEquals(settings.getContext().getString(R.string.dub_settings_dialog_text_playing), text(settings.findViewById(R.id.tv_play_state)));
        settings.dismiss();

        // a paid voice not bought: an order, then the purchase screen
        click(page.requireView().findViewById(R.id.tv_next));
        Intent purchase = awaitStarted(a);
        assertEquals(TTSPurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        int orderId = purchase.getIntExtra("orderId", 0);
        // Choosing an unbought paid voice opens the purchase screen with a positive order id, and
        // the room's anchor is not saved.
        assertTrue(orderId > 0);
        assertEquals("room unchanged", "xiaoxing", room(3).getJSONObject("anchor").getString("rolePepole"));

        // a free voice: the room's anchor is updated and the screen returns RESULT_OK
        search.setText("");
        // Clearing the text and cancelling restores the full list of four voices.
        click(page.requireView().findViewById(R.id.tv_search_cancel));
        TestBackend.await(() -> all.getDubList().size() == 4);
        click(row(rows(all.requireView().findViewById(R.id.rv_dub), 4), "阿河"));
        ((EditText) page.requireView().findViewById(R.id.et_anchor_name_content)).setText("阿河");
        click(page.requireView().findViewById(R.id.tv_next));
        // Finishing is asynchronous after the save, so the screen is polled until it finishes.
        TestBackend.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject anchor = room(3).getJSONObject("anchor");
        assertEquals("ahe", anchor.getString("rolePepole"));
        assertEquals("阿河", anchor.getString("roleNicename"));
        assertEquals("热情", anchor.getString("roleStyleName"));
        assertEquals(31, anchor.getIntValue("id"));
    }

    // ---------------------------------------------------------------- audio live

    /** A media-store audio the picker can hand back; the extractor and a pass-through decoder read it as 16 kHz mono. */
    private static ai.cyvato.dh_live.bean.bg.MediaInfo localAudio(long id, String name, long durationMs) {
        // The path is under /sdcard/Music and the size is 1000 bytes; no file exists, so reads go
        // through the extractor track registered below.
        ai.cyvato.dh_live.bean.bg.MediaInfo info = new ai.cyvato.dh_live.bean.bg.MediaInfo(
                ai.cyvato.dh_live.bean.bg.MediaInfo.MediaType.AUDIO, id, name, "/sdcard/Music/" + name, 0, 0, 1000, 0);
        // The length comes from this field, which the group editor shows as the clip's duration.
        info.setDuration(durationMs);
        android.media.MediaFormat format = android.media.MediaFormat.createAudioFormat("audio/mpeg", 16000, 1);
        // The extractor serves one 16 kHz mono track of 1000 bytes for the item's URI.
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(
                DataSource.toDataSource(LiveApp.getAppContext(), info.getUri(), null), format, new byte[1000]);
        org.robolectric.shadows.ShadowMediaCodec.addDecoder("audio/mpeg",
                new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        return info;
    }

    /** The audio picker the host started hands its choice back the way it does: LiveApp's list and RESULT_OK. */
    private static void pick(Activity host, ai.cyvato.dh_live.bean.bg.MediaInfo... chosen) {
        // The request is taken from the started-for-result record so its request code matches what
        // the host waits for.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ai.cyvato.dh_live.ui.activity.common.AudioSelectActivity.class.getName(), request.getComponent().getClassName());
        // The same start is also removed from the plain started list, so a later awaitStarted does
        // not return the picker.
        shadowOf(host).getNextStartedActivity();
        LiveApp.getAppContext().mediaInfos.clear();
        LiveApp.getAppContext().mediaInfos.addAll(java.util.Arrays.asList(chosen));
        // An empty intent is enough, since the host reads the choice from LiveApp's list.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent());
    }

    private static void grantStorageAndMicrophone() {
        // Recording needs RECORD_AUDIO, and reading and writing clips needs the two storage
        // permissions.
        shadowOf(LiveApp.getAppContext()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void audioRoomGroupsClipsAndRepliesAreSavedAndOpen() {
        signIn("13800000001", 1001);
        grantStorageAndMicrophone();
        ai.cyvato.dh_live.ui.activity.live.AudioLiveConfigActivity a =
                create(ai.cyvato.dh_live.ui.activity.live.AudioLiveConfigActivity.class, R.id.iv_type_audio).get();
        app.audio.group.AudioGroupFragment groups = fragment(a, app.audio.group.AudioGroupFragment.class);
        click(groups.requireView().findViewById(R.id.tv_confirm));
        // Confirming with no group is refused with a toast.
        assertEquals("请添加话术组", ShadowToast.getTextOfLatestToast());
        click(groups.requireView().findViewById(R.id.layout_create_group));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name_input)).setText("开场");
        click(rename.findViewById(R.id.sure_action));
        // Tapping the new group's row starts the group editor for a result.
        click(row(rows(groups.requireView().findViewById(R.id.rv_group), 1), "开场"));

        // group editor: a local clip picked, transcoded to WAV, uploaded and added
        ai.cyvato.dh_live.bean.bg.MediaInfo clip = localAudio(7, "欢迎语.mp3", 12000);
        editor(a, ai.cyvato.dh_live.ui.activity.live.AudioLiveGroupItemActivity.class, e -> {
            click(e.findViewById(R.id.tv_upload_audio));
            pick(e, clip);
            // Both conditions are needed: the clip must be in the list and the upload's progress
            // dialog closed.
            TestBackend.await(() -> e.getAudioList().size() == 1 && !e.getUploadProgressDialog().isShowing());
            // The duration comes from the picked MediaInfo's 12000 ms.
            assertEquals(12000, e.getAudioList().get(0).duration);
            click(e.findViewById(R.id.tv_save));
        });
        // The upload sets the server URL on the picked object itself, and the clip has been
        // transcoded to a .wav file.
        String url = clip.getNetworkUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "files/") && url.endsWith(".wav"));
        assertEquals(1, groups.getGroups().get(0).audioList.size());
        click(groups.requireView().findViewById(R.id.tv_confirm));

        // a file reply: keywords and an uploaded clip (listed once uploaded), interval from the server list
        app.audio.group.AutoReplyListFragment replies = fragment(a, app.audio.group.AutoReplyListFragment.class);
        click(replies.requireView().findViewById(R.id.tv_interval));
        app.live.dialog.AutoReplyDialog interval = latest(app.live.dialog.AutoReplyDialog.class);
        // The interval dialog offers four choices; the 3-minute one shows as 180s and is stored as
        // 180.
        click(row(rows(interval.findViewById(R.id.rv_trade), 4), "3分钟"));
        assertEquals("180s", text(replies.requireView().findViewById(R.id.tv_interval)));
        click(replies.requireView().findViewById(R.id.tv_add));
        ai.cyvato.dh_live.bean.bg.MediaInfo answer = localAudio(8, "价格回复.mp3", 6000);
        editor(a, ai.cyvato.dh_live.ui.activity.live.AutoReplyFileScriptEditActivity.class, rule -> {
            ((EditText) rule.findViewById(R.id.et_keys)).setText("多少钱，价格");
            // The empty placeholder starts the audio picker while the rule has no clip.
            click(rule.findViewById(R.id.layout_empty));
            pick(rule, answer);
            // The clip list appears only once the upload has finished, and the placeholder is
            // hidden then.
            TestBackend.await(() -> rule.findViewById(R.id.rv_audio_list).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, rule.findViewById(R.id.layout_empty).getVisibility());
            click(rule.findViewById(R.id.tv_sure));
        });

        // save: room, stages, rules; then the console; the room lists and opens with them
        click(replies.requireView().findViewById(R.id.tv_next));
        Intent live = awaitStarted(a);
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        int id = LiveApp.getAppContext().editLiveDetail.getId();
        JSONObject stored = room(id);
        assertEquals(180, stored.getIntValue("replyInterval"));
        // A room saved without a name gets a default one with this prefix.
        assertTrue(stored.getString("liveName").startsWith("直播_"));
        JSONObject stage = http("GET", "live/audioStage/" + id, null).getJSONArray("data").getJSONObject(0);
        assertEquals("开场", stage.getString("stageName"));
        assertEquals(url, stage.getJSONArray("detailList").getJSONObject(0).getString("url"));
        LiveDetailBean opened = new LiveDetailBean();
        // The rules are parsed the way a saved room is opened, so the check covers the round trip.
        opened.parseAutoReply(http("GET", "live/autoReply/" + id, null).getJSONArray("data"));
        // The keywords come back in the form they were typed, with the full-width comma.
        assertEquals("多少钱，价格", opened.getAutoReplyList().get(0).content);
        assertEquals(2, opened.getAutoReplyList().get(0).ruleTalkingType);
        assertEquals(answer.getNetworkUrl(), opened.getAutoReplyList().get(0).audioList.get(0).url);
        JSONArray list = http("POST", "live/list?userId=1001&pageIndex=1&pageSize=10", "{}").getJSONObject("data").getJSONArray("records");
        // The new room is on the first page of the user's room list.
        assertTrue(list.stream().anyMatch(r -> ((JSONObject) r).getIntValue("id") == id));
    }

    /** Groups of a saved room (opened with step 0): rename, delete, import a bought script's stages, reorder, save back. */
    @Test
    public void groupsAreRenamedDeletedImportedReorderedAndSavedBack() {
        signIn("13800000001", 1001);
        // Room 1 is a type 0 room opened at step 0, with its stages loaded from the server into
        // the detail.
        ai.cyvato.dh_live.ui.activity.live.AudioLiveConfigActivity a = openSaved(ai.cyvato.dh_live.ui.activity.live.AudioLiveConfigActivity.class,
                1, 0, 0, d -> d.parseStageGroup(http("GET", "live/audioStage/1", null).getJSONArray("data")));
        app.audio.group.AudioGroupFragment groups = fragment(a, app.audio.group.AudioGroupFragment.class);
        RecyclerView rv = groups.requireView().findViewById(R.id.rv_group);

        click(row(rows(rv, 2), "开场").findViewById(R.id.iv_more));
        // The row's menu lists three actions; the rename action opens a name dialog.
        click(label(rows(latest(app.live.dialog.PlaylistDialog.class).findViewById(R.id.rv_list), 3), "重命名"));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name_input)).setText("欢迎");
        click(rename.findViewById(R.id.sure_action));
        click(row(rows(rv, 2), "套餐讲解").findViewById(R.id.iv_more));
        click(label(rows(latest(app.live.dialog.PlaylistDialog.class).findViewById(R.id.rv_list), 3), "删除"));
        // The delete asks for confirmation; its right button confirms, leaving only the renamed
        // group.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        row(rows(rv, 1), "欢迎");

        // import: the store's my-scripts screen leaves the loaded script in StoreDataManager and answers RESULT_OK
        click(groups.requireView().findViewById(R.id.layout_import_group));
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ai.cyvato.dh_live.ui.activity.store.MyScriptActivity.class.getName(), request.getComponent().getClassName());
        // The script is put in StoreDataManager before the result is delivered, since the screen
        // reads it when handling RESULT_OK.
        ai.cyvato.dh_live.manager.StoreDataManager.getInstance().currentScript = JSON.parseObject("{\"id\":5,\"speechName\":\"火锅店\","
                + "\"stageList\":[{\"stageName\":\"招呼\",\"detailList\":[{\"detailName\":\"欢迎\",\"url\":\"" + server.baseUrl()
                + "media/s1.mp3\",\"duration\":9000,\"content\":\"欢迎光临\"}]}]}", ai.cyvato.dh_live.bean.store.ScriptDetail.class);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent());
        // The imported stage is added after the existing group.
        row(rows(rv, 2), "招呼");
        // Moving the imported stage from position 1 to 0 gives the order checked after saving.
        drag(rv, 1, 0);

        click(groups.requireView().findViewById(R.id.tv_save));
        TestBackend.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONArray stages = http("GET", "live/audioStage/1", null).getJSONArray("data");
        assertEquals(2, stages.size());
        assertEquals("招呼", stages.getJSONObject(0).getString("stageName"));
        assertEquals("欢迎", stages.getJSONObject(1).getString("stageName"));
        // The imported stage keeps its clip text.
        assertEquals("欢迎光临", stages.getJSONObject(0).getJSONArray("detailList").getJSONObject(0).getString("content"));
        assertEquals(2, http("GET", "live/autoReply/1", null).getJSONArray("data").size()); // rules untouched
    }

    /** Replies of a saved room (opened with step 1): the stored rules come back as the list, one swiped away, saved back. */
    @Test
    public void savedRepliesListSwipeDeleteAndSaveBack() {
        signIn("13800000001", 1001);
        ai.cyvato.dh_live.ui.activity.live.AudioLiveConfigActivity a = openSaved(ai.cyvato.dh_live.ui.activity.live.AudioLiveConfigActivity.class,
                1, 0, 1, d -> d.parseAutoReply(http("GET", "live/autoReply/1", null).getJSONArray("data")));
        app.audio.group.AutoReplyListFragment replies = fragment(a, app.audio.group.AutoReplyListFragment.class);
        // The stored interval of 30 seconds is shown as 30s.
        assertEquals("30s", text(replies.requireView().findViewById(R.id.tv_interval)));
        RecyclerView rv = rows(replies.requireView().findViewById(R.id.rv_keys), 2);
        // The menu of the second rule deletes it, leaving one row.
        swipeMenuItem(rv, 1);
        rows(rv, 1);
        click(replies.requireView().findViewById(R.id.tv_next));
        TestBackend.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONArray rules = http("GET", "live/autoReply/1", null).getJSONArray("data");
        assertEquals(1, rules.size());
        // The remaining rule is the first one, with its keywords in stored form.
        assertEquals("多少钱|价格|优惠", rules.getJSONObject(0).getString("expressionValue"));
        assertEquals(2, http("GET", "live/audioStage/1", null).getJSONArray("data").size()); // stages untouched
    }

    /** Group editor: a recorded clip added with its measured length, preview play/pause, play order, a failed upload, swipe delete. */
    @Test
    public void groupEditorRecordsAClipPlaysItSwitchesOrderReportsAFailedUploadAndDeletes() {
        signIn("13800000001", 1001);
        grantStorageAndMicrophone();
        ai.cyvato.dh_live.bean.gpt.AudioLiveGroup group = new ai.cyvato.dh_live.bean.gpt.AudioLiveGroup();
        group.name = "开场";
        Intent intent = new Intent(LiveApp.getAppContext(), ai.cyvato.dh_live.ui.activity.live.AudioLiveGroupItemActivity.class)
                .putExtra("GroupPosition", 0).putExtra("AudioLiveGroup", group);
        ai.cyvato.dh_live.ui.activity.live.AudioLiveGroupItemActivity e =
                Robolectric.buildActivity(ai.cyvato.dh_live.ui.activity.live.AudioLiveGroupItemActivity.class, intent).setup().get();

        // a microphone that delivers 16-bit mono PCM in real time (44.1 kHz: 640 bytes in about 7 ms)
        org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(record -> new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    // Sleeping for the time the bytes would take makes the recording last in real
                    // time; integer division truncates, so 640 bytes sleep 7 ms.
                    Thread.sleep(size * 1000L / 88200);
                } catch (InterruptedException x) {
                    Thread.currentThread().interrupt();
                }
                // Every read reports the full request filled, so the recorder never sees a short
                // read.
                return size;
            }
        });
        click(e.findViewById(R.id.tv_record));
        ai.cyvato.dh_live.ui.dialog.AudioLiveRecordDialog record = latest(ai.cyvato.dh_live.ui.dialog.AudioLiveRecordDialog.class);
        click(record.findViewById(R.id.iv_record_start));
        // The timer shows the elapsed time against the 30 s cap; the wait ends after at least two
        // seconds.
        TestBackend.await(() -> text(record.findViewById(R.id.tv_record_time)).startsWith("00:02/00:30"));
        click(record.findViewById(R.id.iv_record_stop));
        TestBackend.await(() -> record.findViewById(R.id.layout_state_recorded).getVisibility() == View.VISIBLE);
        click(record.findViewById(R.id.tv_add_list));
        TestBackend.await(() -> e.getAudioList().size() == 1);
        assertEquals("已添加到话术列表", ShadowToast.getTextOfLatestToast());
        long recorded = e.getAudioList().get(0).duration;
        // The recorded length is measured, so only a range is checked.
        assertTrue("recorded " + recorded, recorded >= 1000 && recorded < 10000);
        assertTrue(e.getAudioList().get(0).url.startsWith(server.baseUrl() + "files/"));
        record.dismiss();

        // preview: play, then pause, the row's clip
        RecyclerView rv = rows(e.findViewById(R.id.rv_audio), 1);
        click(rv.getChildAt(0).findViewById(R.id.iv_play));
        assertEquals(1, e.getAudioList().get(0).getState());
        // The row is fetched again after another layout rather than reusing the first view, so the
        // tap goes to the row as it is after the first tap.
        click(rows(rv, 1).getChildAt(0).findViewById(R.id.iv_play));
        assertEquals(2, e.getAudioList().get(0).getState());

        // play order switches between the new group's 2 and 0, and back
        click(e.findViewById(R.id.layout_sort));
        assertEquals(0, e.getPlayOrder());
        click(e.findViewById(R.id.layout_sort));
        assertEquals(2, e.getPlayOrder());

        // an upload that cannot reach the host closes its progress dialog and says so
        okhttp3.OkHttpClient offline = new okhttp3.OkHttpClient.Builder().addInterceptor(chain -> {
            // Every request fails with an IOException before reaching the network.
            throw new IOException("network unreachable");
        }).build();
        // The app's static client is replaced for this part only; the finally block puts null back
        // even when an assertion fails.
        org.robolectric.util.ReflectionHelpers.setStaticField(LiveApp.class, "okHttpClient", offline);
        try {
            click(e.findViewById(R.id.tv_upload_audio));
            pick(e, localAudio(9, "旧录音.mp3", 8000));
            assertTrue(e.getUploadProgressDialog().isShowing());
            TestBackend.await(() -> !e.getUploadProgressDialog().isShowing());
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("文件上传异常"));
            // The failed upload adds nothing, so the list still holds only the recorded clip.
            assertEquals(1, e.getAudioList().size());
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(LiveApp.class, "okHttpClient", null);
        }

        // swipe delete
        swipeMenuItem(rows(e.findViewById(R.id.rv_audio), 1), 0);
        assertEquals(0, e.getAudioList().size());
    }

    private static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // Each poll takes the next started intent off the list; the one-element array carries it
        // out of the lambda.
        TestBackend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
