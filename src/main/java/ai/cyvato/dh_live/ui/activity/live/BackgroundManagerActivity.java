/*
 * Edits the green-screen background group of one live room: its name, image carousel switch and
 * interval, background volume and the ordered list of media items. All edits go to the
 * GreenScreenBgBean in bgConfig, whose list is passed to both the grid adapter and the selection
 * adapter. After each change the code calls notify methods and the update helpers so the two lists
 * and the labels match the list again. saveConfig publishes the config to LiveApp.instance and
 * stores it under liveId; it runs after most edits and when selection mode, the carousel drag or
 * the screen ends.
 */
package ai.cyvato.dh_live.ui.activity.live;

import app.live.dialog.BackgroundNameDialog;
import app.live.dialog.ConfirmDialog3;
import app.reply.MediaGridAdapter;
import app.reply.MediaSelectAdapter;
import app.live.callback.BackgroundActivityHolder;
import app.live.callback.BackgroundCallbackHolder;
import app.live.callback.BackgroundCloseListener;
import app.cache.ClickThrottle;
import app.cache.ToastUtil;
import app.recycler.swipe.ItemSwipeCallback;

import ai.cyvato.dh_live.LiveApp;
import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.bg.GreenScreenBgBean;
import ai.cyvato.dh_live.bean.bg.MediaInfo;
import ai.cyvato.dh_live.ui.activity.common.BaseActivity;
import ai.cyvato.dh_live.ui.activity.common.MediaSelectActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * onCreate must load bgConfig before any view or adapter is built, because every handler reads it;
 * onClick sends each registered view to its own branch by view id.
 */
public class BackgroundManagerActivity extends BaseActivity implements View.OnClickListener
{
    public static final int defaultIndex = 0;
    public Context context;

    /**
     * The single config being edited; the "create" flow builds it fresh, and the "edit" flow takes
     * the instance held in LiveApp.instance.greenScreenBg.
     */
    public GreenScreenBgBean bgConfig;
    /**
     * Live room id from the launching intent; onCreate closes the screen when it is 0 or less, and
     * saveInfo stores the config under it.
     */
    public int liveId;

    public TextView nameText;
    public ImageView menuButton;
    public ImageView carouselSwitch;
    public View carouselView;
    public SeekBar carouselTimeBar;
    public SeekBar volumeBar;
    public TextView carouselTimeText;
    public TextView volumeText;

    /**
     * Kept so a second tap on the name button can dismiss the dialog already shown before opening
     * a new one.
     */
    public BackgroundNameDialog menuDialog;

    public TextView countText;
    public View selectModeButton;
    public View addButton;

    public RecyclerView bgListView;
    public MediaGridAdapter bgAdapter;

    public View confirmButton;

    public View selectionBar;
    public View selectAllButton;
    public ImageView selectAllIcon;
    public View cancelButton;

    public View tipView;
    public View tipCloseButton;

    public View deleteButton;
    public View copyButton;

    public RecyclerView selectList;
    public MediaSelectAdapter selectAdapter;

    /**
     * Shared by the multi-delete button and the per-item remove action in the grid, so only one
     * confirmation is tracked at a time.
     */
    public ConfirmDialog3 deleteDialog;

    /**
     * The switch icon and the visibility of the carousel settings panel both follow the same flag,
     * so call this after every toggle of it.
     */
    public final void updateCarouselSwitch()
    {
        carouselSwitch.setImageResource(bgConfig.isImageCarouselSwitch() ? R.mipmap.btn_open : R.mipmap.btn_close);
        carouselView.setVisibility(bgConfig.isImageCarouselSwitch() ? View.VISIBLE : View.GONE);
    }

    public final void updateCountText()
    {
        countText.setText(getString(R.string.format_bg_list_count, bgConfig.getBgList().size()));
    }

