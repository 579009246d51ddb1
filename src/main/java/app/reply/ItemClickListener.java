/*
 * Forwards a tap to the owning StringListAdapter's listener as an edit, passing the text and
 * position captured when this listener was created.
 */
package app.reply;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final StringListAdapter owner;
    public final String text;
    public final int position;

    public ItemClickListener(StringListAdapter owner, String text, int position) {
        this.owner = owner;
        this.text = text;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        StringListAdapter owner = this.owner;
        String text = this.text;
        int position = this.position;
        owner.listener.onItemEdited(text, position);
    }
}
