/*
 * Handles the extended-info reply for a live entry in LiveListFragment. On a 200 code it parses
 * the data object into the LiveDetailBean and sends the auto-reply request for the same id,
 * handing the detail on to AutoReplyCallback. The loading dialog is left open for that next
 * request. The token-error codes, other codes, errors and empty bodies each close the dialog
 * instead.
 */
package app.live.detail

import ai.cyvato.dh_live.bean.live.LiveDetailBean
import android.annotation.SuppressLint
import android.util.Log
import app.cache.ApiConfig
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

/**
 * 扩展信息回调
 */
class ExtendInfoCallback(
    private val fragment: LiveListFragment,
    private val detail: LiveDetailBean
) :
    JsonCallback<JSONObject?>() {

    override fun onError(response: Response<JSONObject?>?) {
        super.onError(response)
        fragment.loadingDialog?.dismiss()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccess(response: Response<JSONObject?>?) {
        response?.body()?.let {json ->
            Log.d("123", "queryDetail result $json")
            val code = json.getIntValue("code")
            val msg = json.getString("msg")
            val message = json.getString("message")
            if (code == 200) {
                val data = json.getJSONObject("data")
                detail.parseExtendInfo(data)
                // This is the next request in the chain. Its URL is the base plus the detail id,
                // and it is tagged with the fragment like the others.
                val url = ApiConfig.GET_AUTO_REPLY_INFO + detail.id
                Log.d("123", "getAutoReplyInfo: url: $url")
                OkGo.get<JSONObject?>(url).tag(fragment)
                    .execute(AutoReplyCallback(fragment, detail))
            } else if (code == 20001 ||
                code == 1000005) {
                // These are the same token-error codes as in AutoReplyCallback, with the same
                // dialog argument.
                fragment.loadingDialog?.dismiss()
                fragment.mActivity.showTokenErrorDialog(2)
            } else {
                fragment.loadingDialog?.dismiss()
                msg?.let { ToastUtil.showText(it) }
                message?.let { ToastUtil.showText(it) }
            }
        } ?: fragment.loadingDialog?.dismiss()
    }
}
