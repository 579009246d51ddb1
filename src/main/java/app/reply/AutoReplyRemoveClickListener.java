/*
 * Passes a click on an auto-reply's remove icon to the adapter's listener as a "remove" action,
 * with the reply and bind-time position. The list itself is not changed here.
 */
package app.reply;

import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo;

import android.view.View;

public final class AutoReplyRemoveClickListener implements View.OnClickListener {
    public final AutoReplyAdapter2 owner;
    public final AutoReplyInfo autoReply;
    public final int position;

    public AutoReplyRemoveClickListener(AutoReplyAdapter2 owner, AutoReplyInfo autoReply, int position) {
        this.owner = owner;
        this.autoReply = autoReply;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        AutoReplyAdapter2 owner = this.owner;
        AutoReplyInfo autoReply = this.autoReply;
        int position = this.position;
        // Removing the item and refreshing the rows are left to the listener.
        owner.listener.onAction(autoReply, position, "remove");
    }
}
