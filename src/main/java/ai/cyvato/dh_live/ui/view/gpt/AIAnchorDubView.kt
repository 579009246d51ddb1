/*
 * A ConstraintLayout that acts as an EventBus listener for the voice-over list screen. When an
 * update with type "refresh" arrives, it reads the search box text and passes it to every
 * DubListFragment in the host activity's fragment manager. On detach it stops, resets and releases
 * its MediaPlayer, then removes itself from the EventBus listeners. mContext must be set before
 * any refresh arrives, since it is lateinit.
 */
package ai.cyvato.dh_live.ui.view.gpt

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import ai.cyvato.dh_live.ui.activity.common.BaseActivity
import app.callback.EventBus
import app.callback.UpdateListener
import app.live.detail.DubListFragment
import app.live.dialog.MessageDialog

class AIAnchorDubView : ConstraintLayout, UpdateListener<Any>{

    lateinit var mListener: AnchorDubListener
    lateinit var mContext : BaseActivity
    lateinit var mConfig: LiveDetailBean

    private var searchText: String? = null

    var mediaPlayer : MediaPlayer? = null
    var mLoadingDialog: MessageDialog? = null

    protected constructor(context: Context) : super(context)

    /**
     * Stop and reset run only while audio is playing, but release runs every time. Any exception
     * is logged and swallowed, so the EventBus removal below still happens.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                mediaPlayer?.stop()
                mediaPlayer?.reset()
            }
            mediaPlayer?.release()
        } catch(e: Exception) {
            Log.e("123", "AIAnchorDubView 暂停异常")
        }

        Log.e("123", "GPTAnchorDubView 准备释放资源")
        EventBus.getInstance().listeners.remove(this)
    }


    /**
     * A null type compares as not equal, so the update is ignored.
     */
    override fun update(type: String?, data: Any?) {
        Log.e("123", "收到支付更新的通知")
        if (type.equals("refresh")) {
            // Posting to the ViewPager2 runs the refresh on the UI thread, in its message queue.
            this.findViewById<ViewPager2>(R.id.vp_dub).post {
                val text = findViewById<EditText>(R.id.et_search).text.toString()
                // Keeps the last text that was applied, stored even when no DubListFragment is
                // present.
                searchText = text
                // 用搜索内容刷新所有配音列表页
                for (fragment in mContext.supportFragmentManager.fragments) {
                    if (fragment is DubListFragment) {
                        fragment.refreshSearch(text)
                    }
                }
            }
        }
    }

    interface AnchorDubListener {


    }


}