    /**
     * Counts selected items, then checks the select-all icon only when the list is non-empty and
     * every item is selected; delete and copy are enabled when at least one item is selected. With
     * an empty list the icon is unchecked and both buttons are disabled.
     */
    public final void updateSelectionState() {
        int selectCount = 0;
        for (final MediaInfo mediaInfo : this.bgConfig.getBgList()) {
            if (mediaInfo.isSelect()) {
                ++selectCount;
            }
        }
        if (this.bgConfig.getBgList().size() > 0 && selectCount == this.bgConfig.getBgList().size()) {
            this.selectAllIcon.setImageResource(R.mipmap.btn_choose);
        }
        else {
            this.selectAllIcon.setImageResource(R.mipmap.btn_choose_none);
        }
        if (this.bgConfig.getBgList().size() > 0 && selectCount>0) {
            this.deleteButton.setEnabled(true);
            this.copyButton.setEnabled(true);
        }
        else {
            this.deleteButton.setEnabled(false);
            this.copyButton.setEnabled(false);
        }
    }

    /**
     * Publishing to LiveApp.instance first means the "edit" flow of a later launch starts from
     * this config.
     */
    public final void saveConfig()
    {
        LiveApp.instance.greenScreenBg = bgConfig;
        bgConfig.saveInfo(context, liveId);
    }

