/*
 * Supplies the course player with its prepare data and reacts when preparation finishes.
 * getPrepareBean builds a bean whose URL comes from the TAG_URL intent extra. onPrepare hides the
 * loading view and marks the player as playing.
 */
package app.live.callback

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.LivePrepareBean
import ai.cyvato.dh_live.ui.activity.live.CourseActivity
import ai.cyvato.dh_live.ui.view.GeneralLoadingView2
import ai.cyvato.dh_live.utils.LivePlayerVideoUtil
import android.view.View

class CoursePrepareCallback(private val activity: CourseActivity) : LivePlayerVideoUtil.PrepareCallback() {
    override fun onPrepare(livePrepareBean: LivePrepareBean?) {
        activity.findViewById<GeneralLoadingView2>(R.id.loading).visibility = View.GONE
        activity.playerVideoUtil?.setPlaying(true)
    }

    override fun getPrepareBean(index: Int): LivePrepareBean {
        val livePrepareBean = LivePrepareBean()
        // The index is not used, so every index gets a bean with the same URL. Without the extra,
        // mUrl is left unset.
        if (activity.intent != null && activity.intent.hasExtra("TAG_URL")) {
            livePrepareBean.mUrl = activity.intent.getStringExtra("TAG_URL")
        }
        return livePrepareBean
    }
}
