/*
 * First step of the TextEditDialog save chain. After the config update returns code 200, it sends
 * a GET that removes all text links for editDetail.id and hands the reply to RemoveTextCallback.
 * Any other code shows msg and closes the loading dialog.
 */
package app.live.dialog

import android.util.Log
import app.cache.ApiConfig
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

internal class UpdateConfigCallback(
    private val host: TextEditDialog,
) : JsonCallback<JSONObject>() {
    override fun onError(response: Response<JSONObject?>?) {
        super.onError(response)
        host.loadingDialog?.dismiss()
    }
    
    override fun onSuccess(response: Response<JSONObject?>?) {
        if (response != null) {
            val info = response.body()
            if (info != null) {
                Log.e("123", "POST_LIVE_APP_CONFIG_UPDATE_OR_CREATE info result $info")
                val code = info.getIntValue("code")
                val msg = info.getString("msg")
                // Only 200 counts as success here, while the later steps also accept 0.
                if (code == 200) {
                    val liveDetail = host.editDetail
                    if (liveDetail != null) {
                        // The id is appended straight to the path; for example, id 42 gives
                        // REMOVE_ALL_TEXT_RELATION followed by 42.
                        val url = ApiConfig.REMOVE_ALL_TEXT_RELATION + liveDetail.id
                        Log.e("123", "REMOVE_ALL_TEXT_RELATION info: url: $url")
                        with(OkGo.get<JSONObject>(url)) {
                            tag(host)
                            execute(RemoveTextCallback(host))
                        }
                    }
                } else {
                    ToastUtil.showText(msg)
                    host.loadingDialog?.dismiss()
                }
            }
        }
    }
}
