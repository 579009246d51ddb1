/*
 * Shows one paged list of script items fetched from the server, with pull-to-refresh, scroll
 * paging and an audio player for previews. The list views are wired in the first onResume after
 * each inflation, and that pass requests page 1. loadScripts builds the request from the page
 * number, the data type, the two industry filters and the search key, and posts it as JSON for
 * ScriptLoadListener to receive. The audio player is created on every onResume and released on
 * every onPause, so the two calls must stay paired.
 */
package app.store.industry;

import com.alibaba.fastjson.JSON;
import ai.cyvato.dh_live.R;

import app.display.ExoPlayerWrapper;
import app.display.ScriptListCallback;
import app.cache.ApiConfig;
import app.live.detail.BaseFragment;
import app.ui.adapter.LoadMoreAdapter;
import app.store.ScriptItemAdapter;

import ai.cyvato.dh_live.bean.store.Industry;
import ai.cyvato.dh_live.bean.store.ScriptItem;
import ai.cyvato.dh_live.manager.StoreDataManager;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;

public class IndustryListFragment extends BaseFragment {
    /**
     * Search key sent with the next load. It is not saved in onSaveInstanceState, so a restored
     * page starts with an empty key.
     */
    public String speechName = "";
    public View rootView = null;
    public boolean firstLoad = true;
    /**
     * Decides whether loadScripts sets buyed, and is passed to ScriptItemAdapter.
     */
    public StoreDataManager.DataType dataType;
    public StoreDataManager.ScriptItemCallback dataListener;
    //recyclerView
    public SwipeRefreshLayout refreshLayout;
    public View emptyView;
    public RecyclerView recyclerView;
    public ScriptItemAdapter scriptAdapter;
    public LoadMoreAdapter pagingHelper;
    /**
     * The adapter is given this same list in onResume, so anything added here shows once the
     * adapter is notified.
     */
    public ArrayList<ScriptItem> scriptItems = new ArrayList<>();

    //bind data
    public int pageNum = 0;
    /**
     * Rows asked for per request, sent as pageSize.
     */
    public int pageSize = 20;
    public boolean hasMore = true;

    //audio play manager
    public ExoPlayerWrapper audioPlayer;
    public ScriptItem selectedScript;
    public ScriptItem pendingScript;
    /**
     * Each industry filter is sent only when it is non-null with an id of 0 or more, so an id of
     * -1 applies no filter at that level.
     */
    public Industry level1Industry;
    public Industry level2Industry;

    public IndustryListFragment(String key, StoreDataManager.DataType type){
        this.dataType = type;
        this.speechName = key;
    }

    // Used by the fragment manager when it restores a page; onCreate takes the data type and the
    // industries back from the saved state.
    public IndustryListFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            dataType = (StoreDataManager.DataType) bundle.getSerializable("dataType");
            level1Industry = (Industry) bundle.getSerializable("level1Industry");
            level2Industry = (Industry) bundle.getSerializable("level2Industry");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("dataType", dataType);
        outState.putSerializable("level1Industry", level1Industry);
        outState.putSerializable("level2Industry", level2Industry);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(tag, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_store_list, container, false);
        // Reset so that the next onResume wires the freshly inflated view.
        firstLoad = true;
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.e(tag, "onViewCreated");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(firstLoad){
            emptyView = rootView.findViewById(R.id.list_null_layout);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            refreshLayout = rootView.findViewById(R.id.pull_refresh_list_sl);
            //init view
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            scriptAdapter = new ScriptItemAdapter(activity, dataType, new ScriptAudioListener(this));
            pagingHelper = new LoadMoreAdapter(scriptAdapter);
            recyclerView.setAdapter(scriptAdapter);
            // The adapter shares scriptItems instead of holding a copy.
            scriptAdapter.items = scriptItems;
            // tell the adapter its data changed
            scriptAdapter.notifyDataSetChanged();
            //add paging
            recyclerView.addOnScrollListener(new ScriptPagerAdapter(this));
            refreshLayout.setOnRefreshListener(new ScriptRefreshListener(this));
            //load data
            loadScripts(1, speechName);

            firstLoad = false;
        }
        // A new player is made on every resume, including the first, because onPause releases the
        // previous one.
        audioPlayer = new ExoPlayerWrapper(activity, new ScriptPlayListener(this));
        StoreDataManager.getInstance();
        Log.d(tag, "onResume:" + dataType);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on onResume having created audioPlayer; playback is stopped before the player is
        // released.
        if (audioPlayer.player.isPlaying()) {
            audioPlayer.player.stop(false);
        }
        audioPlayer.player.release();
    }

    /** A search from MyScriptActivity's box: keeps the key and asks for the first page again. */
    public void refreshSearch(String key) {
        speechName = key;
        // refreshLayout is assigned only in the first onResume, so this must not be called before
        // then. The spinner is shown before page 1 is requested again.
        refreshLayout.setRefreshing(true);
        loadScripts(1, speechName);
    }

    /** Keeps the key only; the next load sends it. */
    public void resetSearchKey(String key) {
        // Unlike refreshSearch, this sends nothing, so the list keeps its contents until the next
        // load.
        speechName = key;
    }

    /**
     * For a MINE_INDUSTRY page with a level-1 industry id of 3, no level-2 industry and an empty
     * key, page 1 asks for pageNum 1, pageSize 20, buyed 1 and industryLevel1 3, with no
     * speechName.
     */
    public void loadScripts(int _pageNum, String key){
        pageNum = _pageNum;
        ScriptItem.ReqParam param = new ScriptItem.ReqParam();
        param.pageNum = pageNum;
        param.pageSize = pageSize;
        if(dataType == StoreDataManager.DataType.MINE_CHOOSE
                || dataType == StoreDataManager.DataType.MINE_INDUSTRY){
            param.buyed = 1;
        }
        if(null != level1Industry && level1Industry.id >= 0){
            param.industryLevel1 = level1Industry.id;
        }
        if(null != level2Industry && level2Industry.id >= 0){
            param.industryLevel2 = level2Industry.id;
        }
        // A null or empty key leaves speechName out of the request.
        if(!TextUtils.isEmpty(key)){
            param.speechName = key;
        }
        StoreDataManager manager = StoreDataManager.getInstance();
        ScriptLoadListener loadListener = new ScriptLoadListener(this);
        // post the query as JSON; the response is handed to the load listener
        PostRequest request = new PostRequest<>(ApiConfig.scriptListUrl);
        request.upJson(JSON.toJSON(param).toString());
        // The manager is the request tag, so OkGo can cancel this request by that tag.
        request.tag(manager);
        request.execute(new ScriptListCallback(manager, loadListener));
    }

}
