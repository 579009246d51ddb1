/*
 * Attach-state listener that removes the given TextWatcher from the holder's text edit field when
 * the view is detached. Reattaching adds nothing back, and the adapter argument is not kept.
 */
package app.reply;

import ai.cyvato.dh_live.ui.adapter.live.ReplySingleAdapter;

import android.text.TextWatcher;
import android.view.View;

public class KeywordWatcherDetach implements View.OnAttachStateChangeListener {
    public final ReplySingleAdapter.ReplyViewHolder holder;
    public final TextWatcher watcher;

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    public KeywordWatcherDetach(ReplySingleAdapter adapter, ReplySingleAdapter.ReplyViewHolder holder2, TextWatcher watcher2) {
        this.holder = holder2;
        this.watcher = watcher2;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // From here on, keyword edits in this field no longer update the UiItem or the reply
        // content.
        this.holder.textEdit.removeTextChangedListener(this.watcher);
    }
}
