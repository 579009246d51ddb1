/*
 * Handles the reply carrying a room's text resources and decides which screen comes next. On code
 * 200 the "data" array is parsed into the supplied LiveDetailBean and the bean becomes the app's
 * editLiveDetail. The bean's anchor then picks the target: without an anchor the user goes to
 * AudioTextConfigActivity, and with one to LiveActivity. Codes 1000005 and 20001 call
 * showTokenErrorDialog(2), other codes toast "msg" and/or "message", and the loading dialog is
 * dismissed on every reply or error.
 */
package app.live.detail

import ai.cyvato.dh_live.LiveApp
import ai.cyvato.dh_live.bean.live.LiveDetailBean
import ai.cyvato.dh_live.ui.activity.live.AudioTextConfigActivity
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

/**
 * 获取语音口播直播间资源回调
 * */
class AudioTextResourceCallback(
    private val fragment: LiveListFragment,
    private val liveDetail: LiveDetailBean
): JsonCallback<JSONObject?>() {

    override fun onError(response: Response<JSONObject?>?) {
        super.onError(response)
        fragment.loadingDialog?.dismiss()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccess(response: Response<JSONObject?>?) {
        fragment.loadingDialog?.dismiss()
        val responseObj = response?.body()
        if (responseObj != null) {
            // getIntValue yields 0 when "code" is absent, so such a reply lands in the else branch
            // and shows a toast only if a message field exists.
            val code = responseObj.getIntValue("code")
            Log.i("123", "getAudioTextResource result $responseObj")
            val msg = responseObj.getString("msg")
            val message = responseObj.getString("message")
            when (code) {
                200 -> {
                    val array = responseObj.getJSONArray("data")
                    liveDetail.parseTextList(array)
                    Log.e("123", "最终的直播间结构为: $liveDetail")
                    // anchor is read after parseTextList has run. Both branches store the same
                    // bean before starting an activity, because the intent carries no extras; only
                    // the target differs.
                    if (liveDetail.anchor == null) {
                        LiveApp.getAppContext().editLiveDetail = liveDetail

                        val intent = Intent(fragment.mContext, AudioTextConfigActivity::class.java)
                        fragment.startActivity(intent)
                    } else {
                        LiveApp.getAppContext().editLiveDetail = liveDetail

                        val intent = Intent(fragment.mContext, LiveActivity::class.java)
                        fragment.startActivity(intent)
                    }
                }
                1000005, 20001 -> fragment.mContext.showTokenErrorDialog(2)
                else -> {
                    if (msg != null) ToastUtil.showText(
                        msg
                    )
                    if (message != null) ToastUtil.showText(
                        message
                    )
                }
            }
        }
    }

}
