/*
 * Final step of the TextEditDialog save chain, which closes the loading dialog first. On code 200
 * or 0 it dismisses the host, posts a fixed event on the app EventBus and passes the saved
 * LiveDetailBean to the host's listener. Other codes only show the server's msg and message.
 */
package app.live.dialog

import ai.cyvato.dh_live.bean.live.LiveDetailBean
import android.util.Log
import app.callback.EventBus as EventBus2
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

internal class SaveTextCallback(
    private val liveDetail: LiveDetailBean,
    private val host: TextEditDialog,
) : JsonCallback<JSONObject>() {
    override fun onError(response: Response<JSONObject?>?) {
        super.onError(response)
        host.loadingDialog?.dismiss()
    }
    
    override fun onSuccess(response: Response<JSONObject?>?) {
        host.loadingDialog?.dismiss()
        if (response != null) {
            val info = response.body()
            if (info != null) {
                Log.e("123", "POST_CREATE_OR_UPDATE_TEXT_SPEECH info result $info")
                val code = info.getIntValue("code")
                val msg = info.getString("msg")
                val message = info.getString("message")
                if (code == 200 || code == 0) {
                    // The dialog is dismissed before the event and the listener callback run, so
                    // both see it already closing.
                    host.dismiss()
                    EventBus2.getInstance().post("直播间信息更新了", null)
                    host.listener?.onDetailChanged(liveDetail)
                } else {
                    if (msg != null) {
                        ToastUtil.showText(msg)
                    }
                    if (message != null) {
                        ToastUtil.showText(message)
                    }
                }
            }
        }
    }
}
