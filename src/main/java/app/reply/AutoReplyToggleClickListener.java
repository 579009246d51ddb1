/*
 * Expands or collapses one auto-reply row: it flips the entry's operating flag and asks the
 * adapter to rebind only that row, whose bind code then shows or hides the panel and swaps the
 * fold icon.
 */
package app.reply;

import ai.cyvato.dh_live.bean.gpt.AutoReplyInfo;

import android.view.View;

import java.util.Objects;

public final class AutoReplyToggleClickListener implements View.OnClickListener {
    public final AutoReplyAdapter2 owner;
    public final AutoReplyInfo autoReply;
    public final int position;

    public AutoReplyToggleClickListener(AutoReplyAdapter2 owner, AutoReplyInfo autoReply, int position) {
        this.owner = owner;
        this.autoReply = autoReply;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        AutoReplyAdapter2 owner = this.owner;
        AutoReplyInfo autoReply = this.autoReply;
        int position = this.position;
        Objects.requireNonNull(owner);

        autoReply.operating = !autoReply.operating;
        // A range of one item starting at the captured position; the null payload asks for a full
        // rebind of that row.
        owner.notifyItemRangeChanged(position, 1, null);
    }
}
