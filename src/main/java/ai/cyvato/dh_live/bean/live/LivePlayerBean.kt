/*
 * Pairs an ExoPlayer with its LivePrepareBean and a last-prepare time value.
 */
package ai.cyvato.dh_live.bean.live

import com.google.android.exoplayer2.SimpleExoPlayer

class LivePlayerBean {

    var mLastPrepareTime: Long = 0L

    var mPlayer: SimpleExoPlayer? = null
    var mPrepareBean: LivePrepareBean? = null

}
