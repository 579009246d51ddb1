/*
 * Robolectric tests that drive the paid voice purchase and the order history screens against an
 * in-process backend that is rebuilt for each test. Helpers read a paid voice from the speaker
 * list over HTTP, open the purchase screen with the extras it reads, and replay a WeChat pay
 * response into WXPayEntryActivity. The purchase test pays one order twice. Before the backend
 * marks the order paid, the result query fails; after that, the screen finishes and the voice
 * reads as bought. The orders test buys enough scripts to need a second page, then checks paging,
 * refresh, the detail screen, copying the order number and the voice tab.
 */
package ai.cyvato.dh_live;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import ai.cyvato.dh_live.bean.gpt.AnchorDubBean;
import ai.cyvato.dh_live.ui.activity.MainActivity;
import ai.cyvato.dh_live.ui.activity.common.OrderDetailActivity;
import ai.cyvato.dh_live.ui.activity.common.TTSPurchaseActivity;
import ai.cyvato.dh_live.ui.activity.mine.MyOrderActivity;
import ai.cyvato.dh_live.wxapi.WXPayEntryActivity;
import app.callback.EventBus;
import app.live.detail.OrderListFragment;
import app.live.detail.OrderRecordFragment;

import static ai.cyvato.dh_live.StoreTest.click;
import static ai.cyvato.dh_live.StoreTest.http;
import static ai.cyvato.dh_live.StoreTest.layOut;
import static ai.cyvato.dh_live.StoreTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paid voice purchase with the WeChat pay result and my orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OrderTest {
    /**
     * Backend for the current test. setUp replaces it, and the helpers use it both for HTTP calls
     * and for marking orders paid.
     */
    private backend.BackendServer server;

    @Before
    public void setUp() {
        // Each test starts on a fresh backend, so purchases made in one test cannot show up as
        // bought in another. It is paired with endTest in tearDown.
        server = TestBackend.freshApp();
    }

    @After
    public void tearDown() {
        TestBackend.endTest();
    }

    /** The paid voice of this switch id as the voice list gives it, in the bean the voice pages hand on. */
    private AnchorDubBean paidVoice(String token, int switchId) {
        // The custom-speaker list groups its voices, so each group's child array is flattened into
        // one list before the search.
        List<Object> all = new ArrayList<>();
        for (Object g : http(server, "POST", "tts/speaker/custom", new JSONObject(), token).getJSONArray("data")) {
            all.addAll(((JSONObject) g).getJSONArray("child"));
        }
        for (Object o : all) {
            JSONObject v = (JSONObject) o;
            // Voices are matched on live_tts_model_switch_id, not on id, and the first match is
            // returned.
            if (v.getIntValue("live_tts_model_switch_id") != switchId) continue;
            // Copies the list fields into the bean the purchase screen reads from its anchorDub
            // extra, such as name, introduction, audition URL, prices and bought state.
            AnchorDubBean bean = new AnchorDubBean();
            bean.id = v.getIntValue("id");
            bean.name = v.getString("ttsName");
            bean.ttsSpeaker = v.getString("ttsSpeaker");
            bean.ttsCover = v.getString("ttsCover");
            bean.ttsAudition = v.getString("ttsAudition");
            bean.ttsIntroduction = v.getString("ttsIntroduction");
            bean.isFree = v.getIntValue("isFree");
            bean.hasBought = v.getBooleanValue("hasBought");
            bean.originalPrice = v.getIntValue("originalPrice");
            bean.discountPrice = v.getIntValue("discountPrice");
            bean.live_tts_model_switch_id = switchId;
            return bean;
        }
        // Reached only when no child in any group carries the switch id.
        throw new AssertionError("no voice " + switchId);
    }

    /** The screen the voice pages open once order/generate answers: TTSPurchaseActivity.start's Intent. */
    private TTSPurchaseActivity purchaseScreen(AnchorDubBean voice, int orderId) {
        // The anchorDub and orderId extras match the ones the voice pages put on the intent.
        // orderId is the value order/generate returned.
        Intent intent = new Intent(LiveApp.getAppContext(), TTSPurchaseActivity.class);
        intent.putExtra("anchorDub", voice);
        intent.putExtra("orderId", orderId);
        // setup() runs create, start and resume, so the views are bound before the screen is
        // returned.
        return Robolectric.buildActivity(TTSPurchaseActivity.class, intent).setup().get();
    }

    /** What WeChat sends back after a payment: the SDK's pay-response intent to WXPayEntryActivity. */
    private static void weChatAnswers(int errCode) {
        // errCode is the only field that varies between calls. The tests pass 0, the success code
        // WeChat reports.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx_prepay";
        Bundle extras = new Bundle();
        // toBundle writes the response fields into extras. They are copied onto the intent so the
        // entry activity can read them back as a pay response.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int sdkVersion = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent intent = new Intent(LiveApp.getAppContext(), WXPayEntryActivity.class);
        intent.putExtras(extras);
        // The _mmessage_* extras carry the sender's content, SDK version and package. The command
        // type is taken from the response object itself.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        intent.putExtra("_wxapi_command_type", resp.getType());
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        // The entry activity must have finished itself during setup, after handing the pay result
        // on.
        assertTrue(entry.isFinishing());
    }

    // ---------------------------------------------------------------- paid voice purchase

    @Test
    public void paidVoiceScreenShowsPayTypesAuditionsPaysAndQueriesTheOrderUnpaidThenPaid() {
        String token = signIn(server, "13800000001", 1001);
        AnchorDubBean voice = paidVoice(token, 504);
        // Precondition: voice 504 must not be bought yet, or the purchase path would not be
        // exercised.
        assertFalse(voice.hasBought);
        // order/generate takes a form-encoded switch id and returns the new order id in data.
        int orderId = http(server, "POST", "order/generate", "live_tts_model_switch_id=504", token).getIntValue("data");
        TTSPurchaseActivity screen = purchaseScreen(voice, orderId);
        assertEquals("老周", ((TextView) screen.findViewById(R.id.tv_tts_name)).getText().toString());
        assertEquals("亲切的讲解男声", ((TextView) screen.findViewById(R.id.tv_tts_content)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_day)).getText().toString().contains("0.35"));

        RecyclerView payTypes = screen.findViewById(R.id.rv_pay_type);
        // Pay types load asynchronously. The test waits for one adapter item, then lays out so the
        // RecyclerView creates the child view.
        TestBackend.await(() -> payTypes.getAdapter().getItemCount() == 1);
        layOut(screen);
        assertEquals(1, payTypes.getChildCount());
        // With only one pay type offered, it is selected by default.
        assertEquals("wx_app", screen.getMSelect().code);

        // Registers a 2000 ms media length for the audition URL. Without this entry, the shadow
        // player has no media info for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.ttsAudition), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The first click starts the audition and the label switches to playing. The second click
        // stops it and the label returns to listen.
        click(screen.findViewById(R.id.layout_try_play));
        TestBackend.await(() -> screen.getMediaPlayer().isPlaying());
        assertEquals(screen.getString(R.string.playing), ((TextView) screen.findViewById(R.id.tv_try_play)).getText().toString());
        click(screen.findViewById(R.id.layout_try_play));
        assertEquals(screen.getString(R.string.listen), ((TextView) screen.findViewById(R.id.tv_try_play)).getText().toString());

        // Collects EventBus keys so the test can check that each pay result posts a refresh event.
        List<String> events = new ArrayList<>();
        app.callback.UpdateListener<Object> listener = (key, value) -> events.add(key);
        EventBus.getInstance().listeners.add(listener);
        // The finally block removes the listener from the EventBus singleton, so it does not
        // outlive this test.
        try {
            click(screen.findViewById(R.id.tv_pay_now));
            assertEquals("加载中", screen.getMLoadingDialog().message);
            // The test waits for the loading dialog shown during the pay request to close before
            // replaying WeChat's answer.
            TestBackend.await(() -> !screen.getMLoadingDialog().isShowing());

            // unpaid: WeChat reports success but the billing side has not settled the order
            weChatAnswers(0);
            TestBackend.await(() -> "查询支付结果异常".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(events.contains("refresh"));
            assertFalse(screen.isFinishing());

            // paid: the same answer once the order is paid
            server.markPaid("order", orderId);
            events.clear();
            weChatAnswers(0);
            TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof app.live.dialog.LoadingDialog4
                    && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(events.contains("refresh"));
            TestBackend.await(screen::isFinishing);
            // Re-reading the voice list confirms the backend now reports voice 504 as bought.
            assertTrue(paidVoice(token, 504).hasBought);
        } finally {
            EventBus.getInstance().listeners.remove(listener);
        }
    }

    // ---------------------------------------------------------------- my orders

    private static <T extends Fragment> T page(MyOrderActivity activity, Class<T> type) {
        // Returns the first attached fragment of the given type, and fails the test if there is
        // none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no page " + type);
    }

    @Test
    public void myOrdersListsScriptAndVoiceOrdersPagesRefreshesAndShowsADetailToCopy() {
        String token = signIn(server, "13800000001", 1001);
        // Eighteen script purchases, ids 4 to 21 inclusive. Each script is marked paid before its
        // purchase call, so the call returns code 0.
        for (int id = 4; id <= 21; id++) {
            server.markPaid("script", id);
            JSONObject buy = new JSONObject();
            buy.put("spuId", id);
            assertEquals(0, http(server, "POST", "script/purchase", buy, token).getIntValue("code"));
        }
        // One paid voice order gives the voice tab a row to show.
        int voiceOrder = http(server, "POST", "order/generate", "live_tts_model_switch_id=503", token).getIntValue("data");
        server.markPaid("order", voiceOrder);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the mine tab, then the my-order entry. The next-started intent from main is used
        // to build MyOrderActivity.
        click(main.findViewById(R.id.layout_select_mine));
        click(main.findViewById(R.id.rl_my_order));
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        OrderListFragment scripts = page(orders, OrderListFragment.class);
        // 21 orders: scrolled to the first page's last row, its binding asks for the second, the last
        RecyclerView rows = scripts.requireView().findViewById(R.id.recyclerview);
        // Once the first page of 20 has loaded, the loop scrolls to row 19. Binding that last row
        // requests the next page. The loop ends at 21 orders with no more pages.
        TestBackend.await(() -> {
            if (scripts.getOrders().size() == 20) rows.scrollToPosition(19);
            layOut(orders);
            return scripts.getOrders().size() == 21 && !scripts.getHasMore();
        });
        // The page index ends at 1 after the second page load.
        assertEquals(1, scripts.getPageIndex());

        JSONObject buy = new JSONObject();
        buy.put("spuId", 22);
        server.markPaid("script", 22);
        http(server, "POST", "script/purchase", buy, token);
        // Calls the refresh layout's listener directly instead of simulating a swipe.
        StoreTest.refreshListener(scripts.requireView().findViewById(R.id.refreshLayout)).onRefresh();
        // back to page 1 (the newest order first); the tall screen binds its last row, which asks for the next page
        TestBackend.await(() -> scripts.getOrders().get(0).spuId == 22 && scripts.getOrders().size() == 22 && !scripts.getHasMore());

        // Scrolls to the top and lays out, so child 0 is the newest order, spu 22.
        rows.scrollToPosition(0);
        layOut(orders);
        click(rows.getChildAt(0));
        Intent detailIntent = shadowOf(orders).getNextStartedActivity();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent).setup().get();
        TextView orderNo = detail.findViewById(R.id.tv_order_no);
        // The detail screen loads asynchronously, so the test waits for the order number before
        // reading fields.
        TestBackend.await(() -> orderNo.getText().length() > 0);
        assertEquals(scripts.getOrders().get(0).spuName, ((TextView) detail.findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("微信支付", ((TextView) detail.findViewById(R.id.tv_pay_type)).getText().toString());
        // The copy button puts the shown order number on the clipboard, and the clip text must
        // match it exactly.
        click(detail.findViewById(R.id.tv_order_no_copy));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(orderNo.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The audio tab shows OrderRecordFragment. Its view may not exist yet when polling starts,
        // hence the null check inside the wait.
        click(orders.findViewById(R.id.layout_tab_audio));
        OrderRecordFragment voices = page(orders, OrderRecordFragment.class);
        TestBackend.await(() -> {
            layOut(orders);
            RecyclerView list = voices.getView() == null ? null : voices.requireView().findViewById(R.id.recyclerview);
            return list != null && list.getChildCount() == 1;
        });
        click(((RecyclerView) voices.requireView().findViewById(R.id.recyclerview)).getChildAt(0));
        OrderDetailActivity voiceDetail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        TestBackend.await(() -> "小雨".equals(((TextView) voiceDetail.findViewById(R.id.tv_goods_name)).getText().toString()));
        // The voice order detail shows the price of the voice bought with order/generate.
        assertEquals("￥99.00", ((TextView) voiceDetail.findViewById(R.id.tv_price)).getText().toString());
    }
}
