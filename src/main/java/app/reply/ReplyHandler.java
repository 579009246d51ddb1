/*
 * Runs on the given Looper and reacts to two message codes defined by the adapter. A refresh
 * message rebuilds the items and redraws the whole list; an added message calls onReply with the
 * action scroll and the last item's index.
 */
package app.reply;

import ai.cyvato.dh_live.ui.adapter.live.ReplySingleAdapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class ReplyHandler extends Handler {

    public final ReplySingleAdapter adapter;

    public ReplyHandler(ReplySingleAdapter adapter, Looper looper) {
        super(looper);
        this.adapter = adapter;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void handleMessage(Message msg) {
        int type = msg.what;
        if (type == adapter.refreshWhat) {
            Log.d("ReplySingleAdapter", "refreshData~");
            // buildItems must run before the notify so that the list binds against the rebuilt
            // items.
            adapter.buildItems();
            adapter.notifyDataSetChanged();
        } else if (type == adapter.addedWhat) {
            adapter.clickListener.onReply("scroll", adapter.items.size() - 1);
        }
        super.handleMessage(msg);
    }
}
