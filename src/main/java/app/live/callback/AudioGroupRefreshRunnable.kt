/*
 * Refreshes the audio group screen from the activity's current audioList and playOrder: it toggles
 * the empty placeholder, writes the total length and the item count, and swaps the sort icon and
 * label.
 */
package app.live.callback

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AudioNetworkInfo
import ai.cyvato.dh_live.ui.activity.live.AudioLiveGroupItemActivity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class AudioGroupRefreshRunnable(private val activity: AudioLiveGroupItemActivity) : Runnable {

    override fun run() {
        // An empty list shows the placeholder, and a list with one or more items hides it.
        activity.findViewById<LinearLayout>(R.id.layout_empty).visibility = if (activity.audioList.size > 0) View.GONE else View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_total).text = activity.getString(2131755379, AudioNetworkInfo.getTotalTimeLength(activity.audioList))
        activity.findViewById<TextView>(R.id.tv_count).text = activity.getString(2131755616, activity.audioList.size)
        // A playOrder of 0 picks the first icon and label, and any other value picks the second
        // pair.
        activity.findViewById<ImageView>(R.id.iv_sort_state).setImageResource(if (activity.playOrder == 0) 2131624051 else 2131624052)
        activity.findViewById<TextView>(R.id.tv_sort_state).setText(if (activity.playOrder == 0) 2131755374 else 2131755375)
    }

}
