/*
 * Draws a dashed line across the list above each child whose view type is not 0. The constructor
 * configures the Paint once with anti-aliasing, a 1-pixel stroke and a 10-on, 10-off dash. onDraw
 * reuses that Paint for every child on every frame.
 */
package app.ui.decor;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DashDividerDecoration extends RecyclerView.ItemDecoration {
    public int margin;
    public Paint paint;

    public DashDividerDecoration(int margin) {
        this.margin = margin;
        Paint paint = new Paint();
        this.paint = paint;
        paint.setAntiAlias(true);
        this.paint.setColor(872415231);
        this.paint.setStrokeWidth(1.0f);
        this.paint.setStyle(Paint.Style.STROKE);
        DashPathEffect effect = new DashPathEffect(new float[]{10.0f, 10.0f}, 0.0f);
        this.paint.setPathEffect(effect);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
                // Children without a holder get -1 and are still drawn; only those whose view type
                // is 0 are skipped.
                int type = holder != null ? holder.getItemViewType() : -1;
                if (type != 0) {
                    // The line fills the single pixel row just above the child's top and is inset
                    // by the parent's padding plus margin on each side. For example, width 1080,
                    // no padding and margin 40 give left 40 and right 1040.
                    float top = view.getTop() - 1.0f;
                    float left = parent.getPaddingLeft() + this.margin;
                    float bottom = view.getTop();
                    float right = (parent.getWidth() - parent.getPaddingRight()) - this.margin;
                    Paint paint = this.paint;
                    c.drawRect(left, top, right, bottom, paint);
                }
            }
        }
    }
}
