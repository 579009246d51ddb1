package app.live.detail

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.gpt.GuideGPTCase
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import java.util.Objects
import kotlinx.android.synthetic.main.fragment_case_guide.*
import o.f.a.a.p2.n_2
import o.f.a.a.v1
import o.f.a.a.z0

/**
 * 引导案例碎片
 */
class GuideCaseFragment2 : BaseFragment() {

    private var rootView: View? = null
    var player: v1? = null
    private var isResumed = false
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
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
        if (player?.isPlaying == true) {
            player?.v(false)
        }
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // Setup runs once per created view. onCreateView sets needsInit again, so a new view
        // builds a new player for its playerView.
        if (needsInit) {
            // The cast is non-null, so a missing "case" argument throws here.
            val guideGPTCase = arguments?.getSerializable("case") as GuideGPTCase
            tv_name.text = guideGPTCase.name
            tv_tag.text = guideGPTCase.detail
            playerView.useController = false

            val videoTrackSelectionFactory = o.f.a.a.n2.d.b()
            val bandwidthMeter = n_2.b(mContext).a()
            val trackSelector: DefaultTrackSelector =
                DefaultTrackSelector(mContext, videoTrackSelectionFactory)

            // 配置播放器构建器，构建前校验尚未构建
            val playerBuilder = v1.b(mContext)
            n.x.a_2.B(!playerBuilder.q)
            playerBuilder.d = trackSelector
            n.x.a_2.B(!playerBuilder.q)
            playerBuilder.g = bandwidthMeter
            player = playerBuilder.a()
            player?.v(false)
            player?.x(GuideVideoPlayerListener(this, guideGPTCase))
            // 单曲循环
            player?.setRepeatMode(1)
            playerView.player = player
            // 缩放填充
            playerView.setResizeMode(4)
            control.setOnClickListener(PlayPauseClickListener(this))

            // 播放视频
            val videoUrl = guideGPTCase.url

            val dataSourceFactory = o.f.a.a.p2.p_2(mContext)

            val extractorsFactory = o.f.a.a.g2.f()
            val extractorFactory = o.f.a.a.l2.j(extractorsFactory)
            val drmSessionManagerProvider = o.f.a.a.f2.r_2()
            val loadErrorHandlingPolicy = o.f.a.a.p2.r_2()

            val mediaItemBuilder = z0.c()
            mediaItemBuilder.b = Uri.parse(videoUrl)
            val mediaItem: z0 = mediaItemBuilder.a()

            // Objects.requireNonNull throws NullPointerException when the media item has no
            // playback properties.
            Objects.requireNonNull(mediaItem.b)
            val playbackProperties = mediaItem.b
            Objects.requireNonNull(playbackProperties)
            // 根据媒体项的 DRM 配置选择会话管理器
            val drmConfiguration = mediaItem.b.c
            val drmSessionManager: o.f.a.a.f2.u
            // The DRM branch is used only when a DRM configuration is present and the version
            // check passes. Otherwise o.f.a.a.f2.u.a is used.
            if (drmConfiguration != null && o.f.a.a.q2.i0.a >= 18) {
                // The provider caches one manager in c for the configuration in b. A manager is
                // built again only when the configuration differs, and the lock keeps b and c
                // consistent.
                drmSessionManager = synchronized(drmSessionManagerProvider.a) {
                    if (!o.f.a.a.q2.i0.a(drmConfiguration, drmSessionManagerProvider.b)) {
                        drmSessionManagerProvider.b = drmConfiguration
                        drmSessionManagerProvider.c = drmSessionManagerProvider.a(drmConfiguration)
                    }
                    val manager = drmSessionManagerProvider.c
                    Objects.requireNonNull(manager)
                    manager
                }
            } else {
                drmSessionManager = o.f.a.a.f2.u.a
            }

            val mediaSource = o.f.a.a.l2.f0(
                mediaItem,
                dataSourceFactory,
                extractorFactory,
                drmSessionManager,
                loadErrorHandlingPolicy,
                1048576,
                null
            )
            player?.U(mediaSource, true)
            player?.prepare()

            needsInit = false
        }
    }

}
