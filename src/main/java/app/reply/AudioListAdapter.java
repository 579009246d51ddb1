/*
 * RecyclerView adapter that shows each AudioNetworkInfo in items as a row with a cover, name,
 * duration in seconds and a remove control. onCreateViewHolder inflates a row, and
 * onBindViewHolder fills it and attaches click listeners built from the adapter, the item and its
 * position. The items list starts empty, and nothing in this class fills it or sends change
 * notifications.
 */
package app.reply;

import com.bumptech.glide.Glide;
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AudioListAdapter extends RecyclerView.Adapter {

    /**
     * Declares no methods; the adapter stores a listener of this type and never calls it.
     */
    public interface AudioActionListener {
    }

    /**
     * Looks up a row's views once per inflated layout, so binding only sets values.
     */
    public static class AudioViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public ImageView cover;
        public TextView durationText;
        public ImageView iconView;
        public TextView nameText;
        public View removeView;
        public TextView statusText;

        public AudioViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(2131362276);
            this.cover = (ImageView) itemView.findViewById(2131362183);
            this.nameText = (TextView) itemView.findViewById(2131362797);
            this.removeView = itemView.findViewById(2131362292);
            this.durationText = (TextView) itemView.findViewById(2131362903);
            this.iconView = (ImageView) itemView.findViewById(2131362168);
            this.statusText = (TextView) itemView.findViewById(2131362843);
        }
    }

    public Context context;
    public AudioActionListener listener;
    /**
     * Starts empty; getItemCount and onBindViewHolder read it by index, so any bound position must
     * lie within its size.
     */
    public List<AudioNetworkInfo> items = new ArrayList<>();

    public AudioListAdapter(Context context2, AudioActionListener listener2) {
        this.context = context2;
        this.listener = listener2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioViewHolder(LayoutInflater.from(this.context).inflate(2131558596, parent, false));
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AudioViewHolder audioHolder = (AudioViewHolder) holder;
        // A playing item gets an animated GIF cover and any other item a static image. Glide loads
        // into the same view either way, so a recycled row never keeps the wrong cover.
        AudioNetworkInfo info = this.items.get(position);
        if (info.playing) {
            Glide.with(this.context).asGif().load(2131624023).into(audioHolder.cover);
        } else {
            Glide.with(this.context).load(2131624129).into(audioHolder.cover);
        }
        audioHolder.nameText.setText(info.name);
        TextView textView = audioHolder.durationText;
        StringBuilder sb = new StringBuilder();
        // Integer division turns milliseconds into whole seconds: 2500 shows as "2s", and anything
        // under 1000 shows as "0s".
        sb.append(info.duration / 1000L);
        sb.append("s");
        textView.setText(sb.toString());
        // Both listeners capture the position at bind time. If items shift without a rebind, they
        // still carry the old index.
        audioHolder.removeView.setOnClickListener(new AudioRemoveClickListener(this, info, position));
        audioHolder.itemView.setOnClickListener(new AudioClickListener(this, info, position));
        // Background, text colors and icon are set on every bind whatever the item state, so every
        // row gets the same styling.
        audioHolder.container.setBackgroundResource(2131231008);
        audioHolder.nameText.setTextColor(-1);
        audioHolder.durationText.setTextColor(-2130706433);
        audioHolder.iconView.setImageResource(2131624131);
        audioHolder.statusText.setTextColor(-2130706433);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
