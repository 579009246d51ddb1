package app.live.detail

import android.annotation.SuppressLint
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import o.g.a.g.a_2

/**
 * 删除直播间回调
 */
class DeleteLiveCallback(private val fragment: LiveListFragment): JsonCallback<JSONObject?>() {

    override fun onError(response: a_2<JSONObject?>?) {
        super.onError(response)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccess(response: a_2<JSONObject?>?) {
        // A null body shows nothing.
        val responseObj = response?.a
        if (responseObj != null) {
            val code = responseObj.getIntValue("code")
            Log.i("123", "deleteLive result $responseObj")
            val msg = responseObj.getString("msg")
            val message = responseObj.getString("message")
            // The list reloads only on code 200, and 1000005 or 20001 open the token dialog. A
            // missing code reads as 0 and ends up in the else branch, where both msg and message
            // may be shown.
            when (code) {
                200 -> {
                    fragment.loadLiveList()
                    ToastUtil.showText("直播间删除成功")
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
