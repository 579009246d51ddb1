/*
 * Feeds a RecyclerView one small square view per entry of items and paints each one with the
 * selected or normal point drawable. Callers fill items and set selected, then notify the adapter
 * so that rebound dots repaint, since the holder keeps no state of its own.
 */
package app.banner;

import ai.cyvato.dh_live.R;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home slideshow's point indicator: one dot per banner (items hold the banner indices), the
 * shown banner's dot drawn as selected.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<Integer> items = new ArrayList<>();
    public Object[] payloads = new Object[0];
    /** Index of the banner on show. */
    public int selected;

    public ThumbnailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 6 dp to pixels: at density 2.0 this is a 12 px square with 6 px side margins,
        // so neighbouring dots sit 12 px apart.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        View dot = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 2, 0, size / 2, 0);
        dot.setLayoutParams(params);
        return new RecyclerView.ViewHolder(dot) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Compares the stored banner index, not the position, with selected, so the lit dot
        // follows the index.
        holder.itemView.setBackgroundResource(items.get(position) == selected
                ? R.drawable.shape_point_selected : R.drawable.shape_point_normal);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
