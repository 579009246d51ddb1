/*
 * TextWatcher that stores the new text after each edit in two places: on its UiItem and as the
 * content of the adapter's reply info. The UI model and the saved reply therefore always end with
 * the same string.
 */
package app.reply;

import ai.cyvato.dh_live.ui.adapter.live.ReplySingleAdapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

public class ReplyKeywordWatcher implements TextWatcher {
    public final ReplySingleAdapter adapter;
    public final ReplySingleAdapter.UiItem item;

    public ReplyKeywordWatcher(ReplySingleAdapter adapter2, ReplySingleAdapter.UiItem item2) {
        this.adapter = adapter2;
        this.item = item2;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields take the full current text, not the changed range, so each call simply
        // overwrites the previous value.
        this.item.text = s.toString();
        Log.d("123", "关键词更新: " + this.item.text);
        this.adapter.replyInfo.content = s.toString();
    }
}
