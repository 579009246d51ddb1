/*
 * TextWatcher that copies a reply row's audio edit text into the matching entry of the adapter's
 * audio list after every change. Only afterTextChanged does any work.
 */
package app.reply;

import ai.cyvato.dh_live.ui.adapter.live.ReplySingleAdapter;

import android.text.Editable;
import android.text.TextWatcher;

public class AudioTextWatcher implements TextWatcher {
    public final ReplySingleAdapter adapter;
    public final ReplySingleAdapter.ReplyViewHolder holder;
    public final int position;

    public AudioTextWatcher(ReplySingleAdapter adapter2, ReplySingleAdapter.ReplyViewHolder holder2, int position2) {
        this.adapter = adapter2;
        this.holder = holder2;
        this.position = position2;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = this.holder.audioEdit.getText().toString();
        // Audio rows begin at adapter position 2, so position 2 maps to audioList index 0 and
        // position 4 to index 2. A position below 2 gives a negative index and throws.
        this.adapter.replyInfo.audioList.get(this.position - 2).text = text;
    }
}
