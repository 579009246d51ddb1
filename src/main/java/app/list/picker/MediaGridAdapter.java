/*
 * Shows images and videos as a grid of thumbnails, each with a check mark and, for videos, a
 * duration label. Binding loads the thumbnail with Glide from the item's URI and attaches two
 * listeners. Tapping the cell opens a preview through MediaPreviewClickListener, and tapping the
 * check mark flips the selection through MediaToggleClickListener. Both listeners cast this
 * adapter's listener field to MediaAdapterListener to reach its fragment.
 */
package app.list.picker;

import com.bumptech.glide.Glide;
import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter {

    /**
     * Starts as an empty list, so getItemCount needs no null check as long as no caller sets items
     * to null.
     */
    public List<MediaInfo> items = new ArrayList<>();
    public MediaGridListener listener;
    public Context context;

    public MediaGridAdapter(Context context, MediaGridListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MediaGridViewHolder holder = new MediaGridViewHolder(LayoutInflater.from(context).inflate(R.layout.item_media_grid, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MediaGridViewHolder mediaHolder = (MediaGridViewHolder) holder;
        // Both click listeners capture this item object; the toggle listener also captures the
        // position so it can refresh a single cell.
        final MediaInfo item = items.get(position);

        // setting thumbnail
        Glide.with(context)
        .load(item.getUri())
        .into(mediaHolder.thumbView);

        if (item.getType() == MediaInfo.MediaType.VIDEO) {
            // The duration is divided by 1000 to whole seconds before formatting; for example
            // 95500 becomes 95, and the integer division drops the remainder.
            mediaHolder.durationView.setText(AppUtils.formatDuration((int) (item.getDuration() / 1000)));
            mediaHolder.durationView.setVisibility(View.VISIBLE);
        } else {
            // Hidden for non-video items, so a recycled cell that last showed a video does not
            // keep its label.
            mediaHolder.durationView.setVisibility(View.GONE);
        }

        // selection
        mediaHolder.checkView.setImageResource(item.isSelect() ? R.mipmap.ic_media_selected : R.mipmap.ic_media_unselected);

        // preview
        mediaHolder.itemView.setOnClickListener(new MediaPreviewClickListener(this, item));

        // check
        mediaHolder.checkView.setOnClickListener(new MediaToggleClickListener(this, item, position));
    }

    public static class MediaGridViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;
        public ImageView checkView;
        public TextView durationView;

        public MediaGridViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.image_thumb);
            checkView = itemView.findViewById(R.id.image_check);
            durationView = itemView.findViewById(R.id.text_duration);
        }
    }

    /**
     * Declares no methods; it only marks the object handed to the adapter, which the click
     * listeners cast to MediaAdapterListener.
     */
    public interface MediaGridListener {
    }

}
