/*
 * RecyclerView adapter that lists strings as numbered rows with edit and remove controls.
 * onBindViewHolder shows a one-based index and the text, then attaches listeners that carry the
 * row's bind-time position. The list is the caller's own object.
 */
package app.reply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter {

    /**
     * Callbacks for a row's remove and edit controls. The position is the one captured when the
     * row was bound.
     */
    public interface ItemActionListener {
        void onItemRemoved(int position);

        void onItemEdited(String content, int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView contentText;
        public View editView;
        public TextView indexText;
        public View removeView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.indexText = (TextView) itemView.findViewById(2131362752);
            this.contentText = (TextView) itemView.findViewById(2131362692);
            this.editView = itemView.findViewById(2131362270);
            this.removeView = itemView.findViewById(2131362292);
        }
    }

    public Context context;
    public ItemActionListener listener;
    /**
     * Assigned by reference, so the caller's later changes show up once the adapter is notified.
     */
    public List<String> items;

    public StringListAdapter(Context context2, List<String> items2, ItemActionListener listener2) {
        this.context = context2;
        this.listener = listener2;
        this.items = items2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(this.context).inflate(2131558576, parent, false));
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        String content = this.items.get(position);
        // Passes position + 1 as the resource's single format argument, so the first row is
        // numbered 1.
        itemHolder.indexText.setText(this.context.getString(2131755618, new Object[]{Integer.valueOf(position + 1)}));
        itemHolder.contentText.setText(content);
        // Both listeners keep the bind-time position. If items are removed without a rebind, later
        // rows still carry their old numbers.
        itemHolder.removeView.setOnClickListener(new RemoveClickListener(this, position));
        itemHolder.editView.setOnClickListener(new ItemClickListener(this, content, position));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
