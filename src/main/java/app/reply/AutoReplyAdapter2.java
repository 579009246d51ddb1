/*
 * Binds a list of auto-reply entries to expandable rows. Each row shows a 1-based index and the
 * reply content, and an entry whose operating flag is set also shows a panel listing its audio
 * texts. Taps on the toggle, remove, edit, content and audio views go to separate listener
 * objects, and each one receives this adapter, the entry and its position. The toggle listener
 * flips operating and rebinds the row. The list is held by reference, so changes to it appear only
 * after a notify call.
 */
package app.reply;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo;
import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AutoReplyAdapter2 extends RecyclerView.Adapter {
    /**
     * Receives row actions, identified by the entry, its position and a string type.
     */
    public interface AutoReplyListener {
        void onAction(AutoReplyInfo autoReply, int position, String type);
    }

    public AutoReplyListener listener;
    public List<AutoReplyInfo> autoReplyList;
    public Context context;

    public AutoReplyAdapter2(Context context, List<AutoReplyInfo> autoReplyList, AutoReplyListener listener) {
        this.context = context;
        this.listener = listener;
        this.autoReplyList = autoReplyList;
    }

    @Override
    public int getItemCount() {
        return autoReplyList.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AutoReplyViewHolder item = (AutoReplyViewHolder) holder;
        AutoReplyInfo autoReply = autoReplyList.get(position);
        // Both the visibility and the fold icon are set on every bind, whichever way the flag
        // points, because a recycled holder keeps the previous row's state.
        item.operatingPanel.setVisibility(autoReply.operating ? View.VISIBLE : View.GONE);
        item.toggleIcon.setImageResource(autoReply.operating ? R.mipmap.up_fold_icon
                : R.mipmap.down_fold_icon);

        // The index is 1-based, so position 0 shows 1.
        item.indexText.setText((position + 1) + "");
        item.contentText.setText(autoReply.content);
        // Every bind creates new listeners that capture the current position, so after an insert
        // or removal a captured index is correct only once the row has been bound again.
        item.toggleIcon.setOnClickListener(new AutoReplyToggleClickListener(this, autoReply, position));

        // 构建音频文本列表
        if (autoReply.operating) {
            int i = 0;
            StringBuilder builder = new StringBuilder();
            // A newline comes before every audio text, and each text after the first gets one
            // more, so texts a and b give a newline, a, two newlines, then b; an empty audioList
            // gives an empty string.
            for (AudioNetworkInfo audio : autoReply.audioList) {
                i++;
                if (i > 1) {
                    builder.append("\n");
                }
                builder.append("\n").append(audio.text);
            }
            item.audioText.setText(builder.toString());
        }

        item.removeIcon.setOnClickListener(new AutoReplyRemoveClickListener(this, autoReply, position));
        item.contentText.setOnClickListener(new ReplyEditClick(this, autoReply, position));
        item.editIcon.setOnClickListener(new ReplyEditListener(this, autoReply, position));
        item.audioText.setOnClickListener(new AutoReplyEditClickListener(this, autoReply, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.reply_audio_item_view, parent, false);
        return new AutoReplyViewHolder(v);
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById
     * calls.
     */
    public static class AutoReplyViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public View operatingPanel;
        public TextView indexText;
        public TextView contentText;
        public ImageView removeIcon;
        public ImageView toggleIcon;
        public ImageView editIcon;
        public TextView audioText;

        public AutoReplyViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            operatingPanel = itemView.findViewById(R.id.operating_panel);
            indexText = itemView.findViewById(R.id.reply_index_text);
            contentText = itemView.findViewById(R.id.content_text);
            removeIcon = itemView.findViewById(R.id.remove_icon);
            toggleIcon = itemView.findViewById(R.id.toggle_icon);
            editIcon = itemView.findViewById(R.id.edit_icon);
            audioText = itemView.findViewById(R.id.audio_text);
        }
    }
}
