/*
 * Forwards a tap to the owning StringListAdapter's listener as onItemRemoved, passing the position
 * captured when this listener was built.
 */
package app.reply;

import android.view.View;

public final class RemoveClickListener implements View.OnClickListener {
    public final StringListAdapter owner;
    public final int position;

    public RemoveClickListener(StringListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        StringListAdapter owner = this.owner;
        int position = this.position;
        owner.listener.onItemRemoved(position);
    }
}
