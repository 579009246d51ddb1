/*
 * Lets the user reorder audio groups by dragging. Each move step reorders the fragment's groups
 * list in place and notifies its adapter, and when the gesture ends every row is rebound.
 */
package app.audio.group

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import app.recycler.swipe.ItemSwipeCallback
import java.util.Collections

class AudioGroupDragCallback(val fragment: AudioGroupFragment) : ItemSwipeCallback() {
    @SuppressLint("NotifyDataSetChanged")
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        fragment.groupAdapter?.notifyDataSetChanged()
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition
        //更新数据源：逐个交换相邻元素，向上和向下移动时交换的下标不同
        if (fromPosition < toPosition) {
            // Moving from 1 to 4 swaps (1,2), (2,3) and (3,4), so the dragged group lands at 4 and
            // the three groups between shift up by one.
            for (i in fromPosition until toPosition) {
                Collections.swap(fragment.groups, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(fragment.groups, i, i - 1)
            }
        }
        fragment.groupAdapter?.notifyItemMoved(fromPosition, toPosition)
        recyclerView.parent.requestDisallowInterceptTouchEvent(true)
        return true
    }

}
