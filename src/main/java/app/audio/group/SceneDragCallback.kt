/*
 * Reorders the fragment's scenes list live while a row is dragged, and rebinds all rows when the
 * drag ends.
 */
package app.audio.group

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import app.recycler.swipe.ItemSwipeCallback
import java.util.Collections

class SceneDragCallback(private val scene: SceneEditFragment) : ItemSwipeCallback() {
    @SuppressLint("NotifyDataSetChanged")
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Once the row is released, every row is rebound from the reordered list.
        scene.sceneAdapter?.notifyDataSetChanged()
    }

    // 在Item拖拽移动的过程中不断的回调
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition
        // Adjacent swaps carry the dragged item one step at a time: moving from 2 to 5 swaps
        // (2,3), (3,4), (4,5), leaving it at 5 and shifting the rows in between up by one.
        if (fromPosition < toPosition) {
            //分别把中间所有的item的位置重新交换
            for (i in fromPosition until toPosition) {
                Collections.swap(scene.scenes, i, i + 1)
            }
        } else {
            //分别把中间所有的item的位置重新交换
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(scene.scenes, i, i - 1)
            }
        }
        scene.sceneAdapter?.notifyItemMoved(fromPosition, toPosition)
        // Keeps the parent view from taking over the touch stream while the drag is in progress.
        recyclerView.parent.requestDisallowInterceptTouchEvent(true)
        return true
    }
}
