/*
 * Shows one store script's details and holds an ExoPlayer wrapper for its audio. onCreate binds
 * the views, sets up an audio list and a text-content list, starts loading the script whose index
 * came in the intent, creates the player and opens on the audio tab. Load results arrive through
 * ScriptDetailLoadListener and player events through AudioPlayerListener, both holding this
 * activity. The lifecycle methods pause, resume and finally release the player.
 */
package ai.cyvato.dh_live.ui.activity.store;

import app.store.listener.AudioPlayerListener;
import app.store.listener.ScriptDetailCallbackHolder;
import app.store.listener.ScriptDetailClickListener;
import app.store.listener.ScriptDetailLoadListener;
import app.store.StageContentAdapter;
import app.store.StageExpandAdapter;
import app.display.ExoPlayerWrapper;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.store.AudioDetail;
import ai.cyvato.dh_live.bean.store.ScriptDetail;
import ai.cyvato.dh_live.manager.StoreDataManager;
import ai.cyvato.dh_live.ui.activity.common.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 脚本信息界面
 * <p>
 * 根据上一个 Activity intent 传递进来的 SCRIPT_KEY 加载具体信息
 */
public class ScriptDetailActivity extends BaseActivity {

    /**
     * Intent extra carrying the script's integer index, read by loadScriptDetail.
     */
    public static final String SCRIPT_KEY = "SCRIPT_KEY";

    public TextView leftTab;
    public RecyclerView audioList;
    public TextView rightTab;
    public RecyclerView scriptContentList;
    public ImageView coverImage;
    public TextView nameText;
    public TextView authorText;
    public TextView priceText;
    public TextView tagText;
    public TextView timeText;
    public TextView genderText;
    public TextView introText;
    public View introContainer;
    /**
     * Stays null until a dialog is assigned outside onCreate, which is why hideLoading checks it.
     */
    public android.app.Dialog loadingDialog;
    public StageExpandAdapter audioAdapter;
    public StageContentAdapter contentAdapter;

    public ScriptDetail script;

    // 播放功能
    public ExoPlayerWrapper audioPlayer;
    public AudioDetail pendingAudio;
    public AudioDetail currentAudio;


    public View footerView;
    public ScrollView contentScroll;


    /*--------------------------------------------------
     | 生命周期（onCreate, onDestroy, onPause, onResume）
     -------------------------------------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_script_detail);

        audioList = findViewById(R.id.script_audio_div);
        scriptContentList = findViewById(R.id.script_details_div);
        coverImage = findViewById(R.id.script_cover);
        leftTab = findViewById(R.id.tv_text);
        rightTab = findViewById(R.id.tv_audio);
        nameText = findViewById(R.id.script_name);
        authorText = findViewById(R.id.script_author);
        priceText = findViewById(R.id.script_money);
        tagText = findViewById(R.id.script_tag);
        timeText = findViewById(R.id.script_date);
        genderText = findViewById(R.id.script_gender);
        introText = findViewById(R.id.script_intro);
        introContainer = findViewById(R.id.script_intro_div);

        footerView = findViewById(R.id.btn_store_audio);
        contentScroll = findViewById(R.id.scroll_div);


        // One listener serves both tabs, back and buy; each click passes it the clicked view.
        leftTab.setOnClickListener(tabClickListener);
        rightTab.setOnClickListener(tabClickListener);
        findViewById(R.id.tv_store_back).setOnClickListener(tabClickListener);
        findViewById(R.id.tv_buy).setOnClickListener(tabClickListener);

        //创建语音列表的适配器
        audioList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        audioAdapter = new StageExpandAdapter(mContext, new ScriptDetailCallbackHolder(this));
        audioList.setAdapter(audioAdapter);

        //创建内容列表的适配器
        scriptContentList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        contentAdapter = new StageContentAdapter(mContext);
        scriptContentList.setAdapter(contentAdapter);

        // audioPlayer is still null at this point; it is assigned a few lines later in the same
        // onCreate call, before onPause, onResume or onDestroy can use it.
        loadScriptDetail();

        audioPlayer = new ExoPlayerWrapper(mContext, new AudioPlayerListener(this));


        // The screen opens on the audio tab, so the audio list starts visible and the content list
        // hidden.
        switchTab(R.id.tv_audio);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop(false) halts playback without resetting the player, and release then frees its
        // resources; the player must not be used after this.
        if (audioPlayer.player.isPlaying()) {
            audioPlayer.player.stop(false);
        }
        audioPlayer.player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing playWhenReady pauses playback without releasing the player, so the position is
        // kept for onResume.
        audioPlayer.player.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after the first onCreate, so playback starts as soon as the
        // player has media ready.
        audioPlayer.player.setPlayWhenReady(true);
    }




    /*----------
     | 监听事件
     ---------*/

    public View.OnClickListener tabClickListener = new ScriptDetailClickListener(this);


    /*--------
     | 运行时
     -------*/

    //切换页签
    public final void switchTab(int viewId) {
        // Any id other than the two tabs changes nothing. INVISIBLE keeps the hidden list's layout
        // space, so switching tabs does not resize the surrounding layout.
        if (viewId == R.id.tv_text) {
            leftTab.setBackgroundResource(R.drawable.shape_radius20_orange);
            leftTab.setTextColor(getResources().getColor(R.color.color_white));
            scriptContentList.setVisibility(View.VISIBLE);
            rightTab.setBackgroundResource(R.color.color_tab_background);
            rightTab.setTextColor(getResources().getColor(R.color.color_dark_gray));
            audioList.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.tv_audio) {
            leftTab.setBackgroundResource(R.color.color_tab_background);
            leftTab.setTextColor(getResources().getColor(R.color.color_dark_gray));
            scriptContentList.setVisibility(View.INVISIBLE);
            rightTab.setBackgroundResource(R.drawable.shape_radius20_orange);
            rightTab.setTextColor(getResources().getColor(R.color.color_white));
            audioList.setVisibility(View.VISIBLE);
        }
    }

    //加载数据
    public final void loadScriptDetail() {
        Intent intent = getIntent();
        // A missing extra falls back to index 0, so the first script is requested instead of
        // failing.
        int index = intent.getIntExtra(SCRIPT_KEY, 0);

        StoreDataManager.getInstance().loadScriptDetail(index, new ScriptDetailLoadListener(this));
    }

    /** Ends the purchase wait (ScriptSubmitListener): closes the loading dialog if one is up. */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
