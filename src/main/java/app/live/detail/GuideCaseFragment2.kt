/*
 * Shows one guide case: its name and detail as text, plus its video looped in an ExoPlayer with no
 * on-screen controls and resize mode 4. The view and player are set up on the first onResume after
 * each onCreateView, gated by needsInit. The player is released in onDestroyView, so a recreated
 * view gets a fresh player. PlayPauseClickListener on the control view reads the public player
 * field, and GuideVideoPlayerListener receives this fragment and the case. onPause clears autoPlay
 * and pauses any playback.
 */
package app.live.detail

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.GuideGPTCase
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import kotlinx.android.synthetic.main.fragment_case_guide.*
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

/**
 * 引导案例碎片
 */
class GuideCaseFragment2 : BaseFragment() {

    private var rootView: View? = null
    var player: SimpleExoPlayer? = null
    // True while resumed; a player that becomes ready then starts playing.
    var autoPlay = false
    /**
     * Set true by every onCreateView and cleared after setup, so setup runs once per view rather
     * than on each resume.
     */
    private var needsInit = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_case_guide, container, false)
        needsInit = true
        return rootView
    }

    override fun onDestroyView() {
        player?.release()
        // Cleared so later reads of the public field find no player instead of a released one.
        player = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        autoPlay = false
        // The player is only paused, not released, so it keeps its loaded media.
        if (player?.isPlaying == true) {
            player?.setPlayWhenReady(false)
        }
    }

    override fun onResume() {
        super.onResume()
        autoPlay = true
        if (needsInit) {
            // Precondition: arguments must hold a GuideGPTCase under "case"; a missing value makes
            // this non-null cast throw.
            val guideGPTCase = arguments?.getSerializable("case") as GuideGPTCase
            tv_name.text = guideGPTCase.name
            tv_tag.text = guideGPTCase.detail
            playerView.useController = false

            val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
            val bandwidthMeter = DefaultBandwidthMeter.Builder(mContext).build()
            val trackSelector: DefaultTrackSelector =
                DefaultTrackSelector(mContext, videoTrackSelectionFactory)

            // 配置播放器构建器，构建前校验尚未构建
            val playerBuilder = SimpleExoPlayer.Builder(mContext)
            playerBuilder.setTrackSelector(trackSelector)
            playerBuilder.setBandwidthMeter(bandwidthMeter)
            player = playerBuilder.build()
            // Prepared paused, so nothing plays until something sets playWhenReady, such as a tap
            // on the control.
            player?.setPlayWhenReady(false)
            player?.addListener(GuideVideoPlayerListener(this, guideGPTCase))
            // 单曲循环
            player?.setRepeatMode(1)
            playerView.player = player
            // 缩放填充
            playerView.setResizeMode(4)
            control.setOnClickListener(PlayPauseClickListener(this))

            // 播放视频
            val videoUrl = guideGPTCase.url

            val dataSourceFactory = DefaultDataSourceFactory(mContext)
            val extractorsFactory = DefaultExtractorsFactory()
            val mediaItem: MediaItem = MediaItem.Builder().setUri(Uri.parse(videoUrl)).build()
            // Progressive source with the default DRM provider and load-error policy.
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(mediaItem)
            // true resets the position to the start of the new source before prepare loads it.
            player?.setMediaSource(mediaSource, true)
            player?.prepare()

            needsInit = false
        }
    }

}
