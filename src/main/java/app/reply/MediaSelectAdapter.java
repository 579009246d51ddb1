/*
 * Binds media to selectable grid cells. Each cell shows a thumbnail, a zero-padded index and a
 * selected or unselected icon, and video cells also show a duration label and a video icon. A tap
 * toggles the media's select flag through SelectToggleClickListener, which rebinds the whole list
 * and then casts the listener to BackgroundCallbackHolder to update its activity, so the listener
 * must be of that type. Selection state is kept on each MediaInfo, not in the adapter.
 */
package app.reply;

import com.bumptech.glide.Glide;
import app.analytics.AppUtils;

import app.common.base.text.util.StringUtils;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MediaSelectAdapter extends RecyclerView.Adapter {
    /**
     * Declares no methods and only gives the listener field a type.
     */
    public interface SelectListener {
    }

    public Context context;
    public List<MediaInfo> mediaList;
    public SelectListener listener;

    public MediaSelectAdapter(Context context, List<MediaInfo> mediaList, SelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.mediaList = mediaList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is not called and mediaList is not
        // read.
        return (mediaList == null ? 0 : mediaList.size());
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaSelectViewHolder item = (MediaSelectViewHolder) holder;
        MediaInfo info = mediaList.get(position);
        Glide.with(context)
                .load(info.getUri())
                .placeholder(R.mipmap.default_image)
                .into(item.thumbnail);
        // Indexes below 10 are padded, so position 4 shows 05 and position 10 shows 11.
        String index = String.valueOf(position + 1);
        if (index.length() == 1) {
            index = StringUtils.concat("0", index);
        }
        item.indexText.setText(index);

        // Both branches set visibility, so a recycled cell keeps nothing from a previous video.
        if (info.getType() == MediaInfo.MediaType.VIDEO) {
            item.durationText.setText(AppUtils.formatDuration((int) (info.getDuration() / 1000)));
            item.durationText.setVisibility(View.VISIBLE);
            item.videoIcon.setVisibility(View.VISIBLE);
        } else {
            item.durationText.setVisibility(View.GONE);
            item.videoIcon.setVisibility(View.GONE);
        }

        // The icon is set from the flag on every bind, which is how a toggle shows once the list
        // is bound again.
        item.selectIcon.setImageResource(info.isSelect() ? R.mipmap.selected_icon
                : R.mipmap.select_icon);
        item.itemView.setOnClickListener(new SelectToggleClickListener(this, info));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.media_select_item_view, parent, false);
        return new MediaSelectViewHolder(v);
    }

    public static class MediaSelectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView selectIcon;
        public TextView indexText;
        public TextView durationText;
        public ImageView videoIcon;

        public MediaSelectViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            selectIcon = itemView.findViewById(R.id.select_icon);
            durationText = itemView.findViewById(R.id.duration_text);
            indexText = itemView.findViewById(R.id.index_text);
            videoIcon = itemView.findViewById(R.id.video_icon);
        }
    }
}
