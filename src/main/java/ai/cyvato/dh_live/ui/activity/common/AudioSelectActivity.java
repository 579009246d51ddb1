/*
 * Lets the user pick audio items and hands the choice back to the caller. A folder list and an
 * audio list share one screen; the back button switches from the audio list to the folder list
 * before it closes the screen. Rows change through the adapter's AudioSelectCallback. The
 * select-all button toggles every entry in audios, subject to the maxDuration taken from the
 * intent. The confirm button copies selectedAudios into LiveApp.instance.mediaInfos and finishes
 * with RESULT_OK. Both the select-all icon and the confirm button are redrawn from audios and
 * selectedAudios after each bulk change.
 */
package ai.cyvato.dh_live.ui.activity.common;

import app.cache.ToastUtil;
import app.analytics.AppUtils;
import app.list.picker.AudioFolderAdapter;
import app.list.picker.MediaListAdapter;
import app.purchase.AudioFolderLoader;
import app.purchase.AudioSelectCallback;

import ai.cyvato.dh_live.LiveApp;
import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AudioSelectActivity extends BaseActivity implements View.OnClickListener {

    public final static String KEY_LIMIT_MAX_FILE_SIZE = "key_limit_max_file_size";
    /**
     * Read in onCreate into maxDuration, with 0 when the extra is absent.
     */
    public final static String KEY_LIMIT_MAX_DURATION = "key_limit_max_duration";

    public View backButton;
    public TextView titleText;
    public RecyclerView folderList;

    public View selectAllButton;
    public ImageView selectIcon;
    public RecyclerView audioList;
    public TextView confirmButton;

    /**
     * audios holds the entries select-all acts on. selectedAudios collects the chosen ones;
     * select-all and clear-all touch only entries present in audios.
     */
    public List<MediaInfo> audios = new ArrayList<>();
    public List<MediaInfo> selectedAudios = new ArrayList<>();
    /**
     * Compared directly with MediaInfo.getDuration(). The default 0 turns the duration check off.
     */
    public long maxDuration = 0;
    public AudioFolderAdapter folderAdapter;
    public MediaListAdapter audioAdapter;

    /**
     * True only when the list is non-empty and every entry reports isSelect(). The loop stops at
     * the first unselected entry, so [selected, unselected, selected] gives false. A null or empty
     * list also gives false, so the icon shows unchecked.
     */
    public final boolean isAllSelected() {
        boolean isSelectAll = false;
        if (audios != null && audios.size() > 0) {
            for (MediaInfo m : audios) {
                if (m.isSelect()) {
                    isSelectAll = true;
                } else {
                    isSelectAll = false;
                    break;
                }
            }
        }
        return isSelectAll;
    }

    public final void updateSelectIcon() {
        selectIcon.setImageResource(isAllSelected() ? R.mipmap.icon_select_all_checked : R.mipmap.icon_select_all_normal);
    }

    /**
     * The button is enabled only while at least one audio is selected. With 3 selected, its text
     * is ui_complete_sum formatted with 3.
     */
    public final void updateConfirmButton() {
        if (selectedAudios.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.shape_common_button_red);
            confirmButton.setText(getString(R.string.ui_complete_sum, selectedAudios.size()));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.shape_common_button_red_disable);
            confirmButton.setText(R.string.ui_complete);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // While the audio list is showing, back returns to the folder list and restores the
            // library title instead of closing the activity.
            if (audioList.getVisibility() == View.VISIBLE) {
                titleText.setText(R.string.ui_audio_library);
                audioList.setVisibility(View.GONE);
                selectAllButton.setVisibility(View.GONE);

                folderList.setVisibility(View.VISIBLE);
                return;
            }
            finish();
        } else if (id == R.id.btn_select_all) {
            if (audios == null) {
                return;
            }
            // Acts as a toggle: if everything is already selected, the press clears the selection,
            // otherwise it selects all.
            if (isAllSelected()) {
                for (MediaInfo audioInfo : audios) {
                    audioInfo.setSelect(false);
                    selectedAudios.remove(audioInfo);
                }
            } else {
                // 校验音频时长选择
                boolean isExceedLimit = false;
                // Every entry is checked before any flag changes. A single entry over the limit
                // aborts the whole select-all and leaves nothing newly selected.
                for (MediaInfo audioInfo : audios) {
                    // An item is over the limit only when it is at least 1000 longer than
                    // maxDuration. For example, with 60000 an item of 61000 is rejected and one of
                    // 60999 passes. A maxDuration of 0 or less means there is no limit.
                    if (maxDuration > 0 && audioInfo.getDuration() >= maxDuration + 1000) {
                        isExceedLimit = true;
                    }
                }
                if (isExceedLimit) {
                    // Integer division drops the remainder before formatting, so a maxDuration of
                    // 60500 is passed as 60.
                    ToastUtil.showText(new StringBuilder("选择的音频时长不能超过").append(AppUtils.formatDuration((int) (maxDuration / 1000))).toString());
                    return;
                }
                for (MediaInfo audioInfo : audios) {
                    audioInfo.setSelect(true);
                    // Entries already picked one by one are skipped, so select-all never adds
                    // duplicates.
                    if (!selectedAudios.contains(audioInfo)) {
                        selectedAudios.add(audioInfo);
                    }
                }
            }
            // A full refresh is used because every row's selected flag may have changed.
            audioAdapter.notifyDataSetChanged();
            updateSelectIcon();
            updateConfirmButton();
        } else if (id == R.id.btn_complete) {
            // The caller receives a new list through the app-wide field. The result Intent itself
            // carries no data.
            ArrayList<MediaInfo> temp = new ArrayList<>(selectedAudios);
            LiveApp.instance.mediaInfos = temp;
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls. The BaseActivity override also applies the
        // status-bar styling here.
        setContentView(R.layout.activity_audio_select);
        // 获取入参
        getIntent().getLongExtra(KEY_LIMIT_MAX_FILE_SIZE, 0);
        maxDuration = getIntent().getLongExtra(KEY_LIMIT_MAX_DURATION, 0);

        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        selectAllButton = findViewById(R.id.btn_select_all);
        selectIcon = findViewById(R.id.iv_select_all);
        folderList = findViewById(R.id.rv_folder_list);
        audioList = findViewById(R.id.rv_audio_list);
        confirmButton = findViewById(R.id.btn_complete);

        backButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // AudioFolderLoader receives this activity and runs on a new thread named queryAudio, so
        // onCreate returns without waiting for it.
        audioAdapter = new MediaListAdapter(mContext, new AudioSelectCallback(this));
        audioList.setAdapter(audioAdapter);
        Thread thread = new Thread(new AudioFolderLoader(this));
        thread.setName("queryAudio");
        thread.start();
    }
}
