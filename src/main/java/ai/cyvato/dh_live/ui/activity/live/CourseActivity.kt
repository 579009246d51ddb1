/*
 * Shows a full-screen course player and keeps the screen on. LivePlayerVideoUtil is built on the
 * first onResume, after the layout exists. The needsInit flag limits player creation, view
 * binding, the INIT operation and the back button to one time per activity instance. Every later
 * resume and every window focus change only toggles playback.
 */
package ai.cyvato.dh_live.ui.activity.live

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.LivePlayerOptEnum
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import ai.cyvato.dh_live.utils.LivePlayerVideoUtil
import app.live.callback.CoursePrepareCallback
import app.live.callback.FinishClickListener
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView

class CourseActivity : BaseActivity() {
    var playerVideoUtil: LivePlayerVideoUtil? = null
    private var needsInit = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(2131558448)
        needsInit = true
    }

    override fun onResume() {
        super.onResume()
        // True only until the first resume completes, so the player is not rebuilt when the screen
        // returns from the background.
        if (needsInit){
            playerVideoUtil = LivePlayerVideoUtil(
                mContext,
                lifecycle,
                mainLooper,
                true,
                1
            )
            playerVideoUtil?.apply {
                // 回调
                callback = CoursePrepareCallback(this@CourseActivity)

                // 设置播放view
                playerView = findViewById(R.id.player)
                // The built-in playback controls are hidden.
                playerView?.useController = false

                // 初始化播放器
                handleOpt(LivePlayerOptEnum.INIT, 0)
            }
            findViewById<ImageView>(R.id.img_back).setOnClickListener(FinishClickListener(this))
            needsInit = false
        }
        // Runs on every resume, including the first one right after INIT.
        playerVideoUtil?.setPlaying(true)
    }
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        //窗口焦点变化时同步播放状态
        playerVideoUtil?.setPlaying(hasFocus)
    }

}
