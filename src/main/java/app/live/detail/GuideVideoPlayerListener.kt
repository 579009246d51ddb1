package app.live.detail

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.GuideGPTCase
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.google.android.exoplayer2.Player

class GuideVideoPlayerListener(val fragment: GuideCaseFragment2, val guideCase: GuideGPTCase) : Player.Listener {

    /**
     * The play icon is hidden while playing and shown otherwise; the view change is posted to the
     * UI thread and skipped unless the fragment is added.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (fragment.isAdded) {
            fragment.requireActivity().runOnUiThread(Runnable {
                fragment.requireView().findViewById<ImageView>(R.id.iv_play)
                    .visibility = if (isPlaying) View.GONE else View.VISIBLE
            })
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY) { // ready
            Log.e("123", "资源准备好了: ${guideCase.url}")
            // Starts playback only when autoPlay is set; a null player is silently skipped.
            if (fragment.autoPlay) {
                fragment.player?.setPlayWhenReady(true)
            }
        }

    }
}
