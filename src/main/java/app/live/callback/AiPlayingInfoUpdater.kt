/*
 * Refreshes the live activity's AI playback panel from its current state: first the pending queue
 * count label, then the now-playing block chosen by the playing item's type, then the list
 * adapter. It reads aiPlayList, mPlayingAIInfo and aiLivePlayAdapter from the activity and keeps
 * no state of its own, so it can be run again whenever that state changes.
 */
package app.live.callback

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.AILivePlayInfo
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class AiPlayingInfoUpdater(private val activity: LiveActivity) : Runnable {
    override fun run() {
        // Formats the string resource with this raw ID using the queue size. For example, three
        // queued items fill that string with 3.
        activity.findViewById<TextView>(R.id.tv_ready_list_count).text =
            activity.getString(2131755050, activity.aiPlayList.size)

        // With nothing playing, the whole block is hidden. Otherwise it is shown, and the title
        // and subtitle are picked by the item's type.
        if (activity.mPlayingAIInfo != null) {
            activity.findViewById<ConstraintLayout>(R.id.layout_ai_playing).visibility =
                View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_ai_content).text =
                activity.mPlayingAIInfo?.content
            // Only the reply branch shows the subtitle. Every other branch hides it, so a view
            // reused after a reply item does not keep its old subtitle.
            if (activity.mPlayingAIInfo?.type == AILivePlayInfo.TYPE_GOODS) {
                activity.findViewById<TextView>(R.id.tv_ai_subtitle).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_ai_playing_type).text =
                    activity.mPlayingAIInfo?.goodsName
            } else if (activity.mPlayingAIInfo?.type == AILivePlayInfo.TYPE_PREPARE) {
                activity.findViewById<TextView>(R.id.tv_ai_subtitle).visibility = View.GONE
                // A null or empty category name falls back to a fixed string resource.
                if (!TextUtils.isEmpty(activity.mPlayingAIInfo?.predefineCategoryName)) {
                    activity.findViewById<TextView>(R.id.tv_ai_playing_type).text =
                        activity.mPlayingAIInfo!!.predefineCategoryName
                } else {
                    activity.findViewById<TextView>(R.id.tv_ai_playing_type).text =
                        activity.getString(2131755313)
                }
            } else if (activity.mPlayingAIInfo?.type == AILivePlayInfo.TYPE_CUSTOM) {
                activity.findViewById<TextView>(R.id.tv_ai_subtitle).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_ai_playing_type).text =
                    activity.mPlayingAIInfo?.customTitle
            } else if (activity.mPlayingAIInfo?.type == AILivePlayInfo.TYPE_REPLY) {
                activity.findViewById<TextView>(R.id.tv_ai_subtitle).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_ai_subtitle).text =
                    activity.mPlayingAIInfo?.subscribe
                activity.findViewById<TextView>(R.id.tv_ai_playing_type).text =
                    activity.getString(2131755467)
            } else {
                // Any type that matches none of the four constants lands here and gets a fixed
                // title string.
                activity.findViewById<TextView>(R.id.tv_ai_subtitle).visibility = View.GONE
                activity.findViewById<TextView>(R.id.tv_ai_playing_type).text =
                    activity.getString(2131755309)
            }
        } else {
            activity.findViewById<ConstraintLayout>(R.id.layout_ai_playing).visibility =
                View.GONE
        }

        // Redraws the whole list, since this runnable carries no hint of which rows changed. It is
        // skipped while the adapter is null.
        activity.aiLivePlayAdapter?.notifyDataSetChanged()
    }
}
