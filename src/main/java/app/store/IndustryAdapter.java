/*
 * Single-choice list of Industry items. The checked row gets a different color, larger bold text
 * and a visible check mark. A row click calls selectItem through IndustryClick, which sets checked
 * on the clicked item only, rebinds every row and reports the position to the listener with the
 * action "check". replaceItems swaps the contents of the final items list in place.
 */
package app.store;

import ai.cyvato.dh_live.bean.store.Industry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import android.util.TypedValue;

public class IndustryAdapter extends RecyclerView.Adapter {

    public interface IndustrySelectListener {
        void onIndustrySelected(int position, String action);
    }

    public static class IndustryViewHolder extends RecyclerView.ViewHolder {
        public View checkMark;
        public TextView nameText;

        public IndustryViewHolder(View itemView) {
            super(itemView);
            this.checkMark = itemView.findViewById(2131362948);
            this.nameText = (TextView) itemView.findViewById(2131362797);
        }
    }

    public Context context;
    /**
     * Final, so replaceItems copies the new elements into this same list instead of swapping the
     * reference.
     */
    public final ArrayList<Industry> items = new ArrayList<>();
    public IndustrySelectListener listener;

    public IndustryAdapter(Context context2, IndustrySelectListener listener2) {
        this.context = context2;
        this.listener = listener2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IndustryViewHolder(LayoutInflater.from(this.context).inflate(2131558597, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IndustryViewHolder bindHolder = (IndustryViewHolder) holder;
        Industry item = this.items.get(position);
        bindHolder.nameText.setText(item.name);
        TextView textView = bindHolder.nameText;
        // Unchecked rows use the first color resource and checked rows switch to the second.
        int i = 2131099704;
        Resources resources = this.context.getResources();
        if (item.checked) {
            i = 2131099910;
        }
        textView.setTextColor(resources.getColor(i));
        TextView textView2 = bindHolder.nameText;
        // Checked rows are drawn at 16dp and others at 14dp, in density-independent units through
        // COMPLEX_UNIT_DIP.
        float f = 14.0f;
        if (item.checked) {
            f = 16.0f;
        }
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, f);
        // Set from checked in both directions, so a recycled row that was bold goes back to normal
        // when unchecked.
        bindHolder.nameText.getPaint().setFakeBoldText(item.checked);
        // 0 is View.VISIBLE and 4 is View.INVISIBLE. INVISIBLE keeps the mark's space, so the name
        // does not shift between states.
        bindHolder.checkMark.setVisibility(item.checked ? 0 : 4);
        bindHolder.itemView.setOnClickListener(new IndustryClick(this, position));
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public void selectItem(int position) {
        // Sets checked on every item by comparing its index with position. A position outside the
        // list leaves no item checked, and the listener is still called afterwards.
        int index = 0;
        Iterator<Industry> it = this.items.iterator();
        while (it.hasNext()) {
            it.next().checked = position == index;
            index++;
        }
        // Every row's checked state may have changed, so all rows are rebound rather than just
        // one.
        notifyDataSetChanged();
        this.listener.onIndustrySelected(position, "check");
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public void replaceItems(ArrayList<Industry> newItems) {
        this.items.clear();
        this.items.addAll(newItems);
        // Full refresh, because both the size and the contents may differ from the old list.
        notifyDataSetChanged();
    }
}
