/*
 * Click handler that passes its reply and bind-time position to the AutoReplyAdapter2 listener
 * with the action "edit". The listener's onAction decides what editing means.
 */
package app.reply;

import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo;

import android.view.View;

public final class ReplyEditClick implements View.OnClickListener {
    public final AutoReplyAdapter2 adapter;
    public final AutoReplyInfo reply;
    public final int position;

    public ReplyEditClick(AutoReplyAdapter2 adapter, AutoReplyInfo reply, int position) {
        this.adapter = adapter;
        this.reply = reply;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.listener.onAction(this.reply, this.position, "edit");
    }
}
