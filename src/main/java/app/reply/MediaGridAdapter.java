/*
 * Binds media to grid cells. Each cell shows a thumbnail loaded from the media URI and a
 * zero-padded index, and video cells also show a duration label and a video icon. The preview
 * button calls the listener's onPreview, and a tap anywhere else on the cell calls onSelect; each
 * goes through a small listener object that holds this adapter and the media. Both need a non-null
 * listener when the tap happens.
 */
package app.reply;

import com.bumptech.glide.Glide;
import app.analytics.AppUtils;

import app.common.base.text.util.StringUtils;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Grid of media thumbnails with a two-digit index. Video items also show their duration. Preview
 * and delete (item) taps go to the listener.
 */
public class MediaGridAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<MediaInfo> mediaList;
    /**
     * Read only when a cell is tapped, never during binding.
     */
    public MediaActionListener listener;

    public interface MediaActionListener {
        void onPreview(MediaInfo media);
        void onSelect(MediaInfo media);
    }

    public MediaGridAdapter(Context context, List<MediaInfo> mediaList, MediaActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.mediaList = mediaList;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaGridViewHolder item = (MediaGridViewHolder) holder;
        MediaInfo info = mediaList.get(position);
        // The placeholder shows while the URI loads; into() replaces any earlier Glide request on
        // the same ImageView, so a recycled cell drops its old load.
        Glide.with(context)
                .load(info.getUri())
                .placeholder(R.mipmap.default_image)
                .into(item.thumbnail);
        // Only a one-character index is padded: position 0 gives 01, position 9 gives 10
        // unchanged, and position 99 gives 100.
        String index = String.valueOf(position + 1);
        if (index.length() == 1) {
            index = StringUtils.concat("0", index);
        }
        item.indexText.setText(index);

        // The duration is divided by 1000 and the cast to int truncates it before formatting. The
        // else branch hides both views so that a recycled video cell does not show them on an
        // image.
        if (info.getType() == MediaInfo.MediaType.VIDEO) {
            item.durationText.setText(AppUtils.formatDuration((int) (info.getDuration() / 1000)));
            item.durationText.setVisibility(View.VISIBLE);
            item.videoIcon.setVisibility(View.VISIBLE);
        } else {
            item.durationText.setVisibility(View.GONE);
            item.videoIcon.setVisibility(View.GONE);
        }

        item.previewButton.setOnClickListener(new MediaPreviewClickListener(this, info));
        item.itemView.setOnClickListener(new MediaSelectClickListener(this, info));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.media_grid_item_view, parent, false);
        return new MediaGridViewHolder(v);
    }

    public static class MediaGridViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView previewButton;
        public TextView indexText;
        public TextView durationText;
        public ImageView videoIcon;

        public MediaGridViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            previewButton = itemView.findViewById(R.id.preview_button);
            durationText = itemView.findViewById(R.id.duration_text);
            indexText = itemView.findViewById(R.id.index_text);
            videoIcon = itemView.findViewById(R.id.video_icon);
        }
    }
}