    @Override
    public void onClick(View v)
    {
        // Any click refused by ClickThrottle is dropped before the view id is read.
        if(!ClickThrottle.allowClick())return;
        int id = v.getId();
        if(id == R.id.image_list_switch)
        {
            bgConfig.setImageCarouselSwitch(!bgConfig.isImageCarouselSwitch());
            updateCarouselSwitch();
            saveConfig();
        }
        else if(id == R.id.button_set_name)
        {
            if(menuDialog != null && menuDialog.isShowing())
            {
                menuDialog.dismiss();
            }
            menuDialog = new BackgroundNameDialog(context, new BackgroundActivityHolder(this));
            menuDialog.show();
        }
        else if(id == R.id.button_select_bg)
        {
            // Entering selection mode always starts with nothing selected, so marks left from an
            // earlier session never carry over.
            for(MediaInfo mediaInfo : bgConfig.getBgList())
            {
                mediaInfo.setSelect(false);
            }
            selectionBar.setVisibility(View.VISIBLE);
            selectAdapter.notifyDataSetChanged();
            updateSelectionState();
        }
        else if(id == R.id.button_add)
        {
            // The picked items come back through LiveApp.instance.mediaInfos, not through the
            // result intent; see mediaPicker.
            mediaPicker.launch(new Intent(context, MediaSelectActivity.class), null);
        }
        else if(id == R.id.button_confirm)
        {
            // Saves before finishing so the caller, told RESULT_OK, can read the updated config
            // from LiveApp.instance.
            saveConfig();
            setResult(RESULT_OK, new Intent());
            finish();
        }
        else if(id == R.id.button_cancel)
        {
            // Leaving selection mode is where deletes and copies made in it are saved, since those
            // branches do not call saveConfig themselves.
            selectionBar.setVisibility(View.INVISIBLE);
            saveConfig();
        }
        else if(id == R.id.button_close_tip)
        {
            tipView.setVisibility(View.GONE);
        }
        else if(id == R.id.button_select_all)
        {
            // Acts as a toggle: if every item is selected all are cleared, otherwise all are
            // selected. Example: with 3 items and 2 selected, selectCount is 2, not 3, so all 3
            // become selected.
            if(bgConfig.getBgList().size() > 0)
            {
                int selectCount = 0;
                for(MediaInfo mediaInfo : bgConfig.getBgList())
                {
                    if(mediaInfo.isSelect())
                    {
                        selectCount ++;
                    }
                }
                if(selectCount == bgConfig.getBgList().size())
                {
                    for(MediaInfo mediaInfo : bgConfig.getBgList())
                    {
                        mediaInfo.setSelect(false);
                    }
                }
                else
                {
                    for(MediaInfo mediaInfo : bgConfig.getBgList())
                    {
                        mediaInfo.setSelect(true);
                    }
                }
                selectAdapter.notifyDataSetChanged();
                updateSelectionState();
            }
        }
        else if(id == R.id.button_delete)
        {
            // Any confirmation already on screen is dismissed before deleteDialog is pointed at
            // the new one.
            if(deleteDialog != null && deleteDialog.isShowing())
            {
                deleteDialog.dismiss();
            }
            deleteDialog = new ConfirmDialog3(context, new ConfirmDialog3.ConfirmCallback()
            {
                @Override
                public void onLeftClick(String flag, Object[] params)
                {
                    if(deleteDialog != null)deleteDialog.dismiss();
                }
                @Override
                public void onRightClick(String flag, Object[] params)
                {
                    if(deleteDialog != null)deleteDialog.dismiss();
                    // Removes through the iterator because calling remove on the list inside a
                    // for-each loop would throw ConcurrentModificationException.
                    Iterator<MediaInfo> iterator = bgConfig.getBgList().iterator();
                    while (iterator.hasNext())
                    {
                        MediaInfo item = iterator.next();
                        if (item.isSelect())
                        {
                            iterator.remove();
                        }
                    }
                    // Selection flags are cleared on the items that stay so the select-all icon
                    // and the enabled buttons reset after the delete.
                    for(MediaInfo mediaInfo : bgConfig.getBgList())
                    {
                        mediaInfo.setSelect(false);
                    }
                    selectAdapter.notifyDataSetChanged();
                    bgAdapter.notifyDataSetChanged();
                    updateCountText();
                    updateSelectionState();
                    ToastUtil.showText("背景素材删除成功");
                }
            }, true);
            deleteDialog.setTitleText(getString(R.string.tip));
            deleteDialog.setContentText("移除的背景素材将不会在直播间播放，确认移除吗？");
            deleteDialog.setLeftText(getString(R.string.cancel));
            deleteDialog.setRightText(getString(R.string.delete));
            deleteDialog.show();
        }
        else if(id == R.id.button_copy)
        {
            // Copies are gathered in a separate list and appended only after the scan, because
            // adding to bgList while iterating it would throw ConcurrentModificationException.
            // Example: A, B, C with A and C selected gives A, B, C, A', C'.
            List<MediaInfo> selectedMediaList = new ArrayList<>();
            for(MediaInfo mediaInfo : bgConfig.getBgList())
            {
                if(mediaInfo.isSelect())
                {
                    selectedMediaList.add(mediaInfo.copy());
                }
            }
            bgConfig.getBgList().addAll(selectedMediaList);
            // Clearing flags over the whole list also covers the appended copies, whatever
            // selection state copy() gives them.
            for(MediaInfo mediaInfo : bgConfig.getBgList())
            {
                mediaInfo.setSelect(false);
            }
            selectAdapter.notifyDataSetChanged();
            bgAdapter.notifyDataSetChanged();
            updateCountText();
            updateSelectionState();
            ToastUtil.showText("背景素材复制成功");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        {
            context = this;
            setContentView(R.layout.dialog_background_manager);
            findViewById(R.id.layout_close).setOnClickListener(new BackgroundCloseListener(this));

            /**
             * 设置参数
             */
            Intent intent = getIntent();
            String flag = intent.getStringExtra("flag");
            // A missing extra gives 0, which the check below treats the same as an invalid id.
            liveId = intent.getIntExtra("liveId", 0);
            if(liveId <= 0)
            {
                ToastUtil.showText("未获取直播间ID，无法配置背景信息!");
                finish();
                return;
            }
            if("create".equals(flag))
            {
                // A new group is named from the room id and seeded with the items held in
                // LiveApp.instance.mediaInfos.
                bgConfig = GreenScreenBgBean.generateBgConfig("背景组" + liveId, LiveApp.instance.mediaInfos);
            }
            else if("edit".equals(flag))
            {
                bgConfig = LiveApp.instance.greenScreenBg;
            }

            /**
             * 初始化界面
             */
            nameText = (TextView) findViewById(R.id.text_bg_name);
            menuButton = (ImageView) findViewById(R.id.button_set_name);
            carouselView = findViewById(R.id.view_bottom);
            carouselSwitch = (ImageView) findViewById(R.id.image_list_switch);
            carouselTimeBar = (SeekBar) findViewById(R.id.seek_bar_carousel);
            volumeBar = (SeekBar) findViewById(R.id.seek_bar_volume);
            carouselTimeText = (TextView) findViewById(R.id.text_carousel_value);
            volumeText = (TextView) findViewById(R.id.text_volume);
            countText = (TextView) findViewById(R.id.text_bg_count);
            selectModeButton = findViewById(R.id.button_select_bg);
            addButton = findViewById(R.id.button_add);
            bgListView = (RecyclerView) findViewById(R.id.list_background);
            confirmButton = findViewById(R.id.button_confirm);
            menuButton.setOnClickListener(this);
            carouselSwitch.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            selectModeButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
            /**选择栏**/
            selectionBar = findViewById(R.id.layout_bottom);
            // A listener on the bar itself lets its taps go to onClick; no branch matches its id,
            // so the bar swallows them and does not pass them on.
            selectionBar.setOnClickListener(this);
            selectAllButton = findViewById(R.id.button_select_all);
            selectAllIcon = (ImageView) findViewById(R.id.image_radio);
            cancelButton = findViewById(R.id.button_cancel);
            tipView = findViewById(R.id.view_tip);
            tipCloseButton = findViewById(R.id.button_close_tip);
            deleteButton = findViewById(R.id.button_delete);
            copyButton = findViewById(R.id.button_copy);
            selectList = (RecyclerView) findViewById(R.id.list_select);
            selectAllButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            tipCloseButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            copyButton.setOnClickListener(this);

            bgAdapter = new MediaGridAdapter(context, bgConfig.getBgList(), new MediaGridAdapter.MediaActionListener()
            {
                // The grid's corner button (onPreview) asks to remove the item here.
                @Override
                public void onPreview(MediaInfo mediaInfo) {
                    // A single removal from the grid is saved at once, unlike the multi-delete in
                    // selection mode, which waits for the mode to close.
                    if(!ClickThrottle.allowClick())return;
                    if(deleteDialog != null && deleteDialog.isShowing())
                    {
                        deleteDialog.dismiss();
                    }
                    deleteDialog = new ConfirmDialog3(context, new ConfirmDialog3.ConfirmCallback()
                    {
                        @Override
                        public void onLeftClick(String flag, Object[] params)
                        {
                            if(deleteDialog != null)deleteDialog.dismiss();
                        }
                        @Override
                        public void onRightClick(String flag, Object[] params)
                        {
                            if(deleteDialog != null)deleteDialog.dismiss();
                            // Removes the first item equal to mediaInfo; the selection adapter is
                            // not notified here.
                            bgConfig.getBgList().remove(mediaInfo);
                            bgAdapter.notifyDataSetChanged();
                            updateCountText();
                            saveConfig();
                        }
                    }, true);
                    deleteDialog.setTitleText(getString(R.string.tip));
                    deleteDialog.setContentText("移除的背景素材将不会在直播间播放，确认移除吗？");
                    deleteDialog.setLeftText(getString(R.string.cancel));
                    deleteDialog.setRightText(getString(R.string.delete));
                    deleteDialog.show();
                }

                @Override
                public void onSelect(MediaInfo mediaInfo) {

                }
            });
            bgListView.setAdapter(bgAdapter);
            carouselTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @SuppressLint("SetTextI18n")
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // The bar is zero-based and the interval starts at one second: progress 0
                    // shows "1s" and stores 1, progress 4 stores 5.
                    carouselTimeText.setText(progress + 1 + "s");
                    bgConfig.setCarouselTime(progress + 1);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    // Saves only when the drag ends, not on every progress step.
                    saveConfig();
                }
            });
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    // Volume is stored unchanged as the bar's progress, with no offset.
                    volumeText.setText(String.valueOf(progress));
                    bgConfig.setBgVolume(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    // Other components learn the new volume through this broadcast, sent only when
                    // the drag ends. The volume is written to disk by the next saveConfig call,
                    // which this listener does not make.
                    Intent intent = new Intent();
                    intent.setAction("ai.cyvato.dh_live.ui.activity.live.bgVolumeChange");
                    //可以携带些数据
                    intent.putExtra("volume",  volumeBar.getProgress());
                    sendBroadcast(intent);
                }
            });
            selectAdapter = new MediaSelectAdapter(context, bgConfig.getBgList(), new BackgroundCallbackHolder(this));
            selectList.setAdapter(selectAdapter);
            // 拖动排序
            new ItemTouchHelper(new ItemSwipeCallback()
            {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target)
                {
                    // Moves the item step by step with adjacent swaps so the items between shift
                    // by one. Example: from 1 to 3 swaps (1,2) then (2,3), so the item at 1 lands
                    // at 3 and the old items 2 and 3 move to 1 and 2.
                    int from = source.getAdapterPosition();
                    int to = target.getAdapterPosition();
                    if(from < to)
                    {
                        for(int i = from; i < to; i++)
                        {
                            Collections.swap(bgConfig.getBgList(), i, i + 1);
                        }
                    }
                    else
                    {
                        for(int i = from; i > to; i--)
                        {
                            Collections.swap(bgConfig.getBgList(), i, i - 1);
                        }
                    }
                    // The selection list gets a precise move notice for its animation; the grid is
                    // fully refreshed because its item order changed too.
                    selectAdapter.notifyItemMoved(from, to);
                    bgAdapter.notifyDataSetChanged();
                    // Stops parent views from taking over the touch stream while an item is being
                    // dragged.
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            }).attachToRecyclerView(selectList);
            //入参背景信息
            nameText.setText(bgConfig.getConfigName());
            updateCarouselSwitch();
            // Inverse of the listener's progress + 1 mapping: a carousel time of 5 gives progress
            // 4. If setProgress changes the value it calls onProgressChanged, which writes
            // progress + 1, the same time, back to the config.
            carouselTimeBar.setProgress(bgConfig.getCarouselTime() - 1);
            carouselTimeText.setText(bgConfig.getCarouselTime() + "s");
            volumeBar.setProgress(bgConfig.getBgVolume());
            volumeText.setText(String.valueOf(bgConfig.getBgVolume()));
        }
        // Runs after setup, so the count label shows the size of the list just loaded.
        updateCountText();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back while the selection bar is visible only closes selection mode and saves, and
        // returning true keeps the activity open. In every other case the key is passed to the
        // superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if(selectionBar.getVisibility() == View.VISIBLE)
            {
                selectionBar.setVisibility(View.INVISIBLE);
                saveConfig();
                return true;
            }
            else
            {
                return super.onKeyUp(keyCode, event);
            }
        }
        else
        {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Registered in a field initializer, so it is created during construction; AndroidX requires
     * registration before the activity reaches STARTED.
     */
    public ActivityResultLauncher<Intent> mediaPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // On RESULT_OK every item in LiveApp.instance.mediaInfos is appended to the end of the
            // list. Any other result code leaves the list and the saved config untouched.
            if (result.getResultCode() == RESULT_OK) {
                List<MediaInfo> list = LiveApp.instance.mediaInfos;
                bgConfig.getBgList().addAll(list);
                bgAdapter.notifyDataSetChanged();
                updateCountText();
                saveConfig();
            }
        }
    });

}
