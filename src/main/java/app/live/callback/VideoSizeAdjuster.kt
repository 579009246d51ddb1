/*
 * When the player is prepared, passes the video's size to the activity's aspect ratio adjustment
 * for the texture view.
 */
package app.live.callback

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.view.TextureView
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * 播放器准备监听
 */
class VideoSizeAdjuster(private val activity: LiveActivity) : IMediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: IMediaPlayer?) {
        // A null player falls back to the texture view's own width and height, so the adjustment
        // then works from the view's current size.
        val videoWidth = mp?.videoWidth ?: activity.findViewById<TextureView>(R.id.texture_view).width
        val videoHeight = mp?.videoHeight ?: activity.findViewById<TextureView>(R.id.texture_view).height
        activity.adjustAspectRatio(videoWidth, videoHeight, activity.findViewById(R.id.texture_view))
    }
}
