/*
 * Handles the GPT check reply for LiveActivity and decides whether the live session may go on.
 * Code 200 broadcasts a first stage request for the first goods item to the playback service. Code
 * 1001 stops the live session and shows a confirm dialog. Any other code closes the GPT resource
 * loading dialog, toasts the server text and stops the live session. A network error closes the
 * general loading dialog and stops the session as well, while a null response or body does
 * nothing.
 */
package app.live.callback

import ai.cyvato.dh_live.R
import ai.cyvato.dh_live.bean.live.GoodsDto
import ai.cyvato.dh_live.ui.activity.live.LiveActivity
import android.content.Intent
import android.util.Log
import app.cache.ToastUtil
import app.live.dialog.ConfirmDialog3
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response
import java.util.ArrayList

class GptCheckCallback(val activity: LiveActivity) :
    JsonCallback<JSONObject>() {
    override fun onSuccess(response: Response<JSONObject>?) {
        if (null != response) {
            val result =
                response.body()
            if (result != null) {
                val code =
                    result.getIntValue("code")
                Log.i("123", "checkGPT result $result")
                val msg = result.getString("msg")
                val message =
                    result.getString("message")
                if (code == 200) {
                    result.getJSONObject("data")
                    // The broadcast needs at least one goods item and a playback tool; if either
                    // is missing, a 200 reply sends nothing and no other step follows here.
                    val goodsDtos: ArrayList<GoodsDto>? = activity.mLiveDetailBean.goodsDtos
                    if (goodsDtos != null && goodsDtos.size > 0) {
                        val playbackTool = activity.livePlaybackTool
                        if (playbackTool != null) {
                            val bean = activity.mLiveDetailBean
                            val goodsId = goodsDtos[0].id
                            val sessionId = activity.mSessionId
                            val intent = Intent()
                            intent.action = "ai.cyvato.dh_live_service.live_playback"
                            // The receiver tells requests apart by the type extra; this one
                            // carries the whole live detail bean, the id of the first goods item
                            // and the current session id.
                            intent.putExtra("type", "requestFirstStage")
                            intent.putExtra("GPTConfigDetail", bean)
                            intent.putExtra("goodsId", goodsId)
                            intent.putExtra("sessionId", sessionId)
                            activity.sendBroadcast(intent)
                        }
                    }
                } else if (code == 1001) {
                    activity.stopLive()
                    // Any dialog already showing is dismissed first, so that only one
                    // tempConfirmDialog is on screen and the field points at the one just built.
                    if (activity.tempConfirmDialog != null && activity.tempConfirmDialog!!.isShowing) {
                        activity.tempConfirmDialog!!.dismiss()
                    }
                    activity.tempConfirmDialog = ConfirmDialog3(activity.mContext,
                        object : ConfirmDialog3.ConfirmCallback {
                            // Both buttons only close the dialog; the live session was already
                            // stopped above, so neither choice brings it back.
                            override fun onLeftClick(
                                content: String,
                                tag: Array<Any>?
                            ) {
                                if (activity.tempConfirmDialog != null) {
                                    activity.tempConfirmDialog!!.dismiss()
                                }
                            }

                            override fun onRightClick(
                                content: String,
                                tag: Array<Any>?
                            ) {
                                if (activity.tempConfirmDialog != null) {
                                    activity.tempConfirmDialog!!.dismiss()
                                }
                            }
                        }, false)
                    activity.tempConfirmDialog!!.setTitleText(activity.getString(2131755392))
                    activity.tempConfirmDialog!!.setContentText(activity.getString(R.string.tv_cannot_live_content))
                    activity.tempConfirmDialog!!.setLeftText(activity.getString(R.string.tv_cancel))
                    activity.tempConfirmDialog!!.setRightText(activity.getString(R.string.tv_sure))
                    activity.tempConfirmDialog!!.setContentCentered(true)
                    activity.tempConfirmDialog!!.show()
                } else {
                    // This branch closes loadingGPTResourceDilaog, whereas onError below closes
                    // loadingDialog instead.
                    if (activity.loadingGPTResourceDilaog != null) {
                        activity.loadingGPTResourceDilaog!!.dismiss()
                    }
                    // Each non-null text is toasted, so a reply with both msg and message shows
                    // two toasts.
                    if (msg != null) {
                        ToastUtil.showText(msg)
                    }
                    if (message != null) {
                        ToastUtil.showText(message)
                    }
                    activity.stopLive()
                }
            }
        }
    }

    override fun onError(response: Response<JSONObject>?) {
        // super.onError runs first, then the dialog closes and stopLive is called, so a failed
        // request ends the session just as a rejected check does.
        super.onError(response)
        if (activity.loadingDialog != null) {
            activity.loadingDialog!!.dismiss()
        }
        activity.stopLive()
    }
}
