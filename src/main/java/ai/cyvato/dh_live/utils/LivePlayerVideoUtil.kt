/*
 * Keeps a pool of ExoPlayer instances that load upcoming videos in the background, so the next
 * clip can be shown without a gap. Every state change goes through handleOpt under one lock,
 * driven by messages on a Handler bound to mLooper. INIT builds mPlayerCount players into the free
 * list. A repeating PREPARE message loads URLs from the callback into free players and moves ready
 * ones to the prepared list. When the shown clip ends, PLAY_END returns its player to the free
 * list and PLAY_NEXT shows the head of the prepared list. A lifecycle observer pauses playback on
 * pause and tears everything down on destroy.
 */
package ai.cyvato.dh_live.utils

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.bean.live.LivePlayerBean
import ai.cyvato.dh_live.bean.live.LivePlayerOptEnum
import ai.cyvato.dh_live.bean.live.LivePrepareBean
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import app.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

class LivePlayerVideoUtil(
    val mContext: Context,
    val mLifecycle: Lifecycle,
    val mLooper: Looper,
    val mUseCache: Boolean,
    val mPlayerCount: Int
) {

    /**
     * View showing whichever pooled player is current; it is swapped in PREPARE (first frame) and
     * PLAY_NEXT, and cleared on INIT and DESTROY.
     */
    var playerView: PlayerView? = null
    /**
     * Supplies the item for each prepare index and is told when the first clip is ready to show.
     */
    var callback: PrepareCallback? = null
    /**
     * Players that reached STATE_READY, in the order they got there; PLAY_NEXT shows the head and
     * PLAY_END removes it.
     */
    private var preparedPlayerList = ArrayList<LivePlayerBean>()
    /**
     * Players available to load a new URL; PREPARE only ever works on the head of this list.
     */
    private var freePlayerList = ArrayList<LivePlayerBean>()

    /**
     * Player attached to playerView, or null between PLAY_END and the next PLAY_NEXT; setPlaying
     * acts only on this one.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Becomes true once the first ready player has been shown; until then PLAY_NEXT does nothing.
     */
    var firstFrameLoaded = false
    var playerReady = false
    private var playerListener: Player.Listener? = null
    /**
     * Next index passed to callback.getPrepareBean; it advances by one per request, so with start
     * index 2 the loads ask for 2, 3, 4 and so on.
     */
    var prepareIndex = 0

    /**
     * Serialises handleOpt, which is reached from handler messages as well as from lifecycle
     * callbacks.
     */
    private val lock = Any()

    private val MSG_UPDATE_PROGRESS = 1001
    private val MSG_PREPARE = 1002
    private val MSG_PLAY_NEXT = 1003

    /**
     * Builds one player: with mUseCache it gets an adaptive track selector and a bandwidth meter,
     * otherwise library defaults. The listener is created on the first call and shared by every
     * player in the pool, so releasePlayers can remove that same object from each.
     */
    private fun createPlayer(): SimpleExoPlayer? {
        var player: SimpleExoPlayer
        if (mUseCache) {
            val bandwidthMeter = DefaultBandwidthMeter.Builder(mContext).build()
            var trackSelectionFactory: AdaptiveTrackSelection.Factory =
                AdaptiveTrackSelection.Factory()
            val trackSelector = DefaultTrackSelector(mContext, trackSelectionFactory)
            player = SimpleExoPlayer.Builder(mContext).setTrackSelector(trackSelector)
                .setBandwidthMeter(bandwidthMeter).build()
        } else {
            player = SimpleExoPlayer.Builder(mContext).build()
        }

        if (playerListener == null) {
            playerListener = object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    // The state change is reposted to the handler so end-of-media work runs on
                    // mLooper's thread. PLAY_END first returns the finished player to the free
                    // list, then PLAY_NEXT is queued to show the next prepared one.
                    handler.post(Runnable {
                        if (playbackState == Player.STATE_ENDED) {
                            handleOpt(LivePlayerOptEnum.PLAY_END)
                            handler.sendEmptyMessage(MSG_PLAY_NEXT)
                        }
                    })
                }
            }
        }

        playerListener?.let { player.addListener(it) }
        return player
    }

    /**
     * Detaches the shared listener from every player in both lists and releases each one, then
     * empties both lists; only INIT refills them.
     */
    fun releasePlayers() {
        if (preparedPlayerList.isNotEmpty()) {
            for (bean in preparedPlayerList) {
                playerListener?.let { listener ->
                    bean.mPlayer?.let { exoPlayer ->
                        exoPlayer.removeListener(listener)
                    }
                }
                bean.mPlayer?.setPauseAtEndOfMediaItems(false)
                bean.mPlayer?.release()
            }
        }

        if (freePlayerList.isNotEmpty()) {
            for (bean in freePlayerList) {
                playerListener?.let { listener ->
                    bean.mPlayer?.let { exoPlayer ->
                        exoPlayer.removeListener(listener)
                    }
                }
                bean.mPlayer?.setPauseAtEndOfMediaItems(false)
                bean.mPlayer?.release()
            }
        }

        preparedPlayerList.clear()
        freePlayerList.clear()
    }

    /**
     * Translates MSG_PREPARE and MSG_PLAY_NEXT into the matching handleOpt operation on mLooper's
     * thread.
     */
    private val handler: Handler = Handler(mLooper, object : Handler.Callback {
        override fun handleMessage(message: Message): Boolean {
            if (message.what == MSG_UPDATE_PROGRESS) {
                player?.let {
                    if (it.isPlaying) {
                        it.currentPosition
                        if (!playerReady) {
                            if (playerReady) {
                            }
                        }
                    }
                }
            } else if (message.what == MSG_PREPARE) {
                handleOpt(LivePlayerOptEnum.PREPARE)
            } else if (message.what == MSG_PLAY_NEXT) {
                handleOpt(LivePlayerOptEnum.PLAY_NEXT)
            }
            return true
        }
    })

    /**
     * Single entry point for pool state changes; startPrepareIndex is read only by INIT.
     */
    fun handleOpt(type: LivePlayerOptEnum, startPrepareIndex: Int? = null) {
        synchronized(lock) {
            when (type) {
                LivePlayerOptEnum.INIT -> {
                    Log.d("LivePlayerVideoUtil", "init")
                    firstFrameLoaded = false
                    // Pauses the current player before the reference is dropped, since setPlaying
                    // only reaches it through player.
                    setPlaying(false) // 停止播放
                    player = null
                    playerView?.setPlayer(null)
                    releasePlayers()

                    // prepare channel
                    for (index in 0 until mPlayerCount) {
                        val mLivePlayerBean = LivePlayerBean()
                        mLivePlayerBean.mPlayer = createPlayer()
                        freePlayerList.add(mLivePlayerBean)
                        handler.removeMessages(MSG_PREPARE)
                        handler.sendEmptyMessage(MSG_PREPARE)
                    }
                    prepareIndex = if (startPrepareIndex != null) startPrepareIndex else 0
                }
                LivePlayerOptEnum.PREPARE -> {
                    if (freePlayerList.isNotEmpty()) {
                        val bean = freePlayerList[0]
                        // A free player counts as prepared once its playback state is READY.
                        if (bean.mPlayer != null && Player.STATE_READY == bean.mPlayer!!.playbackState) {
                            Log.d("LivePlayerVideoUtil", "prepare complete ${bean.mPrepareBean?.mUrl ?: "null"}")
                            // The first ready player is shown at once and reported through
                            // onPrepare; later ready players only queue behind it.
                            if (!firstFrameLoaded) {
                                Log.d("LivePlayerVideoUtil", "prepare load firstframe")
                                player = bean.mPlayer
                                playerView?.setPlayer(player)
                                var mDuration = player?.duration
                                firstFrameLoaded = true

                                freePlayerList.remove(bean)
                                preparedPlayerList.add(bean)

                                val mPrepareBean = bean.mPrepareBean
                                callback?.onPrepare(mPrepareBean)
                            } else {
                                freePlayerList.remove(bean)
                                preparedPlayerList.add(bean)
                            }
                        } else if ((bean.mPlayer != null && Player.STATE_ENDED == bean.mPlayer!!.playbackState) || System.currentTimeMillis() - bean.mLastPrepareTime > 3 * 1000) {
                            Log.d("LivePlayerVideoUtil", "prepare next")
                            bean.mPrepareBean = callback?.getPrepareBean(prepareIndex++)
                            val url = bean.mPrepareBean?.mUrl
                            // If the callback gives no bean or no URL, the index is still consumed
                            // and mLastPrepareTime stays unchanged, so the next tick asks for the
                            // following index.
                            url?.let {
                                preparePlayer(bean.mPlayer, url)
                                bean.mLastPrepareTime = System.currentTimeMillis()
                            }
                        }
                    } else {
                        Log.d("LivePlayerVideoUtil", "prepare return")
                    }
                    // Reschedules every 500 ms whatever happened, so the loop runs until DESTROY
                    // clears the handler.
                    handler.removeMessages(MSG_PREPARE)
                    handler.sendEmptyMessageDelayed(MSG_PREPARE, 500)
                }
                LivePlayerOptEnum.PLAY_END -> {
                    Log.d("LivePlayerVideoUtil", "play end")
                    if (preparedPlayerList.isNotEmpty()) {
                        // The finished player is the head of preparedPlayerList; once back in the
                        // free list, its STATE_ENDED qualifies it for a new item on the next
                        // PREPARE tick.
                        val bean = preparedPlayerList.removeAt(0)
                        freePlayerList.add(bean)
                        player = null
                    }
                }
                LivePlayerOptEnum.PLAY_NEXT -> {
                    Log.d("LivePlayerVideoUtil", "play next")
                    handler.removeMessages(MSG_PLAY_NEXT)
                    // With no first frame shown there is nothing to advance to; if none is
                    // prepared yet, it retries every 500 ms.
                    if (firstFrameLoaded) {
                        if (preparedPlayerList.isNotEmpty()) {
                            val bean = preparedPlayerList[0]
                            player = bean.mPlayer
                            playerView?.setPlayer(player)
                            var mDuration = player?.duration

                            setPlaying(true)
                        } else {
                            handler.sendEmptyMessageDelayed(MSG_PLAY_NEXT, 500)
                        }
                    }
                }
                LivePlayerOptEnum.DESTROY -> {
                    Log.d("LivePlayerVideoUtil", "destroy")
                    // Pending handler work is cleared first, so no PREPARE or PLAY_NEXT runs
                    // against released players.
                    handler.removeMessages(MSG_UPDATE_PROGRESS)
                    handler.removeMessages(MSG_PREPARE)
                    handler.removeCallbacksAndMessages(null)
                    firstFrameLoaded = false
                    playerView?.visibility = View.GONE
                    playerView?.setPlayer(null)

                    releasePlayers()
                }
            }
        }
    }

    /**
     * Loads url into the given player without starting it. The data source factory is shared
     * through LiveApp.dataStore and built on first use with 1024 * 1024 * 1024 and Long.MAX_VALUE
     * as its size arguments. Passing true to setMediaSource resets the position.
     */
    private fun preparePlayer(mExoPlayer: SimpleExoPlayer?, url: String) {
        if (LiveApp.dataStore == null) {
            LiveApp.dataStore = CacheDataSourceFactory(
                LiveApp.instance,
                1024 * 1024 * 1024.toLong(),
                Long.MAX_VALUE
            )
        }
        val dataSourceFactory = LiveApp.dataStore
        var mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.Builder().setUri(Uri.parse(url)).build())

        mExoPlayer?.setMediaSource(mediaSource, true)
        // Keeps background players from starting; only setPlaying(true) from PLAY_NEXT starts
        // them.
        mExoPlayer?.playWhenReady = false
        mExoPlayer?.prepare()
    }

    init {
        mLifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            private fun resume() {
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            private fun pause() {
                setPlaying(false)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            private fun destroy() {
                // Releases the pool; the observer then unregisters itself, and that cast requires
                // mLifecycle to be a LifecycleRegistry.
                handleOpt(LivePlayerOptEnum.DESTROY)
                (mLifecycle as LifecycleRegistry).removeObserver(this)
            }
        })
    }

    /**
     * With true or false, sets playWhenReady on the current player; with null, sets it to the
     * opposite of isPlaying, so a paused or buffering player is set to play. Does nothing while
     * player is null.
     */
    fun setPlaying(playing: Boolean? = null) {
        player?.let {
            if (playing != null) {
                if (playing) {
                    if (preparedPlayerList.size > 0 && callback != null) {
                        var mPrepareBean = preparedPlayerList[0].mPrepareBean
                    }
                }
                it.playWhenReady = playing
            } else {
                it.playWhenReady = !it.isPlaying
            }
        }
    }

    /**
     * Both default methods throw NullPointerException, so a subclass must override them before
     * INIT starts the prepare loop.
     */
    open class PrepareCallback {
        open fun onPrepare(prepareBean: LivePrepareBean?) {
            throw NullPointerException()
        }

        open fun getPrepareBean(index: Int): LivePrepareBean? {
            throw NullPointerException()
        }
    }
}
