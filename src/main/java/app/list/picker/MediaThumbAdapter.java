/*
 * Shows the selected media as a row of thumbnails, each loaded with Glide from the item's URI. A
 * tap anywhere on a thumbnail runs MediaRemoveClickListener for that item. The items list is kept
 * as passed in, and the remove listener casts this adapter's listener field to
 * MediaSelectCallback.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MediaThumbAdapter extends RecyclerView.Adapter {

    public List<MediaInfo> items;
    public MediaThumbListener listener;
    public Context context;

    public MediaThumbAdapter(Context context, List<MediaInfo> items, MediaThumbListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound against it.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MediaThumbViewHolder holder = new MediaThumbViewHolder(LayoutInflater.from(context).inflate(R.layout.item_media_thumb, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaThumbViewHolder thumbViewHolder = (MediaThumbViewHolder) holder;
        final MediaInfo item = items.get(position);

        Glide.with(context)
        .load(item.getUri())
        .into(thumbViewHolder.thumbView);

        // The listener is set on the whole item view, not on the remove icon, so a tap anywhere on
        // the cell removes the item.
        thumbViewHolder.itemView.setOnClickListener(new MediaRemoveClickListener(this, item));
    }

    public static class MediaThumbViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;

        public MediaThumbViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.image_thumb);
            ImageView removeButton = itemView.findViewById(R.id.image_remove);
        }
    }

    /**
     * Declares no methods; it is only the object that MediaRemoveClickListener casts.
     */
    public interface MediaThumbListener {
    }

}
