/*
 * Tells the scene listener that a drag may start when the move handle is pressed down. It logs
 * each event and returns false, so the touch is never consumed.
 */
package app.ui.adapter

import android.util.Log
import android.view.MotionEvent
import android.view.View

class SceneMoveTouchListener(private val adapter: SceneAdapter,
                             private val holder: SceneAdapter.SceneViewHolder) : View.OnTouchListener{
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        Log.e("123", "holder.itemView.iv_move MotionEvent $event")
        if(event?.action == MotionEvent.ACTION_DOWN){
            adapter.listener?.onMoveStart(holder)
        }
        return false
    }
}
