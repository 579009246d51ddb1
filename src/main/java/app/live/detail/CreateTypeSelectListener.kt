/*
 * Starts the configuration screen for the live type picked in TypeSelectDialog, after resetting
 * the app-wide draft to a new bean of that type.
 */
package app.live.detail

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import ai.cyvato.dh_live.ui.activity.live.AIAutoConfigActivity
import ai.cyvato.dh_live.ui.activity.live.AISmartConfigActivity
import ai.cyvato.dh_live.ui.activity.live.AudioLiveConfigActivity
import ai.cyvato.dh_live.ui.activity.live.AudioTextConfigActivity
import android.content.Intent
import app.live.dialog.TypeSelectDialog

/**
 * 创建类型选择监听器
 */
class CreateTypeSelectListener(private val fragment: LiveListFragment) : TypeSelectDialog.TypeSelectListener {
    override fun onTypeSelected(type: Int) {
        // The app-wide editLiveDetail is replaced with a fresh bean of the chosen type before any
        // config screen starts.
        LiveApp.getAppContext().editLiveDetail = LiveDetailBean().apply { liveType = type }
        // Types map as 0 audio live, 1 AI auto, 2 audio text and 3 AI smart; for example, type 2
        // opens AudioTextConfigActivity with liveType 2 in the draft. Any other value starts
        // nothing, but the draft has already been reset.
        when (type) {
            0 -> {
                // The fragment's mContext serves as the Intent context, while the fragment itself
                // starts the activity.
                val intent = Intent(fragment.mContext, AudioLiveConfigActivity::class.java)
                fragment.startActivity(intent)
            }
            1 -> {
                val intent = Intent(fragment.mContext, AIAutoConfigActivity::class.java)
                fragment.startActivity(intent)
            }
            2 -> {
                val intent = Intent(fragment.mContext, AudioTextConfigActivity::class.java)
                fragment.startActivity(intent)
            }
            3 -> {
                val intent = Intent(fragment.mContext, AISmartConfigActivity::class.java)
                fragment.startActivity(intent)
            }
        }
    }
}
