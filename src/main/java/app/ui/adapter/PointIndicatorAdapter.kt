/*
 * Draws count indicator points and marks the one at selectedIndex. The selected point gets a 10 by
 * 3 dp size and one background, and the rest get 3 by 3 dp and another.
 */
package app.ui.adapter

import ai.cyvato.dh_live.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AppUtils

class PointIndicatorAdapter(val context: Context, val count: Int) :
    RecyclerView.Adapter<PointIndicatorAdapter.PointViewHolder>() {
    /**
     * Starts at the first point, and a value outside 0 until count leaves every point unselected.
     * Changing it does not rebind rows, so the caller must notify the adapter.
     */
    var selectedIndex = 0
    override fun getItemCount(): Int {
        return count
    }

    override fun onBindViewHolder(holder: PointViewHolder, position: Int) {
        // The params object is changed in place, so both branches set width and height to undo a
        // recycled row's earlier size.
        val layoutParams = holder.itemView.findViewById<View>(R.id.point).layoutParams
        if (position == selectedIndex) {
            layoutParams.width = AppUtils.dp2px(context, 10f)
            layoutParams.height = AppUtils.dp2px(context, 3f)
            holder.itemView.findViewById<View>(R.id.point)
                .setBackgroundResource(2131230986)
        } else {
            layoutParams.width = AppUtils.dp2px(context, 3f)
            layoutParams.height = AppUtils.dp2px(context, 3f)
            holder.itemView.findViewById<View>(R.id.point)
                .setBackgroundResource(2131230985)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointViewHolder {
        return PointViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(2131558595, parent, false)
        )
    }

    class PointViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
