package app.live.detail

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.GuideGPTCase
import android.util.Log
import android.view.View
import android.widget.ImageView
import o.f.a.a.j1

class GuideVideoPlayerListener(val fragment: GuideVideoFragment, val guideCase: GuideGPTCase) : j1.e {

    /**
     * The play icon is hidden while playing and shown otherwise; the view change is posted to the
     * UI thread and skipped unless fragment.y() holds.
     */
    override fun j0(isPlaying: Boolean) {
        if (fragment.y()) {
            fragment.requireActivity().runOnUiThread(Runnable {
                fragment.requireView().findViewById<ImageView>(R.id.iv_play)
                    .visibility = if (isPlaying) View.GONE else View.VISIBLE
            })
        }
    }

    override fun w(playbackState: Int) {
        if (playbackState == 3) { // ready
            Log.e("123", "资源准备好了: ${guideCase.url}")
            // Starts playback only when autoPlay is set; a null player is silently skipped.
            if (fragment.autoPlay) {
                fragment.player?.v(true)
            }
        }

    }
}
