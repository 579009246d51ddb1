/*
 * Shows a list of keyword strings in a full-width dialog at the bottom of the screen, on a
 * transparent window. The RecyclerView is found in the constructor, but its layout manager and
 * KeywordAdapter are created only on the first show. Later shows reuse the adapter, refill it from
 * the keywords field and notify a full data change. Taps go to the click listener that the
 * constructor hands to the adapter.
 */
package app.live.dialog;

import ai.cyvato.dh_live.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.list.picker.KeywordAdapter;

public class PlaylistDialog extends Dialog {

    public KeywordAdapter keywordAdapter;

    public Context context;

    public RecyclerView recyclerView;

    /**
     * Copied into the adapter's own list on every show. A null list leaves the adapter's current
     * contents untouched.
     */
    public List<String> keywords;

    public KeywordAdapter.OnKeywordClickListener keywordClickListener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setGravity(80);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(-1, -2);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        KeywordAdapter adapter = this.keywordAdapter;
        // On the first show the adapter and layout manager are created here, so the list has no
        // adapter until show is called.
        if (adapter == null) {
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
            this.keywordAdapter = new KeywordAdapter(this.context, this.keywordClickListener);
            List<String> list = this.keywords;
            if (list != null) {
                this.keywordAdapter.keywords.clear();
                this.keywordAdapter.keywords.addAll(list);
            }
            // Both paths clear args before the adapter is attached or refreshed.
            this.keywordAdapter.args = null;
            this.recyclerView.setAdapter(this.keywordAdapter);
            return;
        }
        List<String> list2 = this.keywords;
        if (list2 != null) {
            adapter.keywords.clear();
            adapter.keywords.addAll(list2);
        }
        this.keywordAdapter.args = null;
        this.keywordAdapter.notifyDataSetChanged();
    }

    public PlaylistDialog(Context context, List<String> list, KeywordAdapter.OnKeywordClickListener listener) {
        super(context);
        this.context = context;
        this.keywords = list;
        this.keywordClickListener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_keyword, null);
        requestWindowFeature(1);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        setContentView(view);
    }
}
