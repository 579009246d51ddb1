/*
 * Media picker with two pages, "all" and "image", each a MediaPickerFragment given its page
 * position. Tab clicks switch pages, and pageListener recolors the tabs. Items change through
 * notifyMediaChange, which updates selectedMedia and calls checkEmptyState to refresh the
 * thumbnail strip and the confirm button. The confirm button copies the selection into
 * LiveApp.instance.mediaInfos and finishes with RESULT_OK. The intent's "mediaType" extra picks
 * the first page shown.
 */
package ai.cyvato.dh_live.ui.activity.common;

import app.live.detail.MediaPickerFragment;
import app.purchase.MediaSelectCallback;
import app.purchase.MediaSelectCloseListener;
import app.list.picker.MediaThumbAdapter;

import ai.cyvato.dh_live.LiveApp;
import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体选择界面
 */
public class MediaSelectActivity extends BaseActivity implements View.OnClickListener {

    public View allTab;
    public View imageTab;
    public View allIndicator;
    public View imageIndicator;
    public TextView allLabel;
    public TextView imageLabel;
    public ViewPager2 mediaPager;
    public View emptyHint;
    public RecyclerView mediaList;
    public TextView confirmButton;

    /**
     * The same list instance is passed to MediaThumbAdapter. checkEmptyState notifies the adapter
     * after each change.
     */
    public List<MediaInfo> selectedMedia = new ArrayList<>();
    public MediaThumbAdapter mediaAdapter;

    /**
     * Matched against the "mediaType" intent extra. An absent extra gives 0, which is
     * MEDIA_TYPE_ALL.
     */
    public static final int MEDIA_TYPE_ALL = 0;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public int mediaType = MEDIA_TYPE_ALL;

    @SuppressLint("NotifyDataSetChanged")
    public final void checkEmptyState() {
        mediaAdapter.notifyDataSetChanged();
        if (selectedMedia.size() > 0) {
            mediaList.setVisibility(View.VISIBLE);

            confirmButton.setEnabled(true);
            confirmButton.setBackgroundResource(R.drawable.shape_common_button_red);
            confirmButton.setText(getString(R.string.ui_complete_sum, selectedMedia.size()));
        } else {
            mediaList.setVisibility(View.GONE);

            confirmButton.setEnabled(false);
            confirmButton.setBackgroundResource(R.drawable.shape_common_button_red_disable);
            confirmButton.setText(R.string.ui_complete);
        }
    }

    /**
     * Reads the item's flag after it has changed. add has no contains check, so two calls for the
     * same selected item leave two entries, and remove drops only the first match.
     */
    public void notifyMediaChange(MediaInfo mediaInfo) {
        if (mediaInfo.isSelect()) {
            selectedMedia.add(mediaInfo);
        } else {
            selectedMedia.remove(mediaInfo);
        }
        checkEmptyState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_tab_all) {
            // setCurrentItem fires onPageSelected, so the tab colors follow through pageListener.
            mediaPager.setCurrentItem(0);
        } else if (id == R.id.rl_tab_image) {
            mediaPager.setCurrentItem(1);
        } else if (id == R.id.btn_complete) {
            // Hands over a copy of the selection through the app-wide field. The result Intent
            // carries no data.
            ArrayList<MediaInfo> temp = new ArrayList<>(selectedMedia);
            LiveApp.instance.mediaInfos = temp;
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mediaType = intent.getIntExtra("mediaType", 0);

        setContentView(R.layout.activity_media_select);

        findViewById(R.id.iv_back).setOnClickListener(new MediaSelectCloseListener(this));

        allTab = findViewById(R.id.rl_tab_all);
        imageTab = findViewById(R.id.rl_tab_image);
        allIndicator = findViewById(R.id.v_indicator_all);
        imageIndicator = findViewById(R.id.v_indicator_image);
        allLabel = findViewById(R.id.tv_tab_all);
        imageLabel = findViewById(R.id.tv_tab_image);
        emptyHint = findViewById(R.id.layout_empty_hint);
        mediaList = findViewById(R.id.rv_media_list);
        confirmButton = findViewById(R.id.btn_complete);

        confirmButton.setOnClickListener(this);
        allTab.setOnClickListener(this);
        imageTab.setOnClickListener(this);

        mediaPager = findViewById(R.id.pager_media);
        // Fixed at two pages. Each fragment receives its position through setArguments, autoboxed
        // as a Serializable Integer.
        mediaPager.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @Override
            public Fragment createFragment(int position) {
                MediaPickerFragment fragment = new MediaPickerFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("position", position);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // pageListener is a field initializer, so it is already set at construction, before
        // onCreate, even though it is declared below.
        mediaPager.registerOnPageChangeCallback(this.pageListener);

        mediaAdapter = new MediaThumbAdapter(mContext, selectedMedia, new MediaSelectCallback(this));
        mediaList.setAdapter(mediaAdapter);

        // IMAGE opens page 1 without animation and VIDEO opens page 0; both hide the empty hint.
        // Any other value shows the hint and stays on the default page 0.
        if (mediaType == MEDIA_TYPE_IMAGE) {
            emptyHint.setVisibility(View.GONE);
            mediaPager.setCurrentItem(1, false);
        } else if (mediaType == MEDIA_TYPE_VIDEO) {
            emptyHint.setVisibility(View.GONE);
            mediaPager.setCurrentItem(0, false);
        } else {
            emptyHint.setVisibility(View.VISIBLE);
        }
    }

    public ViewPager2.OnPageChangeCallback pageListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                // The selected tab gets the opaque color and its indicator. The other tab gets
                // half-transparent black (alpha 0x80) and no indicator.
                allLabel.setTextColor(0xFF444CF0);
                allIndicator.setVisibility(View.VISIBLE);
                imageLabel.setTextColor(0x80000000);
                imageIndicator.setVisibility(View.GONE);
            } else {
                allLabel.setTextColor(0x80000000);
                allIndicator.setVisibility(View.GONE);
                imageLabel.setTextColor(0xFF444CF0);
                imageIndicator.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the callback registered in onCreate so the pager no longer calls into this
        // activity's views.
        if (mediaPager != null && pageListener != null) {
            mediaPager.unregisterOnPageChangeCallback(pageListener);
        }
    }
}
