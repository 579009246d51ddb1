/*
 * Second step of saving the text list edited in TextEditDialog. Once the server has removed the
 * text links for liveDetail.id, the current textList is posted as new entries and SaveTextCallback
 * handles that reply. On a failure code the server messages are shown and the host's loading
 * dialog is closed; on success it stays open for the next request.
 */
package app.live.dialog

import android.util.Log
import app.cache.ApiConfig
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.request.PostRequest
import com.lzy.okgo.model.Response

internal class RemoveTextCallback(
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
                Log.e("123", "REMOVE_ALL_TEXT_RELATION info result $info")
                val code = info.getIntValue("code")
                val msg = info.getString("msg")
                val message = info.getString("message")
                
                // Unlike UpdateConfigCallback, both 200 and 0 count as success here, and a missing
                // code reads as 0.
                if (code == 200 || code == 0) {
                    val liveDetail = host.editDetail
                    if (liveDetail != null) {
                        val url = ApiConfig.POST_CREATE_OR_UPDATE_TEXT_SPEECH
                        // There is one object per entry of textList, each tied to liveDetail.id
                        // with an empty textName; an empty list posts [].
                        val jsonArray = JSONArray()
                        for (text in liveDetail.textList) {
                            val jsonObject = JSONObject().apply {
                                put("liveId", liveDetail.id)
                                put("textName", "")
                                put("textContext", text)
                            }
                            jsonArray.add(jsonObject)
                        }
                        Log.e("123", "POST_CREATE_OR_UPDATE_TEXT_SPEECH info: url: $url body: $jsonArray")
                        with(PostRequest<JSONObject>(url)) {
                            // Tagging with the host groups this request under the dialog for
                            // OkGo's tag-based cancellation.
                            tag(host)
                            upJson(jsonArray.toJSONString())
                            execute(SaveTextCallback(liveDetail, host))
                        }
                    }
                } else {
                    if (msg != null) {
                        ToastUtil.showText(msg)
                    }
                    if (message != null) {
                        ToastUtil.showText(message)
                    }
                    
                    host.loadingDialog?.dismiss()
                }
            }
        }
    }
}
