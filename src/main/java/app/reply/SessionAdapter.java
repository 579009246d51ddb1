/*
 * Shows a chat session as a list of bot, user and label messages, and each type has its own
 * layout. The enum ordinal of the session type serves as the view type, so getItemViewType,
 * onCreateViewHolder and onBindViewHolder must agree on the same ordinals, and each holder is cast
 * to match its message's type. addSession appends messages and clearSessions removes them all, and
 * each of these methods notifies the RecyclerView.
 */
package app.reply;

import ai.cyvato.dh_live.R;
import ai.cyvato.dh_live.bean.gpt.session.BaseSession;
import ai.cyvato.dh_live.bean.gpt.session.SessionChatBot;
import ai.cyvato.dh_live.bean.gpt.session.SessionChatUser;
import ai.cyvato.dh_live.bean.gpt.session.SessionCommonLabel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * The list is public and mutable, so code that changes it directly must send its own notify
     * call.
     */
    public final List<BaseSession> messages = new ArrayList<>();
    public final LayoutInflater inflater;

    public SessionAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a CHAT_USER message yields CHAT_USER.ordinal(), which onCreateViewHolder
        // maps to the user layout.
        return messages.get(position).getType().ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        BaseSession msg = messages.get(position);
        // A message whose type matches none of the three branches binds nothing, and the holder
        // keeps its previous text.
        if (msg.getType() == BaseSession.SessionType.CHAT_BOT) {
            BotViewHolder botViewHolder = (BotViewHolder) holder;
            SessionChatBot botMsg = (SessionChatBot) msg;
            botViewHolder.text.setText(botMsg.getContent());
        } else if (msg.getType() == BaseSession.SessionType.CHAT_USER) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            SessionChatUser userMsg = (SessionChatUser) msg;
            userViewHolder.text.setText(userMsg.getContent());
        } else if (msg.getType() == BaseSession.SessionType.COMMON_LABEL) {
            LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
            SessionCommonLabel labelMsg = (SessionCommonLabel) msg;
            labelViewHolder.text.setText(labelMsg.getContent());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == BaseSession.SessionType.CHAT_BOT.ordinal()) {
            return new BotViewHolder(inflater.inflate(R.layout.item_gpt_session_bot, parent, false));
        } else if (viewType == BaseSession.SessionType.CHAT_USER.ordinal()) {
            return new UserViewHolder(inflater.inflate(R.layout.item_gpt_session_user, parent, false));
        } else {
            return new LabelViewHolder(inflater.inflate(R.layout.item_gpt_session_label, parent, false));
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addSession(BaseSession msg, boolean showAnimation) {
        messages.add(msg);

        // For example, when a third message is added to a list of two, the notified insertion is
        // at index 2.
        if (showAnimation) {
            // Notify only the newly appended item
            notifyItemRangeInserted(messages.size() - 1, 1);
        } else {
            // Refresh the whole list
            notifyDataSetChanged();
        }
    }

    /**
     * All three holders look up the same view id, so each of the three layouts must contain a
     * TextView with that id.
     */
    public static class BotViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public BotViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.chat_item_content);
        }
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public UserViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.chat_item_content);
        }
    }

    public static class LabelViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public LabelViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.chat_item_content);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearSessions() {
        // The size is read before clearing because it is 0 afterwards; with five messages the
        // notified removal covers indexes 0 to 4, and an empty list notifies a range of zero
        // length.
        int count = messages.size();
        messages.clear();
        notifyItemRangeRemoved(0, count);
    }
}
