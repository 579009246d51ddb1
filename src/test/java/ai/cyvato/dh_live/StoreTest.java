/*
 * Exercises the script store end to end under Robolectric against the local backend server: tests
 * sign in over HTTP, build real activities, click their views, then poll the main looper until the
 * asynchronous answers have filled fragment fields. The static helpers are package-visible so
 * other tests can reuse them. shownList is the main synchronisation point: it waits for a resumed,
 * visible, finished list page with at least one item. Every asserted count (4 industries, 24
 * scripts, 3 bought) comes from the server's seed data, which setUp restores before each test.
 */
package ai.cyvato.dh_live;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ai.cyvato.dh_live.bean.store.ScriptItem;
import ai.cyvato.dh_live.manager.StoreDataManager;
import ai.cyvato.dh_live.ui.activity.MainActivity;
import ai.cyvato.dh_live.ui.activity.store.ScriptDetailActivity;
import ai.cyvato.dh_live.utils.Constant;
import app.analytics.AppUtils;
import app.cache.ClickThrottle;
import app.display.UserInfo;
import app.store.industry.IndustryFragment;
import app.store.industry.IndustryListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Script store: from home's store tab, a setup screen's import and the web pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StoreTest {
    /**
     * The shared backend server, reset to its seed state before every test; the helpers take it as
     * a parameter but reach it through TestBackend.
     */
    private backend.BackendServer server;

    @Before
    public void setUp() {
        // Besides resetting the backend, freshApp stores agreement_version 1, so no agreement
        // dialog opens over the screens under test. It also reinitialises OkGo and zeroes the
        // click throttle.
        server = TestBackend.freshApp();
    }

    @After
    public void tearDown() {
        TestBackend.endTest();
    }

    // ---------------------------------------------------------------- helpers (OrderTest uses them too)

    /** Signs in through the stand-in's HTTP API and keeps the user the way the app does; returns the token. */
    static String signIn(backend.BackendServer server, String phone, int userId) {
        // Signs in with the LOCAL_LIFE login type, saves the user as the app would, and returns
        // only the token, which the http helper sends as its token header.
        return TestBackend.signIn(phone, userId, Constant.LoginTypes.LOCAL_LIFE).token;
    }

    static JSONObject http(backend.BackendServer server, String method, String path, Object body, String token) {
        // A String body is sent as a form and any other object as JSON; an IOException surfaces as
        // an AssertionError.
        return TestBackend.http(method, path, body, token);
    }

    static void click(View view) {
        // Zeroed before every click, because tests click faster than any real user and a throttled
        // click would silently do nothing.
        ClickThrottle.lastClickTime = 0;
        // performClick returns true only when the view has a click listener, so this also fails
        // fast on a view that handles no clicks.
        assertTrue(view.performClick());
        // Runs whatever the click posted to the paused main looper before the test looks at the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the pending layout pass of the activity's window (the test screen is a tall phone's, see @Config). */
    static void layOut(Activity activity) {
        // Views built under Robolectric have no size until a layout pass runs. Requesting layout
        // and idling gives them heights and children, which getChildAt, findViewByPosition and
        // isShown depend on.
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent awaitStarted(Activity activity) {
        // A one-element array, because the lambda can only write to a captured local through an
        // effectively final reference.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the lambda saves the first
        // non-null one; await gives up after ten seconds.
        TestBackend.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The resumed script list pages of a data type, in the activity's fragment manager. */
    static List<IndustryListFragment> lists(FragmentActivity activity, StoreDataManager.DataType type) {
        List<IndustryListFragment> found = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only resumed pages count, which leaves out pages the fragment manager holds but has
            // not resumed, as well as pages of the other data types.
            if (f instanceof IndustryListFragment && ((IndustryListFragment) f).dataType == type && f.isResumed()) {
                found.add((IndustryListFragment) f);
            }
        }
        return found;
    }

    /** Waits for the shown list page of the type to settle, lays it out and returns it. */
    static IndustryListFragment shownList(FragmentActivity activity, StoreDataManager.DataType type) {
        IndustryListFragment[] shown = new IndustryListFragment[1];
        // Each poll lays the window out again, so that isShown and the item count reflect the
        // latest answer. If several pages qualify, the last one in fragment-manager order wins.
        TestBackend.await(() -> {
            layOut(activity);
            for (IndustryListFragment f : lists(activity, type)) {
                // A page qualifies only once its view is shown, its refresh has ended and it holds
                // at least one item. A type whose list stays empty therefore times out after ten
                // seconds.
                if (f.getView() != null && f.getView().isShown() && f.refreshLayout != null && !f.refreshLayout.isRefreshing()
                        && f.scriptItems.size() > 0) shown[0] = f;
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    static String rowTitle(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    private MainActivity storeTab() {
        // Builds the home screen and switches it to the store tab through the tab's own click
        // handler.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity.findViewById(R.id.layout_select_store));
        return activity;
    }

    private static IndustryFragment industryPage(MainActivity activity, StoreDataManager.DataType type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Takes the first IndustryFragment of the requested type. It throws instead of
            // returning null, so a failure names the type that was missing.
            if (f instanceof IndustryFragment && ((IndustryFragment) f).dataType == type) return (IndustryFragment) f;
        }
        throw new AssertionError("no industry page " + type);
    }

    // ---------------------------------------------------------------- store tab

    @Test
    public void storeTabShowsTheIndustryStripAndItsScriptRowsAndSearches() {
        // Signs in before building the activity, so the activity starts with a logged-in user.
        signIn(server, "13800000001", 1001);
        MainActivity activity = storeTab();
        IndustryFragment store = industryPage(activity, StoreDataManager.DataType.STORE_INDUSTRY);
        // The industry strip arrives over http, so the test waits until it holds its four seeded
        // entries.
        TestBackend.await(() -> store.industryAdapter.getItemCount() == 4);
        IndustryListFragment list = shownList(activity, StoreDataManager.DataType.STORE_INDUSTRY);
        // With the tall screen set in @Config, these two checks confirm that the strip is laid out
        // above a pager that has a real height.
        assertTrue(store.viewPager.getHeight() > 0);
        assertTrue(store.industryList.getHeight() < store.viewPager.getHeight());
        assertTrue(TextSmartSetupTest.withText(store.industryList.getChildAt(0), "精选") != null); // the store's first chip
        RecyclerView rows = list.recyclerView;
        assertTrue(rows.getChildCount() > 0);
        assertEquals("杯具开场暖场话术1", rowTitle(rows.getChildAt(0)));

        EditText search = activity.findViewById(R.id.search_edit);
        search.setText("火锅");
        // Sends the search action the way the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the filtered page: the refresh must have ended and four scripts must be
        // listed, each of which must contain the query.
        TestBackend.await(() -> !list.refreshLayout.isRefreshing() && list.scriptItems.size() == 4);
        for (ScriptItem item : list.scriptItems) assertTrue(item.speechName.contains("火锅"));
        // An empty query searches again with no filter, so the store page is unfiltered before the
        // tab switch below.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // an industry tab shows that industry's scripts
        click(store.industryList.getChildAt(2));
        // The chip at position 2 selects pager page 2; chip and page indexes match.
        assertEquals(2, store.viewPager.getCurrentItem());
        IndustryListFragment digital = shownList(activity, StoreDataManager.DataType.STORE_INDUSTRY);
        // The page must be a different fragment from the first one and must hold that industry's 8
        // seeded scripts.
        TestBackend.await(() -> digital != list && digital.scriptItems.size() == 8);
        for (ScriptItem item : digital.scriptItems) assertEquals("数码", item.industryLevel1Name);

        // the mine page: the user's bought scripts, no industry header
        click(activity.findViewById(R.id.mine_tab));
        IndustryFragment minePage = industryPage(activity, StoreDataManager.DataType.MINE_INDUSTRY);
        // The mine page hides its industry header bar.
        assertEquals(View.GONE, minePage.headerBar.getVisibility());
        IndustryListFragment bought = shownList(activity, StoreDataManager.DataType.MINE_INDUSTRY);
        TestBackend.await(() -> bought.scriptItems.size() == 3);
        for (ScriptItem item : bought.scriptItems) assertEquals(1, item.purchaseStatus);
        assertEquals("已购", minePage.industryAdapter.items.get(0).name); // the mine strip's first entry
    }

    /** A rotation keeps each restored store page on its kind and industry. */
    @Test
    public void storePagesKeepTheirKindAndIndustryAfterARotation() {
        signIn(server, "13800000001", 1001);
        // The controller is kept so the activity can be recreated as on a configuration change.
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get().findViewById(R.id.layout_select_store));
        IndustryFragment store = industryPage(main.get(), StoreDataManager.DataType.STORE_INDUSTRY);
        TestBackend.await(() -> store.industryAdapter.getItemCount() == 4);
        click(store.industryList.getChildAt(2));
        shownList(main.get(), StoreDataManager.DataType.STORE_INDUSTRY);
        click(main.get().findViewById(R.id.mine_tab));
        shownList(main.get(), StoreDataManager.DataType.MINE_INDUSTRY);

        // recreate saves state, destroys the activity and builds a new one from that state;
        // main.get() now returns the new instance, whose fragments are restored rather than
        // created.
        main.recreate();
        MainActivity activity = main.get();
        // The restored activity is clicked back onto the store, and the mine page must come back
        // with its own type, a hidden header and the user's three bought scripts.
        click(activity.findViewById(R.id.layout_select_store));
        assertEquals(View.GONE, industryPage(activity, StoreDataManager.DataType.MINE_INDUSTRY).headerBar.getVisibility());
        IndustryListFragment bought = shownList(activity, StoreDataManager.DataType.MINE_INDUSTRY);
        TestBackend.await(() -> bought.scriptItems.size() == 3);
        for (ScriptItem item : bought.scriptItems) assertEquals(1, item.purchaseStatus);
        click(activity.findViewById(R.id.store_tab));
        IndustryFragment storeAgain = industryPage(activity, StoreDataManager.DataType.STORE_INDUSTRY);
        TestBackend.await(() -> storeAgain.industryAdapter.getItemCount() == 4);
        // The strip's children exist only after the reloaded strip has been laid out, which
        // getChildAt needs.
        layOut(activity);
        click(storeAgain.industryList.getChildAt(2));
        IndustryListFragment digital = shownList(activity, StoreDataManager.DataType.STORE_INDUSTRY);
        TestBackend.await(() -> digital.scriptItems.size() == 8);
        for (ScriptItem item : digital.scriptItems) assertEquals("数码", item.industryLevel1Name);
    }

    // ---------------------------------------------------------------- script list

    static androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refreshListener(
            androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        // SwipeRefreshLayout has no getter for its listener, so the private mListener field is
        // read by reflection. Calling it runs the app's refresh as a pull gesture would, without
        // simulating touch. If the field cannot be found, the test fails with an AssertionError.
        try {
            java.lang.reflect.Field f = layout.getClass().getDeclaredField("mListener");
            f.setAccessible(true);
            return (androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void scriptListPagesToItsLastPageRefreshesPreviewsAndOpensADetail() {
        String token = signIn(server, "13800000001", 1001);
        MainActivity activity = storeTab();
        IndustryListFragment list = shownList(activity, StoreDataManager.DataType.STORE_INDUSTRY);
        // The first page holds 20 of the 24 seeded scripts, so hasMore starts true. The second
        // page holds the remaining 4 and clears it.
        assertEquals(20, list.scriptItems.size());
        assertTrue(list.hasMore);
        RecyclerView rows = list.recyclerView;
        // Scrolling to the last loaded row is what makes the list request page 2.
        rows.smoothScrollToPosition(19);
        TestBackend.await(() -> list.scriptItems.size() == 24 && !list.hasMore);
        assertEquals(2, list.pageNum);
        // Scrolls back up, then down to the end again while hasMore is false. After at least 1.5 s
        // and an idle scroller, the count must still be 24: no third request and no duplicated
        // rows.
        rows.smoothScrollToPosition(0);
        TestBackend.await(() -> rows.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        rows.smoothScrollToPosition(23);
        long start = System.currentTimeMillis();
        TestBackend.await(() -> System.currentTimeMillis() - start > 1500 && rows.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(24, list.scriptItems.size());

        // pull refresh: back to page 1, with what the server holds now
        assertEquals(0, list.scriptItems.get(5).purchaseStatus);
        JSONObject buy = new JSONObject();
        buy.put("spuId", 6);
        // A code of 0 is the server's success answer for the purchase.
        assertEquals(0, http(server, "POST", "script/purchase", buy, token).getIntValue("code"));
        // A refresh goes back to page 1, so the list shrinks to 20 again and shows script 6 as
        // bought.
        refreshListener(list.refreshLayout).onRefresh();
        TestBackend.await(() -> list.scriptItems.size() == 20 && list.scriptItems.get(5).purchaseStatus == 1);

        // audio preview of the row's free-listen url, then the row opens its detail
        rows.scrollToPosition(0);
        layOut(activity);
        View first = rows.getChildAt(0);
        // the row as marked playing when the list redraws (the stand-in's clip plays out at once under Robolectric)
        List<ScriptItem> playing = new ArrayList<>();
        // The observer runs on each full redraw and records the selected script whenever it is
        // marked playing. Polling afterwards would miss that state.
        list.scriptAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (list.selectedScript != null && list.selectedScript.ui_playing) playing.add(list.selectedScript);
            }
        });
        click(first.findViewById(R.id.playIcon));
        // The tapped row's script is set as pending as soon as the click runs, before any audio
        // has loaded.
        assertEquals(list.scriptItems.get(0), list.pendingScript);
        TestBackend.await(() -> !playing.isEmpty());
        assertEquals(list.scriptItems.get(0), playing.get(0));
        click(first);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScriptDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the first row's script id, 1, under SCRIPT_KEY.
        assertEquals(1, detail.getIntExtra(ScriptDetailActivity.SCRIPT_KEY, -1));
    }

    // ---------------------------------------------------------------- all industries, one industry's scripts

    @Test
    public void allIndustriesOpensBeforeAndAfterLoadingAndATappedIndustryShowsItsScripts() {
        signIn(server, "13800000001", 1001);
        ai.cyvato.dh_live.ui.activity.store.IndustryAllActivity early =
                Robolectric.buildActivity(ai.cyvato.dh_live.ui.activity.store.IndustryAllActivity.class).setup().get();
        // The all-industries screen opened before any industry has loaded must start empty rather
        // than fail.
        assertEquals(0, early.scriptAdapter.getItemCount());

        MainActivity activity = storeTab();
        IndustryFragment store = industryPage(activity, StoreDataManager.DataType.STORE_INDUSTRY);
        TestBackend.await(() -> store.industryAdapter.getItemCount() == 4);
        click(store.rootView.findViewById(R.id.txt_all_industry));
        // Robolectric does not launch the started activity itself, so the recorded intent is used
        // to build it.
        Intent all = shadowOf(activity).getNextStartedActivity();
        ai.cyvato.dh_live.ui.activity.store.IndustryAllActivity grid = Robolectric.buildActivity(
                ai.cyvato.dh_live.ui.activity.store.IndustryAllActivity.class, all).setup().get();
        layOut(grid);
        RecyclerView cells = grid.findViewById(R.id.all_script_list);
        assertEquals(9, cells.getAdapter().getItemCount());
        // findViewByPosition only returns views that have been laid out, which is why layOut runs
        // first.
        View earphones = cells.getLayoutManager().findViewByPosition(4);
        assertEquals("耳机", ((TextView) earphones.findViewById(R.id.tv_industry_l1)).getText().toString());
        click(earphones);
        // Tapping an industry cell finishes the grid and starts that industry's script screen.
        assertTrue(grid.isFinishing());
        Intent one = shadowOf(grid).getNextStartedActivity();
        ai.cyvato.dh_live.ui.activity.store.IndustryScriptActivity screen = Robolectric.buildActivity(
                ai.cyvato.dh_live.ui.activity.store.IndustryScriptActivity.class, one).setup().get();
        assertEquals("耳机", ((TextView) screen.findViewById(R.id.industry_title)).getText().toString());
        // The single-industry screen uses the STORE_INDUSTRY_SUB type; all four of its scripts
        // must carry the tapped level-two industry.
        IndustryListFragment list = shownList(screen, StoreDataManager.DataType.STORE_INDUSTRY_SUB);
        assertEquals(4, list.scriptItems.size());
        for (ScriptItem item : list.scriptItems) assertEquals("耳机", item.industryLevel2Name);
        click(screen.findViewById(R.id.script_back));
        assertTrue(screen.isFinishing());
    }

    // ---------------------------------------------------------------- script detail

    private static ScriptDetailActivity detail(int scriptId) {
        Intent intent = new Intent(LiveApp.getAppContext(), ScriptDetailActivity.class);
        intent.putExtra(ScriptDetailActivity.SCRIPT_KEY, scriptId);
        // Builds the detail screen for a script id, waits until its script has loaded over http,
        // and lays it out so that list children can be read.
        ScriptDetailActivity screen = Robolectric.buildActivity(ScriptDetailActivity.class, intent).setup().get();
        TestBackend.await(() -> screen.script != null);
        layOut(screen);
        return screen;
    }

    @Test
    public void scriptDetailSwitchesTabsExpandsStagesPlaysAFreeClipWithProgressAndBuys() {
        signIn(server, "13800000001", 1001);
        ScriptDetailActivity screen = detail(6);
        assertEquals("甜品新品上架话术6", screen.nameText.getText().toString());
        // The tag joins the level-one and level-two industry names with a slash.
        assertEquals("餐饮美食/甜品", screen.tagText.getText().toString());
        assertEquals(View.VISIBLE, screen.footerView.getVisibility());
        // The two tabs switch which list is visible; the hidden one is INVISIBLE rather than GONE.
        click(screen.leftTab);
        assertEquals(View.VISIBLE, screen.scriptContentList.getVisibility());
        assertEquals(View.INVISIBLE, screen.audioList.getVisibility());
        click(screen.rightTab);
        assertEquals(View.VISIBLE, screen.audioList.getVisibility());
        assertEquals(3, screen.audioAdapter.getItemCount());

        // Tapping the first stage row expands it, taking the audio list from 3 rows to 5 and
        // placing that stage's clips beneath it.
        click(screen.audioList.getChildAt(0));
        layOut(screen);
        assertEquals(5, screen.audioAdapter.getItemCount());
        View clip = screen.audioList.getChildAt(1);
        assertEquals("开场话术1", ((TextView) clip.findViewById(R.id.detailName)).getText().toString());
        // the playing row as the list draws it while playing (the stand-in's clip plays out at once under Robolectric)
        List<String> playing = new ArrayList<>();
        screen.audioAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (screen.currentAudio == null || !screen.currentAudio.ui_playing) return;
                // Binds a fresh holder for position 1, the clip row, to read its duration text as
                // it is drawn during playback, since the clip finishes almost at once.
                RecyclerView.ViewHolder row = screen.audioAdapter.createViewHolder(screen.audioList, 1);
                screen.audioAdapter.bindViewHolder(row, 1);
                TextView time = row.itemView.findViewById(R.id.duration);
                playing.add(screen.currentAudio.detailName + " " + time.getText() + " " + time.getVisibility());
            }
        });
        click(clip.findViewById(R.id.playButton));
        // Waits until a playing redraw has been recorded and playback has ended.
        TestBackend.await(() -> !playing.isEmpty() && !screen.currentAudio.ui_playing);
        // The duration reads as elapsed over total time; it is visible while the clip plays.
        assertEquals("开场话术1 00:00/00:02 " + View.VISIBLE, playing.get(0));

        click(screen.findViewById(R.id.tv_buy));
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.txt_add_success), ShadowToast.getTextOfLatestToast());
        click(screen.findViewById(R.id.tv_store_back));
        assertTrue(screen.isFinishing());
    }

    /** The purchase check: a paid script is refused unpaid until the billing side has it paid; a free one is added. */
    @Test
    public void buyingAPaidScriptIsRefusedUntilPaidAndAFreeOneIsAdded() {
        String token = signIn(server, "13800000001", 1001);
        ScriptDetailActivity paid = detail(4);
        click(paid.findViewById(R.id.tv_buy));
        JSONObject mine = new JSONObject();
        // The script/list request body asks for page 1 of bought scripts; the total in the answer
        // counts every page, 3 at the seed state.
        mine.put("pageNum", 1);
        mine.put("buyed", 1);
        long start = System.currentTimeMillis();
        // Waits 1.5 s, then checks that the refused purchase showed no toast and added nothing.
        TestBackend.await(() -> System.currentTimeMillis() - start > 1500);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(3, http(server, "POST", "script/list", mine, token).getJSONObject("data").getIntValue("total"));

        // Marks script 4 as paid on the server, after which the same tap succeeds and the bought
        // total rises to 4.
        server.markPaid("script", 4);
        click(paid.findViewById(R.id.tv_buy));
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(paid.getString(R.string.txt_add_success), ShadowToast.getTextOfLatestToast());
        assertEquals(4, http(server, "POST", "script/list", mine, token).getJSONObject("data").getIntValue("total"));

        // Clears the toast record, so the wait below can only see the toast from the free script.
        ShadowToast.reset();
        ScriptDetailActivity free = detail(9);
        click(free.findViewById(R.id.tv_buy));
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(free.getString(R.string.txt_add_success), ShadowToast.getTextOfLatestToast());
        assertEquals(5, http(server, "POST", "script/list", mine, token).getJSONObject("data").getIntValue("total"));
        // A script that is already bought opens with its purchase footer hidden.
        assertEquals(View.GONE, detail(9).footerView.getVisibility());
    }

    // ---------------------------------------------------------------- my scripts chooser

    @Test
    public void importFromMyScriptsSearchesPicksABoughtScriptAndBuildsItsGroups() {
        signIn(server, "13800000001", 1001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The create entry opens a type dialog, and its audio option starts the audio live setup
        // screen.
        click(main.findViewById(R.id.layout_create_gpt));
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.iv_type_audio));
        ai.cyvato.dh_live.ui.activity.live.AudioLiveConfigActivity setup = Robolectric.buildActivity(
                ai.cyvato.dh_live.ui.activity.live.AudioLiveConfigActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        int groupsBefore = setup.getGroupFragment().getGroupAdapter().getItemCount();
        click(setup.findViewById(R.id.layout_import_group));
        // The request intent is kept so that the chooser's result can later be delivered against
        // it.
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(setup).getNextStartedActivityForResult();
        ai.cyvato.dh_live.ui.activity.store.MyScriptActivity mine = Robolectric.buildActivity(
                ai.cyvato.dh_live.ui.activity.store.MyScriptActivity.class, chooser.intent).setup().get();
        // The chooser lists the user's three bought scripts under the MINE_CHOOSE type.
        IndustryListFragment list = shownList(mine, StoreDataManager.DataType.MINE_CHOOSE);
        assertEquals(3, list.scriptItems.size());

        EditText search = mine.findViewById(R.id.edittext_search_store);
        search.setText("杯具");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.await(() -> !list.refreshLayout.isRefreshing() && list.scriptItems.size() == 1);
        layOut(mine);
        View row = list.recyclerView.getChildAt(0);
        assertEquals("杯具开场暖场话术1", rowTitle(row));
        // Selecting a row finishes the chooser with RESULT_OK; the wait is needed because the
        // finish comes after an asynchronous step.
        click(row.findViewById(R.id.selectButton));
        TestBackend.await(mine::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
        // Robolectric does not route results between separately built activities, so the chooser's
        // result is handed to the setup screen here.
        shadowOf(setup).receiveResult(chooser.intent, shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Importing the chosen script adds three groups to the setup screen's group list.
        assertEquals(groupsBefore + 3, setup.getGroupFragment().getGroupAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- web pages with the store bridge

    @Test
    public void aWebPagesCloseMessageOnTheStoreBridgeClosesTheScreen() throws Exception {
        signIn(server, "13800000001", 1001);
        ai.cyvato.dh_live.ui.activity.mine.AboutUsActivity about =
                Robolectric.buildActivity(ai.cyvato.dh_live.ui.activity.mine.AboutUsActivity.class).setup().get();
        click(about.findViewById(R.id.rl_user_agree));
        Intent page = shadowOf(about).getNextStartedActivity();
        ai.cyvato.dh_live.ui.activity.common.WebActivity web = Robolectric.buildActivity(
                ai.cyvato.dh_live.ui.activity.common.WebActivity.class, page).setup().get();
        android.webkit.WebView view = web.findViewById(R.id.web_view);
        // The agreement page loads from the backend server's base URL.
        assertEquals(server.baseUrl() + "h5/userAgreement.html", shadowOf(view).getLastLoadedUrl());
        // The page's bridge is registered under the name storeProxy. Its class is not referenced
        // here, so webCallApp is called by reflection with a JSON message.
        Object bridge = shadowOf(view).getJavascriptInterface("storeProxy");
        bridge.getClass().getMethod("webCallApp", String.class).invoke(bridge, "{\"type\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        // A message of type 2 must leave the screen open; only type 1 closes it.
        assertTrue(!web.isFinishing());
        bridge.getClass().getMethod("webCallApp", String.class).invoke(bridge, "{\"type\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }
}
