/*
 * Handles the reply to deleting a live room. Code 200 reloads the fragment's list through
 * loadLiveList and toasts a confirmation. Codes 1000005 and 20001 call showTokenErrorDialog(2),
 * and other codes toast "msg" and/or "message". Errors go only to the base callback, and no
 * loading dialog is touched here.
 */
package app.live.detail

import android.annotation.SuppressLint
import android.util.Log
import app.cache.ToastUtil
import app.network.JsonCallback
import com.alibaba.fastjson.JSONObject
import com.lzy.okgo.model.Response

/**
 * 删除直播间回调
 */
class DeleteLiveCallback(private val fragment: LiveListFragment): JsonCallback<JSONObject?>() {

    override fun onError(response: Response<JSONObject?>?) {
        super.onError(response)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccess(response: Response<JSONObject?>?) {
        val responseObj = response?.body()
        if (responseObj != null) {
            val code = responseObj.getIntValue("code")
            Log.i("123", "deleteLive result $responseObj")
            val msg = responseObj.getString("msg")
            val message = responseObj.getString("message")
            when (code) {
                200 -> {
                    // The list is fetched again through the fragment rather than having the
                    // deleted row removed here.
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
