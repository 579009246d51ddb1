/*
 * Lets the user reorder the auto-reply list by dragging. While a row is dragged, its entry in the
 * fragment's items list is moved one swap at a time, and when the gesture ends the whole adapter
 * is refreshed.
 */
package app.audio.group

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import app.recycler.swipe.ItemSwipeCallback
import java.util.Collections

class AutoReplyDragCallback(val fragment : AutoReplyListFragment) : ItemSwipeCallback() {

    @SuppressLint("NotifyDataSetChanged")
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        fragment.adapter?.notifyDataSetChanged()
    }

    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder): Boolean {
        val fromPosition = source.adapterPosition
        val toPosition = target.adapterPosition
        //更新数据源：逐个交换相邻元素，向上和向下移动时交换的下标不同
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(fragment.items, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(fragment.items, i, i - 1)
            }
        }

        fragment.adapter?.notifyItemMoved(fromPosition, toPosition)
        // Stops the parent view from intercepting the rest of the touch stream, so an enclosing
        // scrolling container does not take over mid-drag.
        recyclerView.parent.requestDisallowInterceptTouchEvent(true)
        return true
    }
}
