/*
 * Shows audio media as rows with a play-state icon, a name, a duration and a delete button, styled
 * for a dark or a light theme. Row taps go to AudioPlayClickListener and delete taps go to
 * MediaDeleteClickListener; both cast the listener field to
 * AudioManagerDialog.ReplyFragmentHolder, so the adapter must be built with that type. The row at
 * playingPosition gets an animated GIF icon while playing is false, and every other row gets a
 * static play icon. playingPosition, playing and isDarkTheme are read on each bind, so a change to
 * any of them shows only after the affected rows are bound again.
 */
package app.reply;

import com.bumptech.glide.Glide;
import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter {
    /**
     * Declares no methods and only gives the listener field a type; the click listeners cast that
     * field to a concrete class.
     */
    public interface MediaListener {
    }
    public Context context;
    public List<MediaInfo> mediaList;
    public MediaListener listener;
    /**
     * Adapter index of the row that can show the animated icon; an index outside the list marks no
     * row.
     */
    public int playingPosition;
    public boolean isDarkTheme;
    public boolean playing;

    /**
     * The index argument seeds playingPosition.
     */
    public MediaAdapter(Context context, List<MediaInfo> mediaList, int index, boolean playing,
                        boolean isDarkTheme, MediaListener listener) {
        this.context = context;
        this.isDarkTheme = isDarkTheme;
        this.playing = playing;
        this.listener = listener;
        this.mediaList = mediaList;
        this.playingPosition = index;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder item = (MediaViewHolder) holder;
        MediaInfo info = mediaList.get(position);
        // Both branches load an image, so a recycled holder that showed the GIF gets the static
        // icon back. For example, with playingPosition 2 and playing false, only position 2
        // animates.
        if (playingPosition == position && !playing) {
            Glide.with(context)
                    .asGif()
                    .load(isDarkTheme ? R.mipmap.dark_audio_playing_icon : R.mipmap.audio_playing_icon)
                    .into(item.thumbnail);
        } else {
            Glide.with(context).load(isDarkTheme ? R.mipmap.reply_audio_play_dark_icon : R.mipmap.reply_audio_play_icon).into(item.thumbnail);
        }

        item.nameText.setText(info.getName());
        // The duration is divided by 1000 and given an s suffix; for an integer duration of 30500,
        // integer division shows 30s.
        item.durationText.setText(info.getDuration() / 1000 + "s");
        item.deleteButton.setOnClickListener(new MediaDeleteClickListener(this, info, position));
        item.itemView.setOnClickListener(new AudioPlayClickListener(this, info, position));

        // Both branches set the same five properties, so a recycled holder never keeps the other
        // theme's background, colours or delete icon.
        if (isDarkTheme) {
            item.background.setBackgroundResource(R.drawable.light_black_rounded_bg);
            item.nameText.setTextColor(Color.parseColor("#FFFFFFFF"));
            item.durationText.setTextColor(Color.parseColor("#80FFFFFF"));
            item.icon.setImageResource(R.mipmap.reply_delete_dark_icon);
            item.label.setTextColor(Color.parseColor("#80FFFFFF"));
        } else {
            item.background.setBackgroundResource(R.drawable.bottom_round_light_bg);
            item.nameText.setTextColor(Color.parseColor("#FF585858"));
            item.durationText.setTextColor(Color.parseColor("#80585858"));
            item.icon.setImageResource(R.mipmap.reply_delete_icon);
            item.label.setTextColor(Color.parseColor("#80585858"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.audio_item_view, parent, false);
        return new MediaViewHolder(v);
    }

    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        public View background;
        public ImageView thumbnail;
        public TextView nameText;
        public TextView durationText;
        public View deleteButton;
        public ImageView icon;
        public TextView label;

        public MediaViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.background);
            thumbnail = itemView.findViewById(R.id.play_icon);
            nameText = itemView.findViewById(R.id.name_text);
            durationText = itemView.findViewById(R.id.duration_text);
            deleteButton = itemView.findViewById(R.id.delete_button);
            icon = itemView.findViewById(R.id.remove_icon);
            label = itemView.findViewById(R.id.label);
        }
    }
}
